/*
 * Holds one lecture as it comes from the agenda JSON and as it is kept in a Sugar ORM table.
 * Jackson maps the JSON keys onto the annotated fields and setters. Every list of ids is marked
 * @Ignore, so only the room and lecturer lists survive storage. They are kept as comma-separated
 * strings that the constructor, setRoomIds, setLecturerIds and setStringHolders rebuild. The
 * static find and listAll limit queries to rows whose cycle_id equals
 * MyApplication.getLoadedAgendaCode(), while all skips that filter.
 */
package pl.solsano.agenda.objects;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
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
 * Null properties are left out of the written JSON, and keys missing from the order, such as
 * lecturer_ids, are written after the listed ones.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "topic",
        "start",
        "end",
        "pdf_file",
        "room_ids",
        "group_ids",
        "subgroup_ids",
        "file_path"
})
public class LectureData extends SugarRecord {

    // Kept out of JSON, but stored in the cycle_id column that find and listAll compare with the
    // loaded agenda code, so a record saved without it never shows up in those queries.
    @JsonIgnore
    private Long cycleId;

    // pole na wygenerowany pdf
    private String pdfOnDevice;


    // linie ponizej zeby wylaczyc z zapisywania w bazie
    @JsonProperty("room_ids")
    @Ignore
    private List<Long> roomIds = null;
    @JsonProperty("group_ids")
    @Ignore
    private List<Long> groupIds = null;
    @JsonProperty("subgroup_ids")
    @Ignore
    private List<Long> subgroupIds = null;

    @JsonProperty("lecturer_ids")
    @Ignore
    private List<Long> lecturerIds = null;

    // Undeclared JSON keys land here through setAdditionalProperty and are written back out by
    // getAdditionalProperties; @Ignore keeps the map out of the table.
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    private boolean isFavorite = false;

    private String date;

    private String lectureDayString;

    // Stored copies of the @Ignore room and lecturer lists joined with ", ": roomIds [3, 7]
    // becomes "3, 7". Records loaded back from the table carry only these strings, because the
    // lists are not columns.
    private String roomsIdString;
    private String lecturersIdString;

    private String dayName;

    public LectureData() {
    }

    // Derives both id strings right away, so an instance built here can be saved without calling
    // setStringHolders. The id argument is the server's lecture id, kept in lectureDataId apart
    // from the row id that SugarRecord assigns.
    public LectureData(Long id, String topic, String dateStart, String dateEnd, String pdfFile, List<Long> roomIds, List<Long> groupIds, List<Long> subgroupIds, String file_path, List<Long> lecturerIds) {
        super();
        this.lectureDataId = id;
        this.topic = topic;
        this.start = dateStart;
        this.end = dateEnd;
        this.pdfFile = pdfFile;
        this.roomIds = roomIds;
        this.groupIds = groupIds;
        this.subgroupIds = subgroupIds;
        this.filePath = file_path;
        this.lecturerIds = lecturerIds;

        this.lecturersIdString = TextUtils.join(", ", this.lecturerIds);

        this.roomsIdString = TextUtils.join(", ", this.roomIds);
    }

    private boolean stillInDatabase=true;

    @JsonProperty("id")
    private Long lectureDataId;
    @JsonProperty("topic")
    private String topic;
    @JsonProperty("start")
    private String start;
    @JsonProperty("end")
    private String end;

    @JsonProperty("pdf_file")
    private String pdfFile;

    @JsonProperty("file_path")
    private String filePath;


    @JsonProperty("id")
    public Long getLectureDataId() {
        return lectureDataId;
    }

    @JsonProperty("id")
    public void setLectureDataId(Long lectureDataId) {
        this.lectureDataId = lectureDataId;
    }

    @JsonProperty("topic")
    public String getTopic() {
        return topic;
    }

    @JsonProperty("topic")
    public void setTopic(String topic) {
        this.topic = topic;
    }

    @JsonProperty("start")
    public String getStart() {
        return start;
    }

    @JsonProperty("start")
    public void setStart(String start) {
        this.start = start;
    }

