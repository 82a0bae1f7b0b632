package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DestinationProfilesResponse {

    /**
     * isDefault must stay a Boolean wrapper so that Lombok names its getter getIsDefault.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DestinationProfile {
        private ResponseStatus responseStatus;
        private Integer id;
        private String name;
        private String description;
        private String distributionType;
        private Boolean isDefault;
        private Integer outgoingEdgeId;
        private NumbersResponse.DestinationItem[] destinations;
    }
}
