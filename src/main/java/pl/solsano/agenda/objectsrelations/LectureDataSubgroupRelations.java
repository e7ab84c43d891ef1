/*
 * Stores one Sugar ORM row linking a lecture data id to a subgroup id under a cycle id. Queries
 * made through this class's find and listAll see only rows whose cycle_id matches
 * MyApplication.getLoadedAgendaCode(). Jackson fills the fields and keeps unknown keys in a map
 * that is not persisted.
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

public class LectureDataSubgroupRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long lectureDataId;
    private Long subgroupId;
    private Long cycleId;

    /**
     * Sugar ORM and Jackson build instances by reflection through this empty constructor before
     * they set the fields.
     */
    public LectureDataSubgroupRelations() {

    }

    public LectureDataSubgroupRelations(Long lectureDataId, Long subgroupId, Long cycleId) {
        this.lectureDataId = lectureDataId;
        this.subgroupId = subgroupId;
        this.cycleId = cycleId;
    }

    public Long getLectureDataId() {
        return lectureDataId;
    }

    public void setLectureDataId(Long lectureDataId) {
        this.lectureDataId = lectureDataId;
    }

    public Long getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(Long subgroupId) {
        this.subgroupId = subgroupId;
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
     * Appends the cycle filter to the caller's clause. With "subgroup_id = ?" and {"3"}, the query
     * becomes "subgroup_id = ? and cycle_id = ?" with {"3", code}. A call made as SugarRecord.find
     * is static and is not routed here.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * Same filter as find, with cycle_id as the only condition.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
