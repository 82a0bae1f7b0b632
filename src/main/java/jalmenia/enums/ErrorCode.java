/*
 * Outcome codes of an address verification, from success through checks on each kind of proof
 * (presence, count, type, extension, file size) to required personal and business fields.
 */
package jalmenia.enums;

/**
 * Codes of an address verification's outcome; each code's text is its own name.
 */
public enum ErrorCode {
    success,
    invalid_did,
    invalid_identity_type,
    requirements_null_data,
    address_verification,
    requirement_validations,
    /**
     * Codes are grouped by proof kind, and each group closes with a summary code: onetime_proof,
     * address_proof, permanent_proof and identity_proof follow their detailed checks.
     */
    personal_onetime_supporting_document,
    business_onetime_supporting_document,
    personal_onetime_proof_extension,
    business_onetime_proof_extension,
    personal_onetime_supporting_document_file_size,
    business_onetime_supporting_document_file_size,
    onetime_proof,
    address_proof_qty,
    address_proof_extension,
    address_proof_type,
    address_proof_file_size,
    address_proof,
    personal_permanent_supporting_document,
    business_permanent_supporting_document,
    personal_permanent_supporting_document_extension,
    business_permanent_supporting_document_extension,
    personal_permanent_supporting_document_file_size,
    business_permanent_supporting_document_file_size,
    permanent_proof,
    personal_proof_qty,
    business_proof_qty,
    personal_proof_extension,
    business_proof_extension,
    personal_proof_type,
    business_proof_type,
    personal_proof_file_size,
    business_proof_file_size,
    identity_proof,
    personal_mandatory_fields,
    business_mandatory_fields,
    place_of_birth_country,
    first_name,
    last_name;

    public final String displayStr;

    ErrorCode() {
        // name() returns the constant's identifier, so displayStr is exactly that, e.g.
        // "address_proof_qty", and renaming a constant changes the text it reports.
        this.displayStr = name();
    }
}
