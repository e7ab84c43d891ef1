/*
 * Stores one Sugar ORM row linking a lecturer id to a lecture data id under a cycle id. The static
 * find and listAll, called through this class, add a cycle_id test bound to
 * MyApplication.getLoadedAgendaCode(). Jackson sets the Long fields and collects unmatched keys in
 * an unsaved map.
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

public class LecturerLectureDataRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long lecturerId;
    private Long lectureDataId;
    private Long cycleId;

    public LecturerLectureDataRelations() {

    }

    public LecturerLectureDataRelations(Long lecturerId, Long lectureDataId, Long cycleId) {
        this.lecturerId = lecturerId;
        this.lectureDataId = lectureDataId;
        this.cycleId = cycleId;
    }

    public Long getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(Long lecturerId) {
        this.lecturerId = lecturerId;
    }

    public Long getLectureDataId() {
        return lectureDataId;
    }

    public void setLectureDataId(Long lectureDataId) {
        this.lectureDataId = lectureDataId;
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
     * The new array is one slot longer, and the code converted to a string fills that last slot,
     * matching the appended placeholder. Example: "lecturer_id = ?" with {"9"} runs as
     * "lecturer_id = ? and cycle_id = ?" with {"9", code}. A caller's clause must not be empty.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * Reads only the loaded cycle's rows; the type argument picks the table, so the filter applies
     * to whatever class is passed.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
