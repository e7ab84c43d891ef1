/*
 * Represents a group from the agenda JSON, stored through Sugar ORM with its server id in
 * mainGroupId and its cycle in cycleId. The participant, parent and subgroup id lists are @Ignore,
 * so they are not columns. getSubgroupIds rebuilds the subgroup list on demand by querying the
 * Subgroup rows that point at this group. The static find and listAll add a cycle_id condition on
 * the loaded agenda code, while all reads every row.
 */
package pl.solsano.agenda.objects;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

/**
 * Keys missing from the order, such as image, participants_ids and parents_ids, are written after
 * id, name and subgroup_ids, and null values are dropped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "subgroup_ids"
})
public class MainGroup extends SugarRecord {

    private boolean stillInDatabase=true;

    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("participants_ids")
    @Ignore
    private List<Long> participantIds;

    @JsonProperty("parents_ids")
    @Ignore
    private List<Long> parentsIds;


    @JsonProperty("id")
    private Long mainGroupId;
    @JsonIgnore
    private Long cycleId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("image")
    private String image;

    @JsonProperty("subgroup_ids")
    @Ignore
    private List<Long> subgroupIds = null;

    public MainGroup() {
    }

    // Sets the fields directly; a null subgroupIds passed here is filled later by getSubgroupIds
    // from the table.
    public MainGroup(Long mainGroupId, Long cycleId, String name, List<Long> subgroupIds, String image) {
        this.mainGroupId = mainGroupId;
        this.cycleId = cycleId;
        this.name = name;
        this.image = image;
        this.subgroupIds = subgroupIds;
    }

    @JsonProperty("id")
    public Long getMainGroupId() {
        return mainGroupId;
    }

    @JsonProperty("id")
    public void setMainGroupId(Long mainGroupId) {
        this.mainGroupId = mainGroupId;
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

    // Lazily fills subgroupIds when it is null, which is its state after a load from the table
    // because the field is @Ignore. Jackson calls this getter when writing subgroup_ids, so
    // serializing a group can run a query.
    @JsonProperty("subgroup_ids")
    public List<Long> getSubgroupIds() {

        if(subgroupIds==null){
            String rawSubgroupList = String.valueOf(this.getMainGroupId());
            // Finds Subgroup rows whose main_group_id equals this group's server id. For example,
            // group 5 with subgroups 11 and 12 yields [11, 12], which is cached in the field so
            // later calls skip the query.
            List<Subgroup> tempSub = Subgroup.find(Subgroup.class, "main_group_id = ?", rawSubgroupList);
            // odrzucenie grup które nie mają przypisanych pod grup
            // i ustawienie ID pod grup
            if(tempSub.size()>0) {
                this.subgroupIds = new ArrayList<>();
                for (Subgroup sg :
                        tempSub) {
                    this.subgroupIds.add(sg.getSubgroupId());
                }
            }else{
                // With no matching subgroup the field stays null and null is returned. The lookup
                // then runs again on the next call, and NON_NULL leaves subgroup_ids out of the
                // JSON.
                return subgroupIds;
            }

        }
        return subgroupIds;
    }

    @JsonProperty("subgroup_ids")
    public void setSubgroupIds(List<Long> subgroupIds) {
        this.subgroupIds = subgroupIds;
    }

    @JsonProperty("participants_ids")
    public List<Long> getParticipantIds() {
        return participantIds;
    }

    @JsonProperty("participants_ids")
    public void setParticipantIds(List<Long> participantIds) {
        this.participantIds = participantIds;
    }

    @JsonProperty("parents_ids")
    public List<Long> getParentsIds() {
        return parentsIds;
    }

    @JsonProperty("parents_ids")
    public void setParentsIds(List<Long> parentsIds) {
        this.parentsIds = parentsIds;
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

    // Appends " and cycle_id = ?" to the condition and the loaded agenda code to the arguments, so
    // lookups through MainGroup.find stay within the current cycle. The condition must be
    // non-empty for the joined SQL to be valid.
    public static <T> List<T> find(Class<T> type, String whereClause,
                                   String... whereArgs){
        String[] newArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, newArgs, 0, whereArgs.length);
        newArgs[whereArgs.length] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, whereClause + " and cycle_id = ?", newArgs,
                null, null, null);
    }
    public static <T> List<T> listAll(Class<T> type){
        String whereClause = "cycle_id = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, whereClause, whereArgs,
                null, null, null);
    }
    // No condition is given, so rows of every cycle come back.
    public static <T> List<T> all(Class<T> type){
        return find(type, null, null,
                null, null, null);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
