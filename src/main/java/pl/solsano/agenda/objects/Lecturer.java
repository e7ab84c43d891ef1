package pl.solsano.agenda.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

import pl.solsano.agenda.utils.MyApplication;

/**
 * A lecturer of a cycle, persisted by Sugar ORM and mapped from the cycle's "lecturer" JSON. The
 * subgroup and lecture ids are not persisted: ApiManager stores them as relations.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Lecturer extends SugarRecord {

    @JsonProperty("id")
    private Long lecturerId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("surname")
    private String surname;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    @JsonProperty("email")
    private String email;
    @JsonProperty("image")
    private String imagePath;
    @JsonIgnore
    private Long cycleId;
    @JsonIgnore
    private boolean stillInDatabase = true;
    @JsonProperty("subgroup_ids")
    @Ignore
    private List<Long> subgroupIds;
    @JsonProperty("lecture_ids")
    @Ignore
    private List<Long> lectureIds;

    public Lecturer() {
    }

    @JsonProperty("id")
    public Long getLecturerId() {
        return lecturerId;
    }

    @JsonProperty("id")
    public void setLecturerId(Long lecturerId) {
        this.lecturerId = lecturerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("image")
    public String getImagePath() {
        return imagePath;
    }

    @JsonProperty("image")
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Long getCycleId() {
        return cycleId;
    }

    public void setCycleId(Long cycleId) {
        this.cycleId = cycleId;
    }

    public boolean isStillInDatabase() {
        return stillInDatabase;
    }

    public void setStillInDatabase(boolean stillInDatabase) {
        this.stillInDatabase = stillInDatabase;
    }

    @JsonProperty("subgroup_ids")
    public List<Long> getSubgroupIds() {
        return subgroupIds;
    }

    @JsonProperty("subgroup_ids")
    public void setSubgroupIds(List<Long> subgroupIds) {
        this.subgroupIds = subgroupIds;
    }

    @JsonProperty("lecture_ids")
    public List<Long> getLectureIds() {
        return lectureIds;
    }

    @JsonProperty("lecture_ids")
    public void setLectureIds(List<Long> lectureIds) {
        this.lectureIds = lectureIds;
    }

    // Appends "and cycle_id = ?" with the loaded agenda code as the last argument.
    public static <T> List<T> find(Class<T> type, String where, String... args) {
        String[] newArgs = new String[args.length + 1];
        System.arraycopy(args, 0, newArgs, 0, args.length);
        newArgs[args.length] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, where + " and cycle_id = ?", newArgs, null, null, null);
    }

    public static <T> List<T> listAll(Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{"" + MyApplication.getLoadedAgendaCode()}, null, null, null);
    }

    // Unscoped, so it returns lecturers of every cycle.
    public static <T> List<T> all(Class<T> type) {
        return find(type, null, null, null, null, null);
    }
}
