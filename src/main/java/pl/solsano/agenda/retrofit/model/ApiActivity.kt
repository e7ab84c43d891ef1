/*
 * Holds one activity as read from JSON by Jackson and stored as a Room row. Room ignores the four
 * id lists, which come from JSON. Each list has a paired string column joined with ", ", and the
 * setters keep both sides in step. Parsing JSON fills the columns, and loading a row rebuilds the
 * lists.
 */
package pl.solsano.agenda.retrofit.model

import android.text.TextUtils
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

@Entity
class ApiActivity{

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("end")
    var endDate: String? = null
    @JsonProperty("start")
    var startDate: String? = null
    @Ignore
    @JsonProperty("group_ids")
    var groupIds: List<Long>? = null
        set(value) {
            field = value
            // A null list leaves the previous string untouched.
            value?.let {
                // Joining [3, 7] gives "3, 7". That setter parses it back to [3, 7], finds it
                // equal to the list just stored and stops.
                groupIdsString = TextUtils.join(", ", it)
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
    @Ignore
    @JsonProperty("lecturer_ids")
    var lecturerIds: List<Long>? = null
        set(value) {
            field = value
            value?.let {
                lecturerIdsString = TextUtils.join(", ", it)
            }
        }
    @Ignore
    @JsonProperty("room_ids")
    var roomIds: List<Long>? = null
        set(value) {
            field = value
            value?.let {
                roomIdsString = TextUtils.join(", ", it)
            }
        }
    @JsonProperty("pdf_file")
    var pdfFile: String? = null
    @JsonProperty("topic")
    var topic: String? = null

    /**
     * Stored column behind groupIds. Its setter splits on ", ", trims each part, skips blanks and
     * parses the rest as Long. So "" gives an empty list, and a non-numeric part throws
     * NumberFormatException.
     */
    var groupIdsString: String? = null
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
                if (list != groupIds) {
                    // Assigning the list calls its setter, which rewrites this field with the
                    // joined text; "3 , 7" parses to [3, 7] and is stored back as "3, 7".
                    groupIds = list
                }
            }
        }
    /**
     * Same parsing and list sync as groupIdsString, for subgroupIds.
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
    /**
     * Same scheme for lecturerIds; a lone value such as "12" parses to [12].
     */
    var lecturerIdsString: String? = null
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
                if (list != lecturerIds) {
                    lecturerIds = list
                }
            }
        }
    /**
     * Same scheme for roomIds; "4, " splits into "4" and an empty part, which is skipped.
     */
    var roomIdsString: String? = null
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
                if (list != roomIds) {
                    roomIds = list
                }
            }
        }
    @JsonIgnore
    @PrimaryKey(autoGenerate = true)
    var dbId: Long? = null
    /**
     * Stored columns with no JSON annotation; nothing in this class assigns them.
     */
    var dayId: Long? = null
    var cycleId: Long? = null
}
