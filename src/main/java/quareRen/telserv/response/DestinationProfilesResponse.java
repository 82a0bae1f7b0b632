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
        private Integer id;
        private String name;
        private Boolean isDefault;
    }
}
