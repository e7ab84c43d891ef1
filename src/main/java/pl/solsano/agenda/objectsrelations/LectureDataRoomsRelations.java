/*
 * Stores one Sugar ORM row linking a lecture data id to a room id under a cycle id, and limits the
 * find and listAll lookups called through this class to the cycle from
 * MyApplication.getLoadedAgendaCode(). Jackson sets the Long fields and keeps keys it cannot match
 * in an in-memory map.
 */
package pl.solsano.agenda.objectsrelations;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

public class LectureDataRoomsRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long lectureDataId;
    private Long roomId;
    private Long cycleId;

    public LectureDataRoomsRelations() {

    }

    public LectureDataRoomsRelations(Long lectureDataId, Long roomId, Long cycleId) {
        this.lectureDataId = lectureDataId;
        this.roomId = roomId;
        this.cycleId = cycleId;
    }

    public Long getLectureDataId() {
        return lectureDataId;
    }

    public void setLectureDataId(Long lectureDataId) {
        this.lectureDataId = lectureDataId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getCycleId() {
        return cycleId;
    }

    public void setCycleId(Long cycleId) {
        this.cycleId = cycleId;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * The loaded agenda code is copied into the extra last slot so that it lines up with the
     * appended " and cycle_id = ?". For example, "room_id = ?" with {"12"} runs as "room_id = ?
     * and cycle_id = ?" with {"12", code}.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * The three nulls are group-by, order-by and limit, so rows come back unsorted and unlimited.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
