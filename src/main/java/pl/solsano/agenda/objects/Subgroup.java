/*
 * Maps a subgroup between JSON and a Sugar ORM table, with its id, name and participant ids taken
 * from the keys id, name and participants_ids. The participant list is marked @Ignore. It
 * therefore lives only on objects built from JSON or the four-argument constructor, and it is null
 * on rows loaded from the table. The static find and listAll add a cycle_id filter using the
 * loaded agenda code, while all reads every stored subgroup.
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

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "participants_ids"
})
public class Subgroup extends SugarRecord {

    @JsonProperty("id")
    private Long subgroupId;
    // Unlike the same field in Room, this has no @JsonIgnore, so its public accessors let it
    // appear in JSON under the key cycleId. It is also the cycle_id column the queries filter on.
    private Long cycleId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("participants_ids")
    @Ignore
    private List<Long> participantIds = null;
    private boolean stillInDatabase = true;
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Subgroup() {
    }

    // Sets every field except stillInDatabase, which keeps its default of true.
    public Subgroup(Long subgroupId, Long cycleId, String name, List<Long> participantIds) {
        super();
        this.subgroupId = subgroupId;
        this.cycleId = cycleId;
        this.name = name;
        this.participantIds = participantIds;
    }

    @JsonProperty("id")
    public Long getSubgroupId() {
        return subgroupId;
    }

    @JsonProperty("id")
    public void setSubgroupId(Long subgroupId) {
        this.subgroupId = subgroupId;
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

    @JsonProperty("participants_ids")
    public List<Long> getParticipantIds() {
        return participantIds;
    }

    @JsonProperty("participants_ids")
    public void setParticipantIds(List<Long> participantIds) {
        this.participantIds = participantIds;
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

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        // Copies the caller's arguments and appends the loaded agenda code for the extra
        // placeholder. For example, "name = ?" with {"B"} and code 3 queries "name = ? and
        // cycle_id = ?" with {"B", "3"}. Group by, order by and limit are passed as null.
        String[] args = new String[whereArgs.length +1];

        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = whereArgs[i];
        }
        args[whereArgs.length] = "" + MyApplication.getLoadedAgendaCode();

        return Subgroup.find(type, whereClause + " and cycle_id = ?", args, null, null, null);
    }

    public static <T> List<T> listAll(Class<T> type) {
        // Filters by cycle alone, using the loaded agenda code.
        return Subgroup.find(type, "cycle_id = ?", new String[]{"" + MyApplication.getLoadedAgendaCode()}, null, null, null);
    }

    public static <T> List<T> all(Class<T> type) {
        // Passes no where clause, so subgroups of every cycle come back, in no set order.
        return Subgroup.find(type, null, null, null, null, null);
    }
}
