/*
 * Holds the updatable attributes of a destination profile; wrapper types let any field stay unset,
 * and null fields are skipped during Jackson serialization.
 */
package quareRen.telserv.request.destination;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DestinationProfileUpdateDTO {
    private Integer destinationProfileId;
    private String name;
    private String description;
    private String distributionType;
    private Boolean isDefault;
    private Integer outgoingEdgeId;
}
