/*
 * Stores one Sugar ORM row linking a lecture data id to a main group id under a cycle id, and
 * narrows the find and listAll lookups called through this class to the cycle given by
 * MyApplication.getLoadedAgendaCode(). Jackson fills the three Long fields through their setters
 * and puts any other JSON keys into a map that is never saved.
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

public class LectureDataGroupRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long lectureDataId;
    private Long mainGroupId;
    private Long cycleId;

    public LectureDataGroupRelations() {

    }

    public LectureDataGroupRelations(Long lectureDataId, Long mainGroupId, Long cycleId) {
        this.lectureDataId = lectureDataId;
        this.mainGroupId = mainGroupId;
        this.cycleId = cycleId;
    }

    public Long getLectureDataId() {
        return lectureDataId;
    }

    public void setLectureDataId(Long lectureDataId) {
        this.lectureDataId = lectureDataId;
    }

    public Long getMainGroupId() {
        return mainGroupId;
    }

    public void setMainGroupId(Long mainGroupId) {
        this.mainGroupId = mainGroupId;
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
     * Hides SugarRecord's static find of the same signature. For example, "lecture_data_id = ?"
     * with {"5"} becomes "lecture_data_id = ? and cycle_id = ?" with {"5", code}. The clause is
     * joined with "and", so it must already hold a condition.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * Returns only the rows of the loaded cycle, not the whole table that SugarRecord's own
     * listAll reads.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
