/*
 * Carries the input for an address-verification request: identity, company and address details,
 * proof file paths with their proof types, and the target DID numbers or IDs. Lombok generates a
 * getter and setter for every field.
 */
package quareRen.didww.addressVerification.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddressRequestDTO {
    /**
     * Numeric codes for the personal and business identity kinds.
     */
    public static final int PERSONAL_TYPE = 1;
    public static final int BUSINESS_TYPE = 2;

    /**
     * Descriptions start empty and lists start as empty ArrayLists, so these getters return
     * non-null values unless a setter is given null.
     */
    private String address_description = "";
    private String identity_description = "";
    private List<String> did_numbers = new ArrayList<>();
    private List<String> did_ids = new ArrayList<>();

    /**
     * These fields have no default and stay null until set.
     */
    private String first_name;
    private String last_name;
    private String phone_number;
    private String id_number;
    private String birth_date;
    private String company_name;
    private String company_reg_number;
    private String vat_id;
    private String personal_tax_id;
    private String place_of_birth_country;
    private String address_country;
    private String city_name;
    private String postal_code;
    private String address;

    private List<String> personal_proof_file_path = new ArrayList<>();
    private List<String> personal_proof_type = new ArrayList<>();
    private List<String> business_proof_file_path = new ArrayList<>();
    private List<String> business_proof_type = new ArrayList<>();
    private List<String> address_proof_file_path = new ArrayList<>();
    private List<String> address_proof_type = new ArrayList<>();

    private String personal_permanent_supporting_document;
    private String business_permanent_supporting_document;
    private String personal_onetime_supporting_document;
    private String business_onetime_supporting_document;
    private String identity_type;
}
