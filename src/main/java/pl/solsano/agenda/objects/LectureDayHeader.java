/*
 * Wraps the JSON object whose "day" key holds a list of Day entries. It does not extend
 * SugarRecord, so nothing here is stored by the ORM. cycleId is never read from or written to JSON
 * and can only be filled through setCycleId. Unknown keys collect in additionalProperties.
 */
package pl.solsano.agenda.objects;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.orm.dsl.Ignore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An unset day list is omitted when the object is written out, as is a null in any other property.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "day"
})
public class LectureDayHeader {

    @JsonProperty("day")
    private List<Day> day = null;

    @JsonIgnore
    private Long cycleId;


    @JsonIgnore
    @Ignore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("day")
    public List<Day> getDay() {
        return day;
    }

    @JsonProperty("day")
    public void setDay(List<Day> day) {
        this.day = day;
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

    public LectureDayHeader() {

    }

}
