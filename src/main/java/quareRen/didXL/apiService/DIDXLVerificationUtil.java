/*
 * Picks which uploaded registration file answers a pending document request in an order, and
 * copies registration data into a document request. The pending document's type id is mapped to a
 * DIDXLRequiredDocument, and a switch then takes a file from the registration's DocumentType-keyed
 * map, either directly or through fixed priority chains. The setters copy fields from an
 * AddressRegistrationDTO into a DocumentRequestDTO. Three of them also turn the local country id
 * into the provider's country id through the CountryRepository singleton and
 * DIDXLAPIUtil.getCountry. The helpers are static and keep no state of their own.
 */
package quareRen.didXL.apiService;

import country.CountryDTO;
import country.CountryRepository;

import quareRen.didXL.enums.DIDXLRequiredDocument;
import quareRen.didXL.request.DocumentRequestDTO;
import quareRen.didXL.response.Country;
import quareRen.didXL.response.OrderResponse;

import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;
import didaddressregistration.enums.DocumentType;

import java.util.HashMap;

public class DIDXLVerificationUtil {

    /**
     * Tries address proofs in a fixed order: phone bill, then utility bill, then rental receipt,
     * then other proof. It returns null when none is present. Because the check is containsKey, a
     * key mapped to null still wins and yields null.
     */
    protected static AddressRegFilesDTO getProofOfAddress(HashMap<DocumentType,AddressRegFilesDTO> regFilesDTOHashMap){
        if (regFilesDTOHashMap.containsKey(DocumentType.Copy_of_Phone_Bill)){
            return regFilesDTOHashMap.get(DocumentType.Copy_of_Phone_Bill);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Utility_Bill)){
            return regFilesDTOHashMap.get(DocumentType.Utility_Bill);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Rental_Receipt)){
            return regFilesDTOHashMap.get(DocumentType.Rental_Receipt);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Other_Address_proof)){
            return regFilesDTOHashMap.get(DocumentType.Other_Address_proof);
        }
        return null;
    }

    // Returns the next available address proof after the one picked by getProofOfAddress
    protected static AddressRegFilesDTO getSecondProofOfAddress(HashMap<DocumentType,AddressRegFilesDTO> regFilesDTOHashMap){

        // The first chain repeats getProofOfAddress's order, so firstProof is the type that method
        // would return.
        DocumentType firstProof = null;

        if (regFilesDTOHashMap.containsKey(DocumentType.Copy_of_Phone_Bill)){
            firstProof = DocumentType.Copy_of_Phone_Bill;

        }else if (regFilesDTOHashMap.containsKey(DocumentType.Utility_Bill)){
            firstProof = DocumentType.Utility_Bill;
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Rental_Receipt)){
            firstProof = DocumentType.Rental_Receipt;
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Other_Address_proof)){
            firstProof = DocumentType.Other_Address_proof;
        }

        // An empty map, or one with no address proof at all, has no second proof either.
        if (firstProof == null){
            return null;
        }

        // The same order is scanned again, skipping firstProof, so the result is the second proof
        // present in that order. For example, with Utility_Bill and Other_Address_proof present,
        // firstProof is Utility_Bill; phone bill and rental receipt are absent, so
        // Other_Address_proof is returned. With only one proof present, this falls through to
        // null.
        if (regFilesDTOHashMap.containsKey(DocumentType.Copy_of_Phone_Bill) && firstProof != DocumentType.Copy_of_Phone_Bill){
            return regFilesDTOHashMap.get(DocumentType.Copy_of_Phone_Bill);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Utility_Bill) && firstProof != DocumentType.Utility_Bill){
            return regFilesDTOHashMap.get(DocumentType.Utility_Bill);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Rental_Receipt) && firstProof != DocumentType.Rental_Receipt){
            return regFilesDTOHashMap.get(DocumentType.Rental_Receipt);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Other_Address_proof) && firstProof != DocumentType.Other_Address_proof){
            return regFilesDTOHashMap.get(DocumentType.Other_Address_proof);
        }


        return null;
    }

    /**
     * Chooses one identity file by priority across seven types, from
     * Representative_ID_and_Contact_Details down to Business_Other, and returns null if none is
     * present.
     */
    protected static AddressRegFilesDTO getIDOfAuthorizedEmployeeOrEndUser(HashMap<DocumentType,AddressRegFilesDTO> regFilesDTOHashMap){
        if (regFilesDTOHashMap.containsKey(DocumentType.Representative_ID_and_Contact_Details)){
            return regFilesDTOHashMap.get(DocumentType.Representative_ID_and_Contact_Details);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.National_ID)){
            return regFilesDTOHashMap.get(DocumentType.National_ID);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Passport)){
            return regFilesDTOHashMap.get(DocumentType.Passport);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Drivers_License)){
            return regFilesDTOHashMap.get(DocumentType.Drivers_License);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Residence_Permit)){
            return regFilesDTOHashMap.get(DocumentType.Residence_Permit);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Visa)){
            return regFilesDTOHashMap.get(DocumentType.Visa);
        }else if (regFilesDTOHashMap.containsKey(DocumentType.Business_Other)){
            return regFilesDTOHashMap.get(DocumentType.Business_Other);
        }
        return null;
    }


    /**
     * Resolves the file to send for one pending document, or null when the registration has no map
     * or the matching type is missing.
     */
    protected static AddressRegFilesDTO getAddressRegFilesDTO(OrderResponse.PendingDocument pendingDocument, AddressRegistrationDTO addressRegistrationDTO){

        HashMap<DocumentType,AddressRegFilesDTO> regFilesDTOHashMap = addressRegistrationDTO.getRegFilesDTOHashMap();
        if ( regFilesDTOHashMap == null){
            return null;
        }
        int docTypeId = pendingDocument.getDocument_type_id();
        // requiredDocument must be non-null, because switching on a null enum reference throws
        // NullPointerException.
        DIDXLRequiredDocument requiredDocument = DIDXLRequiredDocument.fromId(docTypeId);
        AddressRegFilesDTO addressRegFilesDTO = null;

        // Any DIDXLRequiredDocument constant without a case here leaves the result null. Cases
        // that are stacked together share one DocumentType, so both company registration requests
        // send the same certificate.
        switch (requiredDocument){
            // Only the first three cases use a priority chain; every other case is a single map
            // lookup.
            case PROOF_OF_ADDRESS: addressRegFilesDTO = getProofOfAddress(regFilesDTOHashMap);
            break;

            case SECOND_PROOF_OF_ADDRESS: addressRegFilesDTO = getSecondProofOfAddress(regFilesDTOHashMap);
            break;
            case ANY_ID: addressRegFilesDTO = getIDOfAuthorizedEmployeeOrEndUser(regFilesDTOHashMap);
            break;
            case ADDRESS: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Address_Details);
            break;

            case CHINESE_SERVICE_DESCRIPTION: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Service_Description);
            break;

            case COMPANY_REGISTRATION:
            case COMPANY_REGISTRATION_OR_END_USER_ID:
                addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Business_Registration_OR_Incorporation_Certificate);
            break;

            case PROOF_OF_TAX_NUMBER:
            case VAT_OR_COMPANY_REGISTRATION_NUMBER: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Tax_Certificate);
            break;

            case CODI_FISCALI_OR_VAT_NUMBER:
            case ITALY_CODI_FISCALI_OR_VAT_NUMBER: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Vat_Certificate);
            break;

            case ADDITIONAL_END_USER_INFO: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Final_Termination_Data);
            break;

            // Here a passport file is looked up directly, not through the identity chain.
            case PASS_PHOTO: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Passport);
            break;

            case LETTER_OF_INTENT: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Signed_LOI);
            break;

            case TELECOM_INVOICE: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.Copy_of_Phone_Bill);
            break;

            case VERIFIED_ID: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.VERIFIED_ID);
            break;

            case CALL_SCRIPT: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.CALL_SCRIPT);
            break;

            case VERIFIED_SELFIE: addressRegFilesDTO = regFilesDTOHashMap.get(DocumentType.VERIFIED_SELFIE);
            break;

        }

        return addressRegFilesDTO;
    }



    /**
     * Sends the company VAT/tax id and registration number. country_id is set only when both
     * lookups succeed, so a miss leaves any earlier value in the request.
     */
    protected static void setVatOrCompanyRegistrationNumber(AddressRegistrationDTO addressRegistrationDTO, DocumentRequestDTO documentRequestDTO){
        documentRequestDTO.setVat_number(addressRegistrationDTO.getCompanyVatTaxID());
        documentRequestDTO.setCompany_registration_number(addressRegistrationDTO.getCompanyRegNo());
        // Two steps: the local country id gives a CountryDTO, and its ISO2 code is then matched
        // against the provider's country list to get the id the request needs.
        CountryDTO countryDTO = CountryRepository.getInstance().getCountryDTO(addressRegistrationDTO.getAddressCountryID());
        if (countryDTO != null){
            Country country  = DIDXLAPIUtil.getCountry(countryDTO.getCountryISO2());
            if (country != null){
                documentRequestDTO.setCountry_id(country.getId());
            }
        }
    }

    /**
     * The same VAT/tax id is written twice, as vat_number and as document_data. Country resolution
     * then follows the same two lookups as setVatOrCompanyRegistrationNumber.
     */
    protected static void setVatNumberCodiFiscalOrVatNumber(AddressRegistrationDTO addressRegistrationDTO, DocumentRequestDTO documentRequestDTO){
        documentRequestDTO.setVat_number(addressRegistrationDTO.getCompanyVatTaxID());

        documentRequestDTO.setDocument_data(addressRegistrationDTO.getCompanyVatTaxID());
        CountryDTO countryDTO = CountryRepository.getInstance().getCountryDTO(addressRegistrationDTO.getAddressCountryID());
        if (countryDTO != null){
            Country country  = DIDXLAPIUtil.getCountry(countryDTO.getCountryISO2());
            if (country != null){
                documentRequestDTO.setCountry_id(country.getId());
            }
        }
    }

    /**
     * Copies the end user's name, phone number and email only; no country or company fields are
     * set.
     */
    protected static void setAdditionalEndUserInfo(AddressRegistrationDTO addressRegistrationDTO, DocumentRequestDTO documentRequestDTO){
        documentRequestDTO.setFirst_name(addressRegistrationDTO.getFirstName());
        documentRequestDTO.setLast_name(addressRegistrationDTO.getLastName());
        documentRequestDTO.setPhone_number(addressRegistrationDTO.getPhoneNo());
        documentRequestDTO.setEmail(addressRegistrationDTO.getClientEmailID());
    }

    /**
     * Fills the full postal address block along with the company and contact name. The address
     * description becomes additional_address_info.
     */
    protected static void setAddressInfo(AddressRegistrationDTO addressRegistrationDTO, DocumentRequestDTO documentRequestDTO){
        documentRequestDTO.setCompany_name(addressRegistrationDTO.getCompanyName());
        documentRequestDTO.setCompany_registration_number(addressRegistrationDTO.getCompanyRegNo());
        // The salutation is normalized rather than copied, so the request never receives null
        // here.
        documentRequestDTO.setSalutation(getSalutation(addressRegistrationDTO));
        documentRequestDTO.setFirst_name(addressRegistrationDTO.getFirstName());
        documentRequestDTO.setLast_name(addressRegistrationDTO.getLastName());
        documentRequestDTO.setStreet(addressRegistrationDTO.getStreet());
        documentRequestDTO.setHouse_number(addressRegistrationDTO.getHouseNumber());
        documentRequestDTO.setAdditional_address_info(addressRegistrationDTO.getAddressDescription());
        documentRequestDTO.setPostal_code(addressRegistrationDTO.getAddressPostalCode());
        documentRequestDTO.setCity(addressRegistrationDTO.getAddressCity());
        CountryDTO countryDTO = CountryRepository.getInstance().getCountryDTO(addressRegistrationDTO.getAddressCountryID());
        if (countryDTO != null){
            // If the ISO2 code has no provider match, country_id stays unset while every other
            // address field is filled.
            Country country  = DIDXLAPIUtil.getCountry(countryDTO.getCountryISO2());
            if (country != null){
                documentRequestDTO.setCountry_id(country.getId());
            }
        }
    }

    // Normalizes "Mr."/"Ms."/"Mr"/"Ms" to lowercase without a dot; other values pass through unchanged
    private static String getSalutation(AddressRegistrationDTO addressRegistrationDTO){

        String salutation = addressRegistrationDTO.getSalutation();
        if (salutation != null){
            // Example: "MR." loses its dot to become "MR", then is lowercased to "mr". A value
            // such as "Dr." matches no branch and is returned unchanged.
            if (salutation.equalsIgnoreCase("Mr.") || salutation.equalsIgnoreCase("Ms.")){
                salutation = salutation.replace(".","").toLowerCase();
            }else if (salutation.equalsIgnoreCase("Mr") || salutation.equalsIgnoreCase("Ms")){
                salutation = salutation.toLowerCase();
            }
        }else{
            // A missing salutation becomes an empty string instead of null.
            salutation = "";
        }
        return salutation;

    }


}
