/*
 * Holds the whole agenda as one JSON-bound tree: a header, a lecture-day header, and lists of
 * hotels, main groups, subgroups, participants and lecturers. Jackson fills it through the
 * annotated setters, or code fills it through the all-args constructor. Nothing here is stored or
 * queried; the class only carries data between the JSON layer and the code that reads its getters.
 */
package pl.solsano.agenda.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null properties are skipped when writing, so a section that was never set produces no key rather
 * than a null entry.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "header",
        "hotel",
        "mainGroup",
        "subgroup",
        "participant",
        "lecture",
        "lecturer"
})
public class Agenda {
    // Every list starts as null rather than empty, so readers of the getters must handle null for
    // any section the JSON did not contain.
    @JsonProperty("hotel")
    private List<Hotel> hotel = null;
    @JsonProperty("group")
    private List<MainGroup> mainGroup = null;
    @JsonProperty("subgroup")
    private List<Subgroup> subgroup = null;
    @JsonProperty("participant")
    private List<Participant> participant = null;
    @JsonProperty("lecturer")
    private List<Lecturer> lecturer = null;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    @JsonProperty("header")
    private Header header;
    @JsonProperty("lecture")
    private LectureDayHeader lectureDayHeader;

    /**
     * No args constructor for use in serialization
     */
    public Agenda() {
    }

    // Stores each argument as given; the lists are kept by reference, so later changes the caller
    // makes to them show through this object.
    public Agenda(Header header, List<Hotel> hotel, List<MainGroup> mainGroup, List<Subgroup> subgroup, List<Participant> participant, LectureDayHeader lectureDayHeader, List<Lecturer> lecturer) {
        this.header = header;
        this.hotel = hotel;
        this.mainGroup = mainGroup;
        this.subgroup = subgroup;
        this.participant = participant;
        this.lectureDayHeader = lectureDayHeader;
        this.lecturer = lecturer;
    }

    // The header and the lecture-day header are the only sections held as single objects rather
    // than lists.
    @JsonProperty("header")
    public Header getHeader() {
        return header;
    }

    @JsonProperty("header")
    public void setHeader(Header header) {
        this.header = header;
    }

    @JsonProperty("hotel")
    public List<Hotel> getHotel() {
        return hotel;
    }

    @JsonProperty("hotel")
    public void setHotel(List<Hotel> hotel) {
        this.hotel = hotel;
    }

    @JsonProperty("mainGroup")
    public List<MainGroup> getMainGroup() {
        return mainGroup;
    }

    @JsonProperty("mainGroup")
    public void setMainGroup(List<MainGroup> mainGroup) {
        this.mainGroup = mainGroup;
    }

    @JsonProperty("subgroup")
    public List<Subgroup> getSubgroup() {
        return subgroup;
    }

    @JsonProperty("subgroup")
    public void setSubgroup(List<Subgroup> subgroup) {
        this.subgroup = subgroup;
    }

    @JsonProperty("participant")
    public List<Participant> getParticipant() {
        return participant;
    }

    @JsonProperty("participant")
    public void setParticipant(List<Participant> participant) {
        this.participant = participant;
    }

    @JsonProperty("lectureDayHeader")
    public LectureDayHeader getLectureDayHeader() {
        return lectureDayHeader;
    }

    @JsonProperty("lectureDayHeader")
    public void setLectureDayHeader(LectureDayHeader lectureDayHeader) {
        this.lectureDayHeader = lectureDayHeader;
    }

    @JsonProperty("lecturer")
    public List<Lecturer> getLecturer() {
        return lecturer;
    }

    @JsonProperty("lecturer")
    public void setLecturer(List<Lecturer> lecturer) {
        this.lecturer = lecturer;
    }

}
