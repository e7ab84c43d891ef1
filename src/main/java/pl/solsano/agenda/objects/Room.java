/*
 * Maps a room between JSON and a Sugar ORM table. Jackson reads the keys id, x, y and name into
 * the annotated fields and keeps any other keys in an in-memory map, while hotelId, cycleId and
 * stillInDatabase are stored as columns alongside them. Coordinates are kept as strings and read
 * back as numbers by getXDouble and getYDouble. The static find and listAll add a cycle_id filter
 * for the code returned by MyApplication.getLoadedAgendaCode, and all reads rooms of every cycle.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "x",
        "y",
        "name"
})
public class Room extends SugarRecord implements Comparable{

    @JsonProperty("name")
    private String name;
    @JsonProperty("id")
    private String roomId;
    @JsonProperty("x")
    private String x;
    @JsonProperty("y")
    private String y;
    private Long hotelId;
    // Excluded from JSON, so it has to be set with setCycleId. It fills the cycle_id column that
    // the static queries filter on.
    @JsonIgnore
    private Long cycleId;
    private boolean stillInDatabase = true;
    // @Ignore keeps this map out of the table, and the any-getter writes its entries back out as
    // top-level JSON keys.
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("id")
    public String getRoomId() {
        return roomId;
    }

    @JsonProperty("id")
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @JsonProperty("x")
    public String getX() {
        return x;
    }

    // Stores the number in Double.toString form, so 3 becomes "3.0". JSON binds only through the
    // annotated String overload.
    public void setX(double x) {
        this.x = "" + x;
    }

    @JsonProperty("x")
    public void setX(String x) {
        this.x = x;
    }

    @JsonProperty("y")
    public String getY() {
        return y;
    }

    public void setY(double y) {
        this.y = "" + y;
    }

    @JsonProperty("y")
    public void setY(String y) {
        this.y = y;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    public Long getHotelId() {
        return hotelId;
    }

    public void setHotelId(Long hotelId) {
        this.hotelId = hotelId;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Throws NumberFormatException for non-numeric text and NullPointerException when x was never
    // set.
    public double getXDouble(){
        return Double.parseDouble(x);
    }

    public double getYDouble(){
        return Double.parseDouble(y);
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

    // Orders by name only. The argument must be a Room and both names must be non-null, or a
    // ClassCastException or NullPointerException follows.
    @Override
    public int compareTo(Object o) {
        Room other = (Room) o;
        return this.name.compareTo(other.getName());
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        // Builds an array one longer than the caller's, with the loaded agenda code last to fill
        // the added placeholder. For example, clause "name = ?" with {"A"} and code 7 runs "name =
        // ? and cycle_id = ?" with {"A", "7"}.
        String[] args = new String[whereArgs.length +1];

        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = whereArgs[i];
        }
        args[whereArgs.length] = "" + MyApplication.getLoadedAgendaCode();

        return Room.find(type, whereClause + " and cycle_id = ?", args, null, null, null);
    }

    public static <T> List<T> listAll(Class<T> type) {
        return Room.find(type, "cycle_id = ?", new String[]{"" + MyApplication.getLoadedAgendaCode()}, null, null, null);
    }

    public static <T> List<T> all(Class<T> type) {
        return Room.find(type, null, null, null, null, null);
    }
}
