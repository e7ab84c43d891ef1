/*
 * Describes one agenda cycle: its name, image, start and end dates, worker and version, read from
 * JSON and kept as a Sugar ORM row. Besides the JSON data it carries local state: a
 * still-in-database flag, success and published flags, and the last update time in epoch
 * milliseconds. The published flag and the update time together decide, through isDataVisible,
 * whether the cycle may be shown. Queries go through static find and listAll, which add the loaded
 * agenda code as a cycle_id condition, so getFirstElement only sees headers of the currently
 * loaded cycle.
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "xmlversion",
        "cyklowka",
        "md5",
        "name",
        "image",
        "special_pdf_file",
        "cycleDateStart",
        "cycleDateEnd",
        "skinColor",
        "worker"
})

public class Header extends SugarRecord {
    @JsonProperty("createdAt")
    private String createdAt;
    // The JSON "id" is stored here, as the cycle_id column that the static queries compare with
    // the loaded agenda code.
    @JsonProperty("id")
    private Long cycleId;
    @JsonProperty("updatedAt")
    private String updatedAt;
    @JsonProperty("version")
    private Long version;
    private boolean stillInDatabase;
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties;
    @JsonProperty("name")
    private String name;
    @JsonProperty("image")
    private String cycleimg;
    @JsonProperty("startDate")
    private String cycleDateStart;
    @JsonProperty("endDate")
    private String cycleDateEnd;
    @JsonProperty("worker")
    private Worker worker;
    private boolean success;
    private boolean isPublished;
    // Epoch milliseconds rather than a Date; getLastUpdateDate wraps it on each read.
    private long lastUpdateDate;

    // Leaves success and isPublished false and lastUpdateDate at 0, the epoch. A header made here
    // and neither updated nor loaded from a row therefore gets false from isDataVisible.
    public Header() {
        this.additionalProperties = new HashMap<>();
        this.stillInDatabase = true;
    }

    // Keeps the name, image, date range and worker from its arguments. The new header starts
    // unpublished and unsuccessful, with its update time set to now.
    public Header(String xmlversion, String cyklowka, String md5, String name, String cycleimg, String special_pdf_file, String cycleDateStart, String cycleDateEnd, String skinColor, Worker worker) {
        this.additionalProperties = new HashMap<String, Object>();
        this.name = name;
        this.cycleimg = cycleimg;
        this.cycleDateStart = cycleDateStart;
        this.cycleDateEnd = cycleDateEnd;
        this.worker = worker;
        this.stillInDatabase = true;
        this.success = false;
        this.isPublished = false;
        this.lastUpdateDate = Calendar.getInstance().getTime().getTime();
    }

    public Long getCycleId() {
        return cycleId;
    }

    public void setCycleId(Long cycleId) {
        this.cycleId = cycleId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @JsonProperty("worker")
    public Worker getWorker() {
        return worker;
    }

    @JsonProperty("worker")
    public void setWorker(Worker worker) {
        this.worker = worker;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("image")
    public String getCycleimg() {
        return cycleimg;
    }

    @JsonProperty("image")
    public void setCycleimg(String cycleimg) {
        this.cycleimg = cycleimg;
    }

    @JsonProperty("cycleDateStart")
    public String getCycleDateStart() {
        return cycleDateStart;
    }

    @JsonProperty("cycleDateStart")
    public void setCycleDateStart(String cycleDateStart) {
        this.cycleDateStart = cycleDateStart;
    }

    @JsonProperty("cycleDateEnd")
    public String getCycleDateEnd() {
        return cycleDateEnd;
    }

    @JsonProperty("cycleDateEnd")
    public void setCycleDateEnd(String cycleDateEnd) {
        this.cycleDateEnd = cycleDateEnd;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean s) {
        success=s;
    }

    public boolean getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(boolean s) {
        isPublished=s;
    }

    // Stamps the current time in memory; the table sees it only once the record is saved.
    public void updateLastUpdateDate() {
        this.lastUpdateDate = Calendar.getInstance().getTime().getTime();
    }

    // Builds a new Date on each call, so changing the returned object does not alter the stored
    // time.
    public Date getLastUpdateDate() {
        return new Date(lastUpdateDate);
    }

    // Published data stays visible for two months after its last update
    public boolean isDataVisible() {
        // An unpublished header is never visible, whatever its update time.
        if(isPublished) {
            Calendar twoMonthsAgo = Calendar.getInstance();
            // Steps back two calendar months from now, and the comparison is strict. An update one
            // day short of two months ago still shows; one made a day more than two months ago
            // does not.
            twoMonthsAgo.add(Calendar.MONTH, -2);
            if (this.getLastUpdateDate().after(twoMonthsAgo.getTime())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isStillInDatabase() {
        return stillInDatabase;
    }

    public void setStillInDatabase(boolean stillInDatabase) {
        this.stillInDatabase = stillInDatabase;
    }

    // Uses none of this header's fields: it looks up the hotel by id within the loaded cycle
    // through Hotel.find and checks only the first match. A missing hotel, or a map that is null,
    // empty or the literal text "null", gives false.
    public boolean isMapAviable(Long hotelId) {
        List<Hotel> temp = Hotel.find(Hotel.class, "hotel_id = ?", hotelId + "");
        if(temp.isEmpty()) {
            return false;
        } else {
            Hotel h = temp.get(0);
            if(h.getHotelMap()==null || h.getHotelMap().isEmpty() || h.getHotelMap().equals("null")) {
                return false;
            } else {
                return true;
            }
        }
    }

    // Returns the first header of the loaded cycle in the order the database returns it, or null
    // when the cycle has none.
    public static Header getFirstElement() {
        List<Header> headers = Header.listAll(Header.class);
        if (headers.size() > 0) {
            return headers.get(0);
        } else {
            return null;
        }
    }

    // Adds " and cycle_id = ?" to the clause and appends the loaded agenda code as its last
    // argument; listAll below applies the same condition directly.
    public static <T> List<T> find(Class<T> type, String where, String... args) {
        String newargs[] = new String[args.length + 1];
        System.arraycopy(args, 0, newargs, 0, args.length);
        newargs[args.length] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, where + " and cycle_id = ?", newargs, null, null, null);
    }

    public static <T> List<T> listAll(Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{"" + MyApplication.getLoadedAgendaCode()}, null, null, null);
    }

    // No filter, so headers of every cycle come back.
    public static <T> List<T> all(Class<T> type) {
        return find(type,null,null,null,null,null);
    }

}
