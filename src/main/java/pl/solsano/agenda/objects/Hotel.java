/*
 * Models a hotel with its map, floors and rooms, bound from JSON and saved as a Sugar ORM row.
 * Floors and rooms arrive with the JSON but are not stored in this row. When either list is absent
 * in memory, its getter fetches it by hotel id and keeps the result. The static find and listAll
 * add the loaded agenda code as a cycle_id condition, while all returns hotels of every cycle.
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
        "hotelStartFloor",
        "name",
        "hotelMap",
        "hotelFloor",
        "room"
})
public class Hotel extends SugarRecord {
    // Not stored with the row; after a load from the database this stays null until getHotelFloor
    // fills it.
    @JsonProperty("floors")
    @Ignore
    private List<Floor> floors = null;
    @JsonProperty("room")
    @Ignore
    private List<Room> room = null;
    private boolean stillInDatabase;
    // The hotel id from JSON, used as the hotel_id value when floors and rooms are looked up.
    @JsonProperty("id")
    private Long hotelId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("map")
    private String hotelMap;
    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties;
    @JsonIgnore
    private Long cycleId;

    public Hotel() {
        additionalProperties = new HashMap<String, Object>();
        stillInDatabase = true;
    }

    public Hotel(Long hotelId, String name, String hotelMap, List<Floor> floors, List<Room> room) {
        this.hotelId = hotelId;
        this.name = name;
        this.hotelMap = hotelMap;
        this.floors = floors;
        this.room = room;
        stillInDatabase = true;
        additionalProperties = new HashMap<String, Object>();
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

    @JsonProperty("id")
    public Long getHotelId() {
        return hotelId;
    }

    @JsonProperty("id")
    public void setHotelId(Long hotelId) {
        this.hotelId = hotelId;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("hotelMap")
    public String getHotelMap() {
        return hotelMap;
    }

    @JsonProperty("hotelMap")
    public void setHotelMap(String hotelMap) {
        this.hotelMap = hotelMap;
    }

    // Queries only while the field is null and then caches the list, even an empty one, so later
    // calls never query again; setting it to null forces a reload.
    @JsonProperty("floors")
    public List<Floor> getHotelFloor() {
        if(floors==null) {
            floors = Floor.find(Floor.class, "hotel_id = ?", hotelId + "");
        }
        return floors;
    }

    @JsonProperty("floors")
    public void setHotelFloor(List<Floor> hotelFloor) {
        this.floors = hotelFloor;
    }

    // Same lazy load and caching as getHotelFloor, applied to rooms.
    @JsonProperty("room")
    public List<Room> getRoom() {
        if(room == null) {
            room = Room.find(Room.class, "hotel_id = ?", hotelId + "");
        }
        return room;
    }

    @JsonProperty("room")
    public void setRoom(List<Room> room) {
        this.room = room;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Returns the part after the last slash, so "maps/h1/plan.png" gives "plan.png", and a value
    // with no slash comes back whole. split drops a trailing empty part, so "a/b/" gives "b". The
    // map must not be null.
    public String getHotelMapFileName() {
        String[] parts = getHotelMap().split("/");
        return parts[parts.length-1];
    }

    // Adds " and cycle_id = ?" with the loaded agenda code as the last argument, so
    // Header.isMapAviable's hotel_id lookup matches only hotels of the loaded cycle.
    public static <T> List<T> find(Class<T> type, String where, String... args) {
        String newargs[] = new String[args.length + 1];
        System.arraycopy(args, 0, newargs, 0, args.length);
        newargs[args.length] = "" + MyApplication.getLoadedAgendaCode();
        return find(type, where + " and cycle_id = ?", newargs, null, null, null);
    }

    // Lists only hotels whose cycle_id equals the loaded agenda code.
    public static <T> List<T> listAll(Class<T> type) {
        return find(type, "cycle_id = ?", new String[]{"" + MyApplication.getLoadedAgendaCode()}, null, null, null);
    }

    // Unfiltered: returns hotels from every cycle.
    public static <T> List<T> all(Class<T> type) {
        return find(type,null,null,null,null,null);
    }
}
