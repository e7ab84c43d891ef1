/*
 * Stores one Sugar ORM row linking a participant id to a subgroup id under a cycle id. The find
 * and listAll called through this class return only rows whose cycle_id equals
 * MyApplication.getLoadedAgendaCode(). Jackson fills the fields through the setters and puts any
 * other keys into an in-memory map.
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

public class ParticipantSubgroupRelations extends SugarRecord {
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private Long participantId;
    private Long subgroupId;
    private Long cycleId;

    public ParticipantSubgroupRelations() {

    }

    public ParticipantSubgroupRelations(Long participantId, Long subgroupId, Long cycleId) {
        this.participantId = participantId;
        this.subgroupId = subgroupId;
        this.cycleId = cycleId;
    }

    public Long getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(Long subgroupId) {
        this.subgroupId = subgroupId;
    }

    public Long getParticipantId() {
        return participantId;
    }

    public void setParticipantId(Long participantId) {
        this.participantId = participantId;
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
     * Hides SugarRecord's static find. For example, "participant_id = ?" with {"8"} becomes
     * "participant_id = ? and cycle_id = ?" with {"8", code}. A call made as SugarRecord.find is
     * not routed here.
     */
    public static <T> List<T> find(final Class<T> type, final String whereClause, final String... whereArgs) {
        String[] expandedWhereArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, expandedWhereArgs, 0, whereArgs.length);
        expandedWhereArgs[whereArgs.length] = MyApplication.getLoadedAgendaCode() + "";
        return find(type, whereClause + " and cycle_id = ?", expandedWhereArgs, null, null, null);
    }

    /**
     * The three nulls are group-by, order-by and limit, so the result is unsorted and has no
     * limit.
     */
    public static <T> List<T> listAll(final Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{MyApplication.getLoadedAgendaCode() + ""}, null, null, null);
    }
}
