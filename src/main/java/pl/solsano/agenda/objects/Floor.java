package pl.solsano.agenda.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

import java.util.List;

import pl.solsano.agenda.utils.MyApplication;

/**
 * A floor of a hotel, persisted by Sugar ORM and mapped from the hotel's "floors" JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Floor extends SugarRecord {

    @JsonProperty("id")
    private Long floorId;
    @JsonProperty("name")
    private String name;
    @JsonIgnore
    private Long hotelId;
    @JsonIgnore
    private Long cycleId;
    @JsonIgnore
    private boolean stillInDatabase = true;

    public Floor() {
    }

    @JsonProperty("id")
    public Long getFloorId() {
        return floorId;
    }

    @JsonProperty("id")
    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getHotelId() {
        return hotelId;
    }

    public void setHotelId(Long hotelId) {
        this.hotelId = hotelId;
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

    // Unscoped, so it returns floors of every cycle.
    public static <T> List<T> all(Class<T> type) {
        return find(type, null, null, null, null, null);
    }
}
