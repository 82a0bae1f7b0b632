package quareRen.didXL.request;

import jalmenia.DIDUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The Class DocumentRequestDTO.
 */
@Data
public class DocumentRequestDTO {

    /** The Constant logger. */
    private static final Logger logger = LoggerFactory.getLogger(DIDUtils.class);

    /** The document type id. */
    private Integer document_type_id;

    /** The company name. */
    private String company_name;

    /** The vat number. */
    private String vat_number;

    /** The document data. */
    private String document_data;

    /** The company registration number. */
    private String company_registration_number;

    /** The salutation. */
    private String salutation;

    /** The first name. */
    private String first_name;

    /** The last name. */
    private String last_name;

    /** The street. */
    private String street;

    /** The house number. */
    private String house_number;

    /** The additional address info. */
    private String additional_address_info;

    /** The postal code. */
    private String postal_code;

    /** The city. */
    private String city;

    /** The country id. */
    private Integer country_id;

    /** The area id. */
    private Integer area_id;

    /** The phone number. */
    private String phone_number;

    /** The email. */
    private String email;

    /** The document file. */
    private FileSystemResource document_file;

    /** The profile id. */
    private Integer profile_id;

    /**
     * Convert to multi value map.
     *
     * @param object
     *            the object
     * @return the multi value map
     */
    public static MultiValueMap<String, Object> convertToMultiValueMap(DocumentRequestDTO object) {
        // Field names become the form keys unchanged, so renaming a field changes the name sent.
        // Only fields declared on the runtime class are read, not inherited ones.
        MultiValueMap<String, Object> formData = new LinkedMultiValueMap<>();

        for (Field field : object.getClass().getDeclaredFields()) {
            // only instance fields are form values
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Needed because every instance field is private.
            field.setAccessible(true);
            try {
                Object value = field.get(object);

                // Null fields are left out of the form entirely rather than sent empty.
                if (value != null) {
                    formData.add(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                // An unreadable field is logged and skipped, and the remaining fields are still
                // added.
                logger.error("Exception:", e);
            }
        }

        return formData;
    }
}
