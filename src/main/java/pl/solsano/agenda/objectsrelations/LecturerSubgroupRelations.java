/*
 * Stores one Sugar ORM row linking a lecturer id to a subgroup id under a cycle id. Lookups
 * through this class's find and listAll return only rows whose cycle_id equals
 * MyApplication.getLoadedAgendaCode(). Jackson fills the fields and puts stray keys into a
 * non-persisted map.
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

public class LecturerSubgroupRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long lecturerId;
    private Long subgroupId;
    private Long cycleId;

    public LecturerSubgroupRelations() {

    }

    public LecturerSubgroupRelations(Long lecturerId, Long subgroupId, Long cycleId) {
        this.lecturerId = lecturerId;
        this.subgroupId = subgroupId;
        this.cycleId = cycleId;
    }

    public Long getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(Long lecturerId) {
        this.lecturerId = lecturerId;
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
     * Hides SugarRecord's static find and adds the loaded agenda code as the final argument. For
     * example, "lecturer_id = ?" with {"4"} becomes "lecturer_id = ? and cycle_id = ?" with {"4",
     * code}. Because the clause is joined with "and", it must hold a condition of its own.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * Group-by, order-by and limit are passed as null, so every row of the loaded cycle is
     * returned in no set order.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
