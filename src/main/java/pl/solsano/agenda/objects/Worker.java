/*
 * Maps a worker between JSON and a Sugar ORM table, covering id, name, email, main group, lecturer
 * and a list of subgroup ids. The list is marked @Ignore, so it is mirrored in the
 * subgroupsStringIds column as text like "[1, 2, 3]". setSubgroupId and the String overload of
 * setSubgroupsStringIds keep both forms in step. getSubgroupId rebuilds the list from the text
 * whenever the list field is null, as it is after a load. Queries are narrowed to one cycle,
 * either the loaded agenda code or an id passed to listAll and getFirstElement.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "id",
            "name",
            "email",
            "group_id",
            "subgroup_id",
            "lecturer_id"
    })
    public class Worker extends SugarRecord {

        @JsonProperty("id")
        private Long workerId;
        @JsonProperty("name")
        private String name;
        @JsonProperty("email")
        private String email;
        @JsonProperty("group_id")
        private Long mainGroupId;
        @JsonProperty("subgroup_id")
        @Ignore
        private List<Long> subgroupId = null;
        @JsonProperty("lecturer_id")
        private Long lecturerId;
        // Persisted text form of subgroupId. It is written by Arrays.toString and parsed back by
        // getSugroupsStringIds.
        private String subgroupsStringIds;
        @JsonIgnore
        private Long cycleId;
        private boolean stillInDatabase = true;
        @JsonIgnore
        @Ignore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        /**
         * No args constructor for use in serialization
         *
         */
        public Worker() {
        }

        // Routes the list through setSubgroupId so the text column is filled before the first
        // save. A null list leaves the text null.
        public Worker(Long workerId, String name, String email, Long mainGroupId, List<Long> subgroupId, Long lecturerId) {
            super();
            this.workerId = workerId;
            this.name = name;
            this.email = email;
            this.mainGroupId = mainGroupId;
            this.lecturerId = lecturerId;

            setSubgroupId(subgroupId);
        }

        // Returns the first row the query yields for the given cycle, with no ordering applied, or
        // null when that cycle has no workers.
        public static Worker getFirstElement(long cycleId){
            List<Worker> workers = listAll(Worker.class, cycleId);

            if(workers.size() > 0){
                return workers.get(0);
            }
            else{
                return null;
            }
        }

        @JsonProperty("id")
        public Long getWorkerId() {
            return workerId;
        }

        @JsonProperty("id")
        public void setWorkerId(Long workerId) {
            this.workerId = workerId;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("email")
        public String getEmail() {
            return email;
        }

        @JsonProperty("email")
        public void setEmail(String email) {
            this.email = email;
        }

        @JsonProperty("group_id")
        public Long getMainGroupId() {
            return mainGroupId;
        }

        @JsonProperty("group_id")
        public void setMainGroupId(Long mainGroupId) {
            this.mainGroupId = mainGroupId;
        }

        @JsonProperty("subgroup_id")
        public List<Long> getSubgroupId() {
            // On a record loaded from the table the list field is null, so the list is parsed from
            // the stored text and cached. It stays null while nothing can be parsed, and is then
            // re-parsed on each call.
            if (subgroupId == null)
                subgroupId = getSugroupsStringIds();

            return subgroupId;
        }

        // Any list, an empty one too, updates the stored string. A null list leaves the old
        // string in place, so a later getSubgroupId call after setting null returns the old ids.
        @JsonProperty("subgroup_id")
        public void setSubgroupId(List<Long> subgroupId) {
            // The null check matters because setSubgroupsStringIds(List) calls ids.toArray and
            // would throw on a null list.
            if(subgroupId != null)
                setSubgroupsStringIds(subgroupId);

            this.subgroupId = subgroupId;
        }

        @JsonProperty("lecturer_id")
        public Long getLecturerId() {
            return lecturerId;
        }

        @JsonProperty("lecturer_id")
        public void setLecturerId(Long lecturerId) {
            this.lecturerId = lecturerId;
        }

        public boolean isStillInDatabase() {
            return stillInDatabase;
        }

        public void setStillInDatabase(boolean stillInDatabase) {
            this.stillInDatabase = stillInDatabase;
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

        // Parses the "[1, 2, 3]" form stored by setSubgroupsStringIds(List)
        public List<Long> getSugroupsStringIds(){
            // Null or empty text yields null, unlike "[]", which yields an empty list.
            if(subgroupsStringIds == null || subgroupsStringIds.equals(""))
                return null;

            try {
                // Drops the first and last characters, the brackets. For example, "[4, 9]" gives
                // "4, 9", then the parts "4" and " 9", then [4, 9]. One-character text makes
                // substring throw, and the outer catch returns null.
                String substring = subgroupsStringIds.substring(1, subgroupsStringIds.length() - 1);
                String[] split = substring.split(",");
                ArrayList<String> stringList = new ArrayList<String>(Arrays.asList(split));
                ArrayList<Long> ids = new ArrayList<>();

                try {
                    // A part that fails to parse ends the loop but keeps the ids read so far, so
                    // "[4, x, 9]" gives [4]. "[]" gives an empty list because its single empty
                    // part fails.
                    for (String i : stringList) {
                        ids.add(Long.parseLong(i.trim()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return ids;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void setSubgroupsStringIds(List<Long> ids){
            // Arrays.toString writes comma-space separators inside brackets, and "[]" for an empty
            // list, which is the form the parser strips and splits.
            subgroupsStringIds = Arrays.toString(ids.toArray(new Long[ids.size()]));
        }

        // Also re-parses the new text into the cached list, so the list and the column agree
        // afterward.
        public void setSubgroupsStringIds(String subgroupIds){
            subgroupsStringIds = subgroupIds;
            subgroupId = getSugroupsStringIds();
        }

        public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
            String[] args = new String[whereArgs.length +1];

            for (int i = 0; i < whereArgs.length; i++) {
                args[i] = whereArgs[i];
            }
            args[whereArgs.length] = "" + MyApplication.getLoadedAgendaCode();

            return Worker.find(type, whereClause + " and cycle_id = ?", args, null, null, null);
        }

        public static <T> List<T> listAll(Class<T> type) {
            return Worker.find(type, "cycle_id = ?", new String[]{"" + MyApplication.getLoadedAgendaCode()}, null, null, null);
        }

        // Filters by the given cycle instead of the loaded agenda code.
        public static <T> List<T> listAll(Class<T> type, long cycleId) {
            return Worker.find(type, "cycle_id = ?", new String[]{"" + cycleId}, null, null, null);
        }

        public static <T> List<T> all(Class<T> type) {
            // Passes no where clause, so workers of every cycle are returned.
            return Worker.find(type, null, null, null, null, null);
        }
    }
