/*
 * Holds one group parsed from JSON and stored as a Room row. It uses the same list-to-string
 * pairing as ApiActivity. Room ignores each JSON id list, which is mirrored into a ", "-joined
 * string column whose setter parses it back into Long values.
 */
package pl.solsano.agenda.retrofit.model

import android.text.TextUtils
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

@Entity
class ApiGroup {

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("name")
    var name: String? = null
    @Ignore
    @JsonProperty("participants_ids")
    var participantsIds: List<Any>? = null
        set(value) {
            field = value
            value?.let {
                // Joining works for any element type. The string setter then parses the text back
                // as Long values.
                participantIdsString = TextUtils.join(", ", it)
            }
        }
    @Ignore
    @JsonProperty("subgroup_ids")
    var subgroupIds: List<Long>? = null
        set(value) {
            field = value
            value?.let {
                subgroupIdsString = TextUtils.join(", ", it)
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
                    // If Jackson fills this List<Any> with Integer values, [1, 2] of Integer is
                    // not equal to the parsed [1L, 2L]. So the list is replaced once by Longs
                    // before both sides agree.
                    participantsIds = list
                }
            }
        }
    /**
     * Same parsing and list sync as participantIdsString, mirroring subgroupIds.
     */
    var subgroupIdsString: String? = null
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
                if (list != subgroupIds) {
                    subgroupIds = list
                }
            }
        }
    @JsonIgnore
    @PrimaryKey(autoGenerate = true)
    var dbId: Long? = null
    /**
     * Not read from JSON; nothing in this class sets it.
     */
    @JsonIgnore
    var cycleId: Long? = null
}
