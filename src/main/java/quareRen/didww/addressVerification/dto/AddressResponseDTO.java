/*
 * Reports the outcome of an address-verification flow. It holds an error code and message, a flag
 * for whether registration is needed, and one flag per created proof or verification step. It also
 * holds the resulting verification status, reject reasons, DID number and verification ID. Lombok
 * supplies getters, setters and toString, and the explicit setters below assign the is_-prefixed
 * flags.
 */
package quareRen.didww.addressVerification.dto;

import jalmenia.enums.ErrorCode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class AddressResponseDTO {
    private boolean need_registration = false;
    private String error_message = "";
    /**
     * Starts at the success code with an empty message, so a response reads as successful until a
     * caller overwrites both.
     */
    private String error_code = ErrorCode.success.displayStr;
    /**
     * All six step flags start false, and each is changed only through its own setter.
     */
    private boolean is_address_proof_created = false;
    private boolean is_identity_proof_created = false;
    private boolean is_permanent_proof_created = false;
    private boolean is_onetime_proof_created = false;
    private boolean is_requirement_validations_created = false;
    private boolean is_address_verifications_created = false;

    private String verification_status = "";
    private String verification_reject_reasons = "";
    private String did_number = "";
    private String verification_id = "";

    /**
     * Setters are named without the is_ prefix, and each only assigns its flag.
     */
    public void set_address_proof_created(boolean is_address_proof_created) {
        this.is_address_proof_created = is_address_proof_created;
    }
    public void set_identity_proof_created(boolean is_identity_proof_created) {
        this.is_identity_proof_created = is_identity_proof_created;
    }
    public void set_permanent_proof_created(boolean is_permanent_proof_created) {
        this.is_permanent_proof_created = is_permanent_proof_created;
    }
    public void set_onetime_proof_created(boolean is_onetime_proof_created) {
        this.is_onetime_proof_created = is_onetime_proof_created;
    }
    public void set_requirement_validations_created(boolean is_requirement_validations_created) {
        this.is_requirement_validations_created = is_requirement_validations_created;
    }
    public void set_address_verifications_created(boolean is_address_verifications_created) {
        this.is_address_verifications_created = is_address_verifications_created;
    }
}
