/*
 * Holds a participant's server id, name and surname from JSON, plus the cycle and parent subgroup
 * id that are stored locally through Sugar ORM. Unknown JSON keys are tolerated and collected in
 * additionalProperties, which is not stored. The static find and listAll restrict queries to the
 * loaded agenda cycle, while all does not.
 */
package pl.solsano.agenda.objects;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

/**
 * ignoreUnknown lets parsing continue past undeclared keys; because an any-setter is present, they
 * are kept in additionalProperties rather than dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "surname"
})
public class Participant extends SugarRecord {

    //pole trzymajace identyfikator rodzica czyli subgroupy
    private Long parentSubgroupId;


    private boolean stillInDatabase=true;

    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    private Long participantId;
    // Unlike participantId, name and surname, this has no JSON annotation. It is the cycle_id
    // column that find and listAll match against the loaded agenda code.
    private Long cycleId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("surname")
    private String surname;

    public Participant() {
    }

    // Leaves parentSubgroupId null; set it through setParentSubgroupId before saving if the row
    // should point at a subgroup.
    public Participant(Long participantId, Long cycleId, String name, String surname) {
        this.participantId = participantId;
        this.cycleId = cycleId;
        this.name = name;
        this.surname = surname;
    }

    @JsonProperty("id")
    public Long getParticipantId() {
        return participantId;
    }

    @JsonProperty("id")
    public void setParticipantId(Long participantId) {
        this.participantId = participantId;
    }

    public Long getCycleId() {
        return cycleId;
    }

    public void setCycleId(Long cycleId) {
        this.cycleId = cycleId;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("surname")
    public String getSurname() {
        return surname;
    }

    @JsonProperty("surname")
    public void setSurname(String surname) {
        this.surname = surname;
    }

    public Long getParentSubgroupId() {
        return parentSubgroupId;
    }

    public void setParentSubgroupId(Long parentSubgroupId) {
        this.parentSubgroupId = parentSubgroupId;
    }

    public boolean isStillInDatabase() {
        return stillInDatabase;
    }

    public void setStillInDatabase(boolean stillInDatabase) {
        this.stillInDatabase = stillInDatabase;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Appends " and cycle_id = ?" and the loaded agenda code to the caller's condition and
    // arguments. For example, ("parent_subgroup_id = ?", "9") runs with args ["9", code].
    // whereArgs may be empty but not null, since its length is read.
    public static <T> List<T> find(Class<T> type, String whereClause,
                                                 String... whereArgs){
        String[] newArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, newArgs, 0, whereArgs.length);
        newArgs[whereArgs.length] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, whereClause + " and cycle_id = ?", newArgs,
                null, null, null);
    }
    // Returns only rows of the loaded cycle, using SugarRecord's six-argument find so the cycle
    // condition is not doubled.
    public static <T> List<T> listAll(Class<T> type){
        String whereClause = "cycle_id = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, whereClause, whereArgs,
                null, null, null);
    }
    public static <T> List<T> all(Class<T> type){
        return find(type, null, null,
                null, null, null);
    }
}
