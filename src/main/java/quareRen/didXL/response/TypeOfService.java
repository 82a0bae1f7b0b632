/*
 * Holds one selectable service-type option, bound to the JSON keys value, label and selected.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class TypeOfService {

    @JsonProperty("value")
    private int value;

    @JsonProperty("label")
    private String label;

    @JsonProperty("selected")
    private boolean selected;
}
