/*
 * Turns an AddressRegistrationDTO into the AddressRequestDTO sent for DID address verification.
 * Text fields are trimmed, country IDs become ISO2 codes, and each uploaded document blob is
 * written to disk under a folder named by the first DID number, with its file path recorded in the
 * request. getAddressVerificationDTOForDIDWW drives the whole flow. It must set the DID numbers
 * before any document step, because each document step builds its folder from
 * getDid_numbers().getFirst(). It must also set the identity type before setBusinessProofData,
 * which reads it to pick the personal or business lists, and isInsideDirectory guards every write.
 */
package jalmenia;

import country.CountryDTO;
import country.CountryRepository;

import quareRen.didww.addressVerification.dto.AddressRequestDTO;

import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;
import didaddressregistration.enums.DocumentGroup;
import didaddressregistration.enums.DocumentType;
import didaddressregistration.enums.RegistrationType;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.FileService;

public class AddressRegistrationHelper {
    static Logger logger = LoggerFactory.getLogger(AddressRegistrationHelper.class.getName());

    /**
     * Resolves fileName against the absolute, normalized folder and accepts it only if the result
     * lies strictly below that folder. Path.startsWith compares whole name elements, so base
     * /data/123 does not contain /data/1234. Example: "../x/a.pdf" under /data/123 normalizes to
     * /data/x/a.pdf and is rejected, "a.pdf" gives /data/123/a.pdf and is accepted, and "."
     * resolves to the folder itself and fails the equals check. An absolute name passes only if it
     * already lies under the folder. A null name returns true, so callers still pass it to the
     * save.
     */
    private static boolean isInsideDirectory(String directoryPath, String fileName) {
        if (fileName == null) {
            return true;
        }
        try {
            Path base = Paths.get(directoryPath).toAbsolutePath().normalize();
            Path target = base.resolve(fileName).normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Looks up one document type. When it is present, the method writes the blob and returns the
     * stored file path. When the map is null or lacks that type, it returns "", so the caller's
     * setter gets an empty value.
     */
    public static String getDocumentByType(DocumentType documentType, AddressRegistrationDTO addressRegistrationDTO, AddressRequestDTO addressRequestDTO) {
        HashMap<DocumentType, AddressRegFilesDTO> regFilesDTOHashMap = addressRegistrationDTO.getRegFilesDTOHashMap();
        if (regFilesDTOHashMap != null && regFilesDTOHashMap.containsKey(documentType)) {
            AddressRegFilesDTO addressRegFilesDTO = regFilesDTOHashMap.get(documentType);
            // The folder is the configured base joined to the first DID number by plain
            // concatenation, with no separator added, so the base value decides whether the number
            // becomes a subfolder or a name suffix. An empty DID list makes getFirst throw
            // NoSuchElementException.
            String directoryPath = DidwwApiConstants.files_for_encryption + addressRequestDTO.getDid_numbers().getFirst();
            if (isInsideDirectory(directoryPath, addressRegFilesDTO.getFilePath())) {
                String savedFilePath = FileService.saveFileFromBlob(addressRegFilesDTO.getBlob(), directoryPath, addressRegFilesDTO.getFilePath());
                logger.info("saved file path: {}", savedFilePath);
            } else {
                logger.warn("file name resolves outside directory, not saved: {}", addressRegFilesDTO.getFilePath());
            }

            // The path is returned even when the save was refused, so the request can name a file
            // that was not written.
            return addressRegFilesDTO.getFilePath();
        }
        return "";
    }
    /**
     * Collects every Address-group document whose value is 17 or less. Each one is saved like a
     * single document, then its file path and trimmed type name are appended together to the two
     * address-proof lists, so index i of one list belongs to index i of the other.
     */
    public static void setAddressProofData(AddressRegistrationDTO addressRegistrationDTO, AddressRequestDTO addressRequestDTO) {
        HashMap<DocumentType, AddressRegFilesDTO> regFilesDTOHashMap = addressRegistrationDTO.getRegFilesDTOHashMap();
        if (regFilesDTOHashMap != null) {

            // Entries reach the proof lists in HashMap iteration order, which is unspecified.
            for (DocumentType documentType : regFilesDTOHashMap.keySet()) {
                if (documentType.group == DocumentGroup.Address && documentType.value <= 17) {

                    AddressRegFilesDTO addressRegFilesDTO = regFilesDTOHashMap.get(documentType);
                    String directoryPath = DidwwApiConstants.files_for_encryption + addressRequestDTO.getDid_numbers().getFirst();
                    if (isInsideDirectory(directoryPath, addressRegFilesDTO.getFilePath())) {
                        String savedFilePath = FileService.saveFileFromBlob(addressRegFilesDTO.getBlob(), directoryPath, addressRegFilesDTO.getFilePath());
                        logger.info("saved file path: {}", savedFilePath);
                    } else {
                        logger.warn("file name resolves outside directory, not saved: {}", addressRegFilesDTO.getFilePath());
                    }

                    // The lists returned by the getters are appended to in place; a null list
                    // throws NullPointerException here.
                    addressRequestDTO.getAddress_proof_file_path().add(addressRegFilesDTO.getFilePath());
                    addressRequestDTO.getAddress_proof_type().add(documentType.name.trim());
                }
            }
        }
    }

    /**
     * Same as the address case, for Business-group documents, which go into the personal-proof
     * lists for a Personal identity and into the business-proof lists otherwise.
     */
    public static void setBusinessProofData(AddressRegistrationDTO addressRegistrationDTO, AddressRequestDTO addressRequestDTO) {
        HashMap<DocumentType, AddressRegFilesDTO> regFilesDTOHashMap = addressRegistrationDTO.getRegFilesDTOHashMap();
        if (regFilesDTOHashMap != null) {

            for (DocumentType documentType : regFilesDTOHashMap.keySet()) {
                if (documentType.group == DocumentGroup.Business && documentType.value <= 17) {

                    AddressRegFilesDTO addressRegFilesDTO = regFilesDTOHashMap.get(documentType);
                    String directoryPath = DidwwApiConstants.files_for_encryption + addressRequestDTO.getDid_numbers().getFirst();
                    if (isInsideDirectory(directoryPath, addressRegFilesDTO.getFilePath())) {
                        String savedFilePath = FileService.saveFileFromBlob(addressRegFilesDTO.getBlob(), directoryPath, addressRegFilesDTO.getFilePath());
                        logger.info("saved file path: {}", savedFilePath);
                    } else {
                        logger.warn("file name resolves outside directory, not saved: {}", addressRegFilesDTO.getFilePath());
                    }

                    // The identity type has to be set before this call; an unset or any other
                    // value sends every document to the business lists.
                    boolean personal = RegistrationType.Personal.displayStr.equals(addressRequestDTO.getIdentity_type());
                    (personal ? addressRequestDTO.getPersonal_proof_file_path() : addressRequestDTO.getBusiness_proof_file_path()).add(addressRegFilesDTO.getFilePath());
                    (personal ? addressRequestDTO.getPersonal_proof_type() : addressRequestDTO.getBusiness_proof_type()).add(documentType.name.trim());
                }
            }
        }
    }

    /**
     * Builds the request field by field; each optional text field becomes its trimmed value, or ""
     * when null, so none of these fields carries null.
     */
    public static AddressRequestDTO getAddressVerificationDTOForDIDWW(AddressRegistrationDTO addressRegistrationDTO, List<String> didNumbers) {
        AddressRequestDTO addressRequestDTO = new AddressRequestDTO();
        // Set first, because every document step below reads the first DID number to build its
        // folder.
        addressRequestDTO.setDid_numbers(didNumbers);
        addressRequestDTO.setFirst_name(addressRegistrationDTO.getFirstName() != null ? addressRegistrationDTO.getFirstName().trim() : "");
        addressRequestDTO.setLast_name(addressRegistrationDTO.getLastName() != null ? addressRegistrationDTO.getLastName().trim() : "");
        addressRequestDTO.setPhone_number(addressRegistrationDTO.getPhoneNo() != null ? addressRegistrationDTO.getPhoneNo().trim() : "");

        addressRequestDTO.setId_number(addressRegistrationDTO.getIDNumber() != null ? addressRegistrationDTO.getIDNumber().trim() : "");
        addressRequestDTO.setBirth_date(addressRegistrationDTO.getBirthDate() != null ? addressRegistrationDTO.getBirthDate().trim() : "");

        addressRequestDTO.setCompany_name(addressRegistrationDTO.getCompanyName() != null ? addressRegistrationDTO.getCompanyName().trim() : "");
        addressRequestDTO.setCompany_reg_number(addressRegistrationDTO.getCompanyRegNo() != null ? addressRegistrationDTO.getCompanyRegNo().trim() : "");
        addressRequestDTO.setVat_id(addressRegistrationDTO.getCompanyVatTaxID() != null ? addressRegistrationDTO.getCompanyVatTaxID().trim() : "");
        addressRequestDTO.setPersonal_tax_id(addressRegistrationDTO.getPersonalTaxID() != null ? addressRegistrationDTO.getPersonalTaxID().trim() : "");

        // Country IDs are looked up in the shared CountryRepository; an unknown ID, or a country
        // without an ISO2 code, gives "".
        CountryDTO countryDTO = CountryRepository.getInstance().getCountryDTO(addressRegistrationDTO.getBirthCountryID());
        addressRequestDTO.setPlace_of_birth_country(countryDTO != null && countryDTO.getCountryISO2() != null ? countryDTO.getCountryISO2() : "");

        countryDTO = CountryRepository.getInstance().getCountryDTO(addressRegistrationDTO.getAddressCountryID());
        addressRequestDTO.setAddress_country(countryDTO != null && countryDTO.getCountryISO2() != null ? countryDTO.getCountryISO2() : "");
        addressRequestDTO.setCity_name(addressRegistrationDTO.getAddressCity() != null ? addressRegistrationDTO.getAddressCity().trim() : "");
        addressRequestDTO.setPostal_code(addressRegistrationDTO.getAddressPostalCode() != null ? addressRegistrationDTO.getAddressPostalCode().trim() : "");
        addressRequestDTO.setAddress(addressRegistrationDTO.getAddress() != null ? addressRegistrationDTO.getAddress().trim() : "");

        // The four supporting documents are single files, each saved and stored under its own
        // type; a missing one leaves its field as "".
        addressRequestDTO.setPersonal_permanent_supporting_document(getDocumentByType(DocumentType.Personal_Permanent_Supporting_Document, addressRegistrationDTO, addressRequestDTO));
        addressRequestDTO.setBusiness_permanent_supporting_document(getDocumentByType(DocumentType.Business_Permanent_Supporting_Document, addressRegistrationDTO, addressRequestDTO));
        addressRequestDTO.setPersonal_onetime_supporting_document(getDocumentByType(DocumentType.Personal_Onetime_Supporting_Document, addressRegistrationDTO, addressRequestDTO));
        addressRequestDTO.setBusiness_onetime_supporting_document(getDocumentByType(DocumentType.Business_Onetime_Supporting_Document, addressRegistrationDTO, addressRequestDTO));
        // Any type value other than the Personal one is reported as Business. This must run before
        // setBusinessProofData, which reads it.
        addressRequestDTO.setIdentity_type(addressRegistrationDTO.getType() == RegistrationType.Personal.value ? RegistrationType.Personal.displayStr : RegistrationType.Business.displayStr);

        // Both proof steps append to lists, so running them twice on the same request would add
        // every entry twice.
        setAddressProofData(addressRegistrationDTO, addressRequestDTO);
        setBusinessProofData(addressRegistrationDTO, addressRequestDTO);

        return addressRequestDTO;
    }
}
