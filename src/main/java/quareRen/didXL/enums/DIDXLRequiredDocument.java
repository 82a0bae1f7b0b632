/*
 * Lists provider document requirements by numeric id, each tagged with a Business or Address
 * DocumentGroup, and translates them into the local DocumentType. Ids are resolved with fromId,
 * which rejects unknown values, so the two static sets let a caller test an id as ignored or
 * non-file before resolving it. The DocumentType mapping is many-to-one, so it cannot be reversed
 * to a single requirement.
 */
package quareRen.didXL.enums;

import didaddressregistration.enums.DocumentGroup;
import didaddressregistration.enums.DocumentType;

import java.util.Set;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum DIDXLRequiredDocument {
    /**
     * Ids are not contiguous: 4 and 10 have no constant, and fromId throws for them.
     */
    COMPANY_REGISTRATION_OR_END_USER_ID(1, "Company registration OR end-user-ID", DocumentGroup.Business),
    ANY_ID(2, "Any ID", DocumentGroup.Business),
    PROOF_OF_ADDRESS(3, "Proof of address (eg. last utility bill)", DocumentGroup.Address),
    ADDRESS(5, "Address", DocumentGroup.Address),
    CHINESE_SERVICE_DESCRIPTION(6, "Chinese Service Description", DocumentGroup.Business),
    COMPANY_REGISTRATION(7, "Company registration", DocumentGroup.Business),
    SECOND_PROOF_OF_ADDRESS(8, "Second proof of address (eg. utility bill)", DocumentGroup.Address),
    PROOF_OF_TAX_NUMBER(9, "Proof of tax number", DocumentGroup.Business),
    ITALY_CODI_FISCALI_OR_VAT_NUMBER(11, "Italy - proof off Codi Fiscali OR VAT number", DocumentGroup.Business),
    CODI_FISCALI_OR_VAT_NUMBER(12, "Codi Fiscali OR VAT number", DocumentGroup.Business),
    ADDITIONAL_END_USER_INFO(13, "Additional end user info", DocumentGroup.Business),
    VAT_OR_COMPANY_REGISTRATION_NUMBER(14, "VAT or Company registration number", DocumentGroup.Business),
    PASS_PHOTO(15, "Pass Photo", DocumentGroup.Business),
    LETTER_OF_INTENT(16, "Letter of intent", DocumentGroup.Business),
    TELECOM_INVOICE(17, "Proof of address (last telecom invoice)", DocumentGroup.Address),
    VERIFIED_ID(18, "ID - Verified via 3rd party app", DocumentGroup.Business),
    CALL_SCRIPT(19, "Call script", DocumentGroup.Business),
    VERIFIED_SELFIE(20, "Verified Selfie", DocumentGroup.Business);

    private final int id;
    private final String description;
    private final DocumentGroup group;

    /**
     * Holds ids that have no constant here; checking this set first avoids the
     * IllegalArgumentException that fromId raises for 4 or 10.
     */
    private static final Set<Integer> IGNORED_DOCUMENT_TYPE_SET = Set.of(4, 10);
    /**
     * Static fields are initialised after the enum constants, so reading their ids here is valid;
     * the set holds 12 and 13, and Set.of makes both sets immutable.
     */
    private static final Set<Integer> NON_FILE_DOCUMENT_TYPE_SET = Set.of(CODI_FISCALI_OR_VAT_NUMBER.id, ADDITIONAL_END_USER_INFO.id);

    public static DIDXLRequiredDocument fromId(int id) {
        for (DIDXLRequiredDocument document : values()) {
            if (document.getId() == id) {
                return document;
            }
        }
        // Unlike DIDXLNumberType.fromId, an unmatched id throws here instead of returning a
        // fallback.
        throw new IllegalArgumentException("Invalid Document Type ID: " + id);
    }

    public DocumentType toDocumentType() {
        // A switch expression over the enum must cover every constant, so adding a constant
        // without a case here fails to compile.
        return switch (this) {
            case COMPANY_REGISTRATION_OR_END_USER_ID, COMPANY_REGISTRATION, VAT_OR_COMPANY_REGISTRATION_NUMBER ->
                    DocumentType.Business_Registration_OR_Incorporation_Certificate;
            case ANY_ID -> DocumentType.National_ID;
            // Three different requirements collapse to Utility_Bill here, for example ids 3, 8 and
            // 17.
            case PROOF_OF_ADDRESS, SECOND_PROOF_OF_ADDRESS, TELECOM_INVOICE -> DocumentType.Utility_Bill;
            case ADDRESS -> DocumentType.Address_Details;
            case CHINESE_SERVICE_DESCRIPTION -> DocumentType.Service_Description;
            case PROOF_OF_TAX_NUMBER -> DocumentType.Tax_Certificate;
            case ITALY_CODI_FISCALI_OR_VAT_NUMBER, CODI_FISCALI_OR_VAT_NUMBER -> DocumentType.Vat_Certificate;
            case ADDITIONAL_END_USER_INFO -> DocumentType.Final_Termination_Data;
            case PASS_PHOTO -> DocumentType.Passport;
            case LETTER_OF_INTENT -> DocumentType.Signed_LOI;
            case VERIFIED_ID -> DocumentType.VERIFIED_ID;
            case CALL_SCRIPT -> DocumentType.CALL_SCRIPT;
            case VERIFIED_SELFIE -> DocumentType.VERIFIED_SELFIE;
        };
    }

    public static boolean isIgnoredDocumentType(int documentTypeID) {
        return IGNORED_DOCUMENT_TYPE_SET.contains(documentTypeID);
    }

    public static boolean isNonFileDocumentType(int documentTypeID) {
        return NON_FILE_DOCUMENT_TYPE_SET.contains(documentTypeID);
    }
}
