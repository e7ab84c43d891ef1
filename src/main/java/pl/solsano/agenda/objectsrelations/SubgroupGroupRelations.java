/*
 * Stores one Sugar ORM row linking a main group id to a subgroup id under a cycle id. Queries
 * through this class's find and listAll only see rows whose cycle_id matches
 * MyApplication.getLoadedAgendaCode(). Jackson fills the fields and keeps unmatched keys in a map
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

public class SubgroupGroupRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long mainGroupId;
    private Long subgroupId;
    private Long cycleId;

    public SubgroupGroupRelations() {

    }

    /**
     * The constructor takes the main group id first, the reverse of the getter order below.
     */
    public SubgroupGroupRelations(Long mainGroupId, Long subgroupId, Long cycleId) {
        this.mainGroupId = mainGroupId;
        this.subgroupId = subgroupId;
        this.cycleId = cycleId;
    }

    public Long getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(Long subgroupId) {
        this.subgroupId = subgroupId;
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
     * Copies the caller's arguments and adds the loaded agenda code as the last one, matching the
     * appended placeholder. For example, "subgroup_id = ?" with {"6"} runs with {"6", code}. The
     * clause must not be empty.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * Returns the rows of the loaded cycle only.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
