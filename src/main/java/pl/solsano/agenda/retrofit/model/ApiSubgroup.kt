/*
 * Holds one subgroup parsed from JSON and stored as a Room row. It mirrors the participant id list
 * into a ", "-joined string column whose setter parses it back into Long values.
 */
package pl.solsano.agenda.retrofit.model

import android.text.TextUtils
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

@Entity
class ApiSubgroup {

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("name")
    var name: String? = null
    @Ignore
    @JsonProperty("participants_ids")
    var participantsIds: List<Long>? = null
        set(value) {
            field = value
            value?.let {
                // Joining [5, 8] gives "5, 8", which parses back to an equal list, so the setter
                // pair stops after one round.
                participantIdsString = TextUtils.join(", ", it)
            }
        }

    @JsonIgnore
    var participantIdsString: String? = null
        set(value) {
            field = value
            value?.let {
                val list = mutableListOf<Long>()
                for (string in it.split(", ")) {
                    val trimmedString = string.trim()
                    if (trimmedString.isNotEmpty()) {
                        list.add(trimmedString.toLong())
                    }
                }
                // The list and string setters update each other; stop once both agree
                if (list != participantsIds) {
                    participantsIds = list
                }
            }
        }

    @JsonIgnore
    @PrimaryKey(autoGenerate = true)
    var dbId: Long? = null
    /**
     * Not read from JSON; nothing in this class sets parentGroupId or cycleId.
     */
    @JsonIgnore
    var parentGroupId: Long? = null
    @JsonIgnore
    var cycleId: Long? = null
}
