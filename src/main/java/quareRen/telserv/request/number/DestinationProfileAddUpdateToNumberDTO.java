/*
 * Pairs a number's dnisId with a destination profile name.
 */
package quareRen.telserv.request.number;

import lombok.Data;

@Data
public class DestinationProfileAddUpdateToNumberDTO {

    private Integer dnisId;
    private String destinationProfile;
}
