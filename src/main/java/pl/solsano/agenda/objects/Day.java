/*
 * Represents one day of a cycle's agenda, bound from JSON by Jackson and stored as a Sugar ORM
 * row. Fields marked @Ignore, such as the activities list and the extra-properties map, live only
 * in memory; the row keeps the date text, the day name, the still-in-database flag and the cycle
 * id. The date is kept as yyyy-MM-dd text and parsed on demand into a Date or a short day.month
 * label. The static find and listAll hide the ORM's own versions and add a cycle_id condition
 * taken from the application's loaded agenda code at call time, while all skips that filter.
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

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "date",
        "dayName",
        "activities"
})
public class Day extends SugarRecord {
    @Ignore
    private final String[] romanMonths = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
    @JsonProperty("date")
    private String date;
    @JsonProperty("dayName")
    private String dayName;
    // Read and written in JSON but never saved to the table, so a Day loaded from the database has
    // null activities.
    @JsonProperty("activities")
    @Ignore
    private List<LectureData> activities = null;
    // Saved with the row and set to true by both constructors.
    private boolean stillInDatabase;
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties;
    // Stored as the cycle_id column that the static queries filter on, but JSON never fills it, so
    // code has to set it after parsing.
    @JsonIgnore
    private Long cycleId;

    /**
     * No args constructor for use in serialization
     */
    public Day() {
        stillInDatabase = true;
        additionalProperties = new HashMap<String, Object>();
    }

    public Day(Long cycleId, String date, String dayName, List<LectureData> activities) {
        this.cycleId = cycleId;
        this.date = date;
        this.dayName = dayName;
        this.activities = activities;
        stillInDatabase = true;
        additionalProperties = new HashMap<String, Object>();
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;
    }

    @JsonProperty("dayName")
    public String getDayName() {
        return dayName;
    }

    @JsonProperty("dayName")
    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    @JsonProperty("activities")
    public List<LectureData> getActivities() {
        return activities;
    }

    @JsonProperty("activities")
    public void setActivities(List<LectureData> activities) {
        this.activities = activities;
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

    // Jackson puts each JSON key with no matching property into this map on read, and writes the
    // map's entries back as top-level keys.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Parses the stored yyyy-MM-dd text in the default locale to midnight of that day, building a
    // new formatter each call; text that does not parse gives null, so callers must check.
    public Date stringDateToDateObject() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }

    // Turns the stored yyyy-MM-dd text into a dd.MM label, so the fifth day of the third month
    // becomes "05.03". Text that fails to parse yields an empty string rather than null. The
    // symbols set on the output format change nothing here, because the pattern holds only numeric
    // fields.
    public String getDateAsName() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance();
        Date date;
        try {
            date = inputFormat.parse(getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM", Locale.getDefault());
        outputFormat.setDateFormatSymbols(dateFormatSymbols);
        return outputFormat.format(date);
    }

    // Appends " and cycle_id = ?" to the caller's clause and adds the loaded agenda code as the
    // last argument. For example, find(Day.class, "day_name = ?", x) runs "day_name = ? and
    // cycle_id = ?" with {x, code}. The clause must be non-empty, since it is always joined with
    // "and". The six-argument call resolves to SugarRecord's overload, not back to this method.
    public static <T> List<T> find(Class<T> type, String where, String... args) {
        String newargs[] = new String[args.length + 1];
        System.arraycopy(args, 0, newargs, 0, args.length);
        newargs[args.length] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, where + " and cycle_id = ?", newargs, null, null, null);
    }

    // Lists only rows whose cycle_id equals the loaded agenda code, with no ordering, so the
    // database's order applies.
    public static <T> List<T> listAll(Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{"" + MyApplication.getLoadedAgendaCode()}, null, null, null);
    }

    // Passes no where clause, so rows from every cycle are returned.
    public static <T> List<T> all(Class<T> type) {
        return find(type,null,null,null,null,null);
    }
}
