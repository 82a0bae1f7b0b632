/*
 * Personal fields (name, birth, ID number, tax id) and business fields (company name, registration
 * and VAT numbers) sit side by side with one shared address, so a single object serves both
 * personal and business registrations.
 */
package didaddressregistration;

import didaddressregistration.enums.DocumentType;

import java.util.HashMap;

import lombok.Data;

/**
 * A customer's address registration (end-user identity, address and documents), as handed to the
 * providers' verification.
 */
@Data
public class AddressRegistrationDTO {
    private int type;
    private String salutation;
    private String firstName;
    private String lastName;
    private String phoneNo;
    private String clientEmailID;
    private String IDNumber;
    private String birthDate;
    private long birthCountryID;
    private String personalTaxID;
    private String companyName;
    private String companyRegNo;
    private String companyVatTaxID;
    private String address;
    private String street;
    private String streetNumber;
    private String houseNumber;
    private String addressDescription;
    private String addressCity;
    private String addressPostalCode;
    private long addressCountryID;
    /**
     * Holds at most one file per DocumentType, since a second put for the same type replaces the
     * first; the map starts empty, not null.
     */
    private HashMap<DocumentType, AddressRegFilesDTO> regFilesDTOHashMap = new HashMap<>();
}
