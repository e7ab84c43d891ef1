/*
 * Stores one Sugar ORM row linking a main group id to a parent main group id under a cycle id, so
 * one group can point to another. The find and listAll lookups called through this class add a
 * cycle_id test bound to MyApplication.getLoadedAgendaCode(). Jackson sets the Long fields and
 * keeps unknown keys in an unsaved map.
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

public class MainGroupParentRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long mainGroupId;
    private Long parentMainGroupId;
    private Long cycleId;

    public MainGroupParentRelations() {

    }

    /**
     * The argument order is child first and parent second; swapping the two would reverse the
     * link.
     */
    public MainGroupParentRelations(Long mainGroupId, Long parentMainGroupId, Long cycleId) {
        this.mainGroupId = mainGroupId;
        this.parentMainGroupId = parentMainGroupId;
        this.cycleId = cycleId;
    }

    public Long getParentMainGroupId() {
        return parentMainGroupId;
    }

    public void setParentMainGroupId(Long parentMainGroupId) {
        this.parentMainGroupId = parentMainGroupId;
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
     * The loaded agenda code fills the one extra slot and binds to the appended " and cycle_id =
     * ?". For example, "main_group_id = ?" with {"2"} runs with {"2", code}.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * Only the rows of the loaded cycle are returned, not the whole table.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
