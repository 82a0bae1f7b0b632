/*
 * Jackson maps a profile-listing reply into this DTO: results holds profiles, and each profile
 * holds the documents attached to it, with field names matching the snake_case JSON keys. Lombok
 * generates the accessors, and unknown keys are ignored only at the top level.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileResponse extends BaseResponse {
    /**
     * Stays null when the JSON has no results key.
     */
    private Profile[] results;


    @Data
    public static class Profile {
        private Integer id;
        private String name;
        private Boolean isDefault;
        private Document[] document_set;

    }

    /**
     * The generated equals and hashCode compare only the fields declared here, not the inherited
     * document_file and profile_id.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class Document extends DocumentSubmitError {
        private Integer id;
        private String company_name;
        private String salutation;
        private String first_name;
        private String last_name;
        private String street;
        private String house_number;
        private String additional_address_info;
        private String postal_code;
        private String city;
        private Boolean validated;
        private Boolean virtual;
        private String document_type_id;
        private Integer country_id;
        private Integer area_id;
    }

    @Data
    public static class DocumentSubmitError {
        private String document_file;
        private Integer profile_id;
    }
}