    @JsonProperty("end")
    public String getEnd() {
        return end;
    }

    @JsonProperty("end")
    public void setEnd(String end) {
        this.end = end;
    }

    @JsonProperty("pdf_file")
    public String getPdfFile() {
        return pdfFile;
    }

    @JsonProperty("pdf_file")
    public void setPdfFile(String pdfFile) {
        this.pdfFile = pdfFile;
    }

    @JsonProperty("room_ids")
    public List<Long> getRoomIds() {
        return roomIds;
    }

    // Re-joins roomsIdString on every assignment. Changing the list in place afterwards leaves the
    // string stale until setStringHolders runs.
    @JsonProperty("room_ids")
    public void setRoomIds(List<Long> roomIds) {
        this.roomIds = roomIds;
        this.roomsIdString = TextUtils.join(", ", this.roomIds);
    }

    @JsonProperty("group_ids")
    public List<Long> getGroupIds() {
        return groupIds;
    }

    // No string holder exists for groups or subgroups, so these ids are not stored and are gone
    // once the record is reloaded from the table.
    @JsonProperty("group_ids")
    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    @JsonProperty("subgroup_ids")
    public List<Long> getSubgroupIds() {
        return subgroupIds;
    }

    @JsonProperty("subgroup_ids")
    public void setSubgroupIds(List<Long> subgroupIds) {
        this.subgroupIds = subgroupIds;
    }

    @JsonProperty("file_path")
    public String getFilePath() {
        return filePath;
    }

    @JsonProperty("file_path")
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<Long> getLecturerIds() {
        return lecturerIds;
    }

    public void setLecturerIds(List<Long> lecturerIds) {
        this.lecturerIds = lecturerIds;
        this.lecturersIdString = TextUtils.join(", ", this.lecturerIds);
    }

    public String getLectureDayString() {
        return lectureDayString;
    }

    public void setLectureDayString(String lectureDayString) {
        this.lectureDayString = lectureDayString;
    }

    public String getRoomsIdString() {
        return roomsIdString;
    }

    public void setRoomsIdString(String roomsIdString) {
        this.roomsIdString = roomsIdString;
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

    public String getLecturersIdString() {
        return lecturersIdString;
    }

    public void setLecturersIdString(String lecturersIdString) {
        this.lecturersIdString = lecturersIdString;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getPdfOnDevice() {
        return pdfOnDevice;
    }

    public void setPdfOnDevice(String pdfOnDevice) {
        this.pdfOnDevice = pdfOnDevice;
    }

    // ustawia texty z listami id lektorów i pokoi
    public void setStringHolders(){
        // Needed after ids are added to or removed from a list returned by getRoomIds or
        // getLecturerIds, because the setters only join at assignment time.
        this.lecturersIdString = TextUtils.join(", ", this.lecturerIds);
        this.roomsIdString = TextUtils.join(", ", this.roomIds);
    }


    // Hides SugarRecord.find for calls made through this class. The condition gets " and cycle_id
    // = ?" appended, and the loaded agenda code is added as the last argument. For example,
    // ("topic = ?", "X") runs "topic = ? and cycle_id = ?" with args ["X", code]. whereClause must
    // be a non-empty condition for the joined SQL to be valid.
    public static <T> List<T> find(Class<T> type, String whereClause,
                                                 String... whereArgs){
        String[] newArgs = new String[whereArgs.length + 1];
        System.arraycopy(whereArgs, 0, newArgs, 0, whereArgs.length);
        newArgs[whereArgs.length] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, whereClause + " and cycle_id = ?", newArgs,
                null, null, null);
    }
    // The six-argument find called here is SugarRecord's own, so the cycle clause is not added a
    // second time.
    public static <T> List<T> listAll(Class<T> type){
        String whereClause = "cycle_id = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, whereClause, whereArgs,
                null, null, null);
    }
    // Returns every row of the given type across all cycles, since the null condition and
    // arguments leave the query unfiltered.
    public static <T> List<T> all(Class<T> type){
        return find(type, null, null,
                null, null, null);
    }

}
