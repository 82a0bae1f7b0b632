/*
 * Runs identity and address verification for phone numbers (DIDs) against a remote numbering API,
 * reached through the shared DIDWWAPI instance. fetchMultipartFormData is the main path. It looks
 * up each DID, reads the requirement linked to the first one and validates the request DTO. It
 * then creates an identity and an address, encrypts and uploads proof files through an external
 * script, posts a requirement validation and finally one address verification, recording progress
 * and the first failure in an AddressResponseDTO. Its boolean helpers return true to mean "stop",
 * having already written an error code, a message and usually a "rejected" status. The other
 * public methods answer lookups (requirements by DID or by country, verification status, template
 * URLs) as JSON strings built on preset default objects.
 */
package quareRen.didww.addressVerification;

import quareRen.didww.addressVerification.dto.AddressRequestDTO;
import quareRen.didww.addressVerification.dto.AddressResponseDTO;
import quareRen.didww.apiService.DIDWWAPI;
import quareRen.didww.enums.DIDWWMandatoryFields;
import quareRen.didww.request.RequestBodyUtil;
import quareRen.didww.request.RequestJsonStructure;
import quareRen.didww.response.ResponseJsonStructure;

import jalmenia.DidwwApiConstants;
import jalmenia.enums.ErrorCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle with identity and address verification
 */
public class DIDWWAddressVerificationUtil {

    /**
     * Set only by the servlet-request constructor; after the no-argument constructor it stays
     * null, so any code that reads it must allow for null.
     */
    HttpServletRequest request = null;

    /**
     * Static so that the static helpers, such as isVerificationApproved, can log through the same
     * logger as the instance methods.
     */
    static Logger logger = LoggerFactory.getLogger(DIDWWAddressVerificationUtil.class);

    /**
     * Taken from DIDWWAPI.getInstance() in both constructors, and every instance method reaches
     * the remote API through it. The static methods cannot see this field, so they call
     * getInstance() themselves.
     */
    private final DIDWWAPI didwwAPI;

    /**
     * Use this constructor when no servlet request is at hand. None of the shown methods need the
     * request.
     */
    public DIDWWAddressVerificationUtil() {
        this.didwwAPI = DIDWWAPI.getInstance();
    }

    public DIDWWAddressVerificationUtil(HttpServletRequest request) {
        this.request = request;
        this.didwwAPI = DIDWWAPI.getInstance();
    }

    /**
     * The second argument makes the API search by number. Callers then either compare the returned
     * number with the requested one (getRequirementsByDID, fetchMultipartFormData) or take the
     * first hit as it is (getAddress_verificationsByDid).
     */
    public ResponseJsonStructure utilGetDidByNumber(String number) {
        return didwwAPI.getDid(number,"number");
    }

    /**
     * Follows a related link taken from a DID response. The result's data feeds both the
     * requirement checks in fetchMultipartFormData and the summary built by getRequirementsByDID.
     */
    public ResponseJsonStructure.WithData utilGetRequirementsByUrl(String url) {
        return didwwAPI.getDataByLink(url);
    }

    /**
     * Resolves a supporting-document template link. A result with null data means no template of
     * that kind applies; the permanent and one-time steps use exactly that to decide whether a
     * file must be supplied.
     */
    public ResponseJsonStructure.WithData utilGetTemplateUrlByUrl(String url) {
        return didwwAPI.getTemplateUrlByUrl(url);
    }

    /**
     * Here the argument is a related link taken from a DID's address_verification relationship;
     * the "url" mode tells getAddress_verifications to treat it as a link rather than an id.
     */
    public ResponseJsonStructure.WithData utilGetAddress_verificationsByUrl(String url) {
        return didwwAPI.getAddress_verifications(url,"url");
    }

    /**
     * Static so that isVerificationApproved can query by verification id without an instance. The
     * "id" mode is the counterpart of the "url" mode in the method above.
     */
    public static ResponseJsonStructure.WithData utilGetAddress_verificationsByID(String id) {
        return DIDWWAPI.getInstance().getAddress_verifications(id,"id");
    }

    /**
     * Creates the identity first because the address request needs its id, so the two remote calls
     * cannot be swapped. Failures come back as a JSON string rather than an exception: {"error":
     * detail of the first error} when a call fails, or {"identity_id", "address_id"} on success.
     * Only the first error's detail is kept, even when several are returned.
     */
    public String utilCreateIdentityAndAddress(AddressRequestDTO addressRequestDTO) {

        // The DTO holds an ISO code for the birth country, and it is turned into a remote country
        // id here. The code expects at least one match: with an empty data array, element 0
        // throws, and inside fetchMultipartFormData that ends as error code 500.
        String country_id = didwwAPI.getCountry(addressRequestDTO.getPlace_of_birth_country(),"iso").
                getData()[0].getId();

        RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getMessageForIdentityCreateRequest(addressRequestDTO.getFirst_name(),
                addressRequestDTO.getLast_name(), addressRequestDTO.getPhone_number(), addressRequestDTO.getId_number(),
                addressRequestDTO.getBirth_date(), addressRequestDTO.getCompany_name(), addressRequestDTO.getCompany_reg_number(),
                addressRequestDTO.getVat_id(), addressRequestDTO.getIdentity_description(), addressRequestDTO.getPersonal_tax_id(),
                addressRequestDTO.getIdentity_type(), country_id);

        // The request body built above carries all identity fields as given, including empty
        // strings for fields that do not apply to the identity type.
        ResponseJsonStructure.WithData identity = didwwAPI.createIdentity(requestBody);

        // Returning here means no address is attempted. Callers recognise this outcome only by the
        // presence of the "error" key.
        if (identity.getErrors() != null && identity.getErrors().length > 0) {
            JSONObject jsonObject = new JSONObject()
                    .put("error", identity.getErrors()[0].getDetail());
            return jsonObject.toString();
        }

        String identity_id = identity.getData().getId();

        // The variable is reused for the address country, which may differ from the birth country.
        // The identity request is already built, so overwriting the variable does not change it.
        country_id = didwwAPI.getCountry(addressRequestDTO.getAddress_country(),"iso").
                getData()[0].getId();

        // The identity id links the new address to the identity just created.
        requestBody = RequestBodyUtil.getMessageForAddressCreateRequest(addressRequestDTO.getCity_name(),
                addressRequestDTO.getPostal_code(), addressRequestDTO.getAddress(), addressRequestDTO.getAddress_description(),
                identity_id, country_id);

        ResponseJsonStructure.WithData address = didwwAPI.createAddress(requestBody);

        // If the address call fails, the identity created above stays in place, and the result
        // carries only the error, not the identity id.
        if (address.getErrors() != null && address.getErrors().length > 0) {
            JSONObject jsonObject = new JSONObject()
                    .put("error", address.getErrors()[0].getDetail());
            return jsonObject.toString();
        }
        String address_id = address.getData().getId();
        // Both ids are returned together because the proof steps in fetchMultipartFormData attach
        // some files to the identity and others to the address.
        JSONObject jsonObject = new JSONObject()
                .put("identity_id", identity_id)
                .put("address_id", address_id);

        return jsonObject.toString();
    }

    /**
     * Returns the proof type id as a plain string. Callers treat null or empty as "no such proof
     * type for this entity" and skip the file instead of failing.
     */
    public String utilGetProof_type(String entity_type, String name) {
        return didwwAPI.getProof_type(entity_type, name);
    }

    /**
     * Registers a file that encrypt_file has already encrypted, keyed by the fingerprint read from
     * the script. The returned id may be null or empty; proofs and the one-time verification field
     * reference it.
     */
    public String utilCreateEncrypted_files(String fingerprint, String description, String file_name) {
        return didwwAPI.createEncrypted_files(fingerprint, description, file_name);
    }

    /**
     * entity_type names the owner collection ("identities" or "addresses" in this class) and
     * entity_id is that owner's id. The "proofs" argument selects the resource;
     * utilCreateProofForSupportingDocument reuses createProof with a different resource name.
     */
    public ResponseJsonStructure.WithData utilCreateProof(String encrypted_file_id, String proof_type_id, String entity_id,
                                                          String entity_type) {

        RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getMessageForProofCreateRequest(encrypted_file_id,
                proof_type_id, entity_id, entity_type);

        // The body is built first so that its field layout stays in RequestBodyUtil; this method
        // only chooses the resource.
        return didwwAPI.createProof(requestBody,"proofs");
    }

    /**
     * Parameter order is requirement, address, identity. checkRequirementValidations passes its
     * values in this order, even though its own signature lists identity before address.
     */
    public ResponseJsonStructure.WithData utilRequirement_validations(String ID_of_requirements, String ID_of_Address, String ID_of_Identity) {

        RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getMessageForRequirementValidationsCreateRequest(
                ID_of_requirements, ID_of_Address, ID_of_Identity);

        return didwwAPI.requirement_validations(requestBody);
    }

    /**
     * onetime_file_id is the id built in validateAndCreateOneTimeProof, or an empty string when no
     * one-time document was needed. did_ids holds every DID id gathered in fetchMultipartFormData,
     * so one verification covers all requested numbers.
     */
    public ResponseJsonStructure.WithData utilAddress_verifications(String service_description, String callback_url,
                                                                    String callback_method, String onetime_file_id, List<String> did_ids, String address_id) {


        RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getMessageForAddressVerificationsCreateRequest(service_description,
                callback_url, callback_method, onetime_file_id, did_ids, address_id);

        return didwwAPI.postAddress_verifications(requestBody);
    }

    /**
     * Defaults that getRequirementsByDID overwrites. After an early return such as "DID is not
     * found!" or a null requirement, the output still has every key, with zero quantities, empty
     * strings and JSON null mandatory lists.
     */
    public JSONObject initializeGetRequirementsByDid() {

        JSONObject response = new JSONObject();

        response.put("awaiting_registration", false);

        response.put("personal_area_level", "");
        response.put("business_area_level", "");
        response.put("address_area_level", "");

        response.put("personal_proof_qty", 0);
        response.put("business_proof_qty", 0);
        response.put("address_proof_qty", 0);

        // JSON null rather than an empty array, so clients can tell "not yet known" apart from "no
        // mandatory fields".
        response.put("personal_mandatory_fields", JSONObject.NULL);
        response.put("business_mandatory_fields", JSONObject.NULL);

        response.put("restriction_message", "");

        response.put("personal_permanent_document_template_url", "");
        response.put("business_permanent_document_template_url", "");
        response.put("personal_onetime_document_template_url", "");
        response.put("business_onetime_document_template_url", "");

        response.put("service_description_required", false);

        // Early error returns in getRequirementsByDID replace this success code with "invalid_did"
        // or "requirements_null_data".
        response.put("requirement_error_code", ErrorCode.success.displayStr);

        response.put("identity_type","");
        response.put("error_message", "");
        return response;
    }


    /**
     * Attaches a permanent supporting document to an identity. It sends the encrypted file id, the
     * template id read from the template response and the identity id, through createProof with a
     * different resource name than ordinary proofs.
     */
    public ResponseJsonStructure.WithData utilCreateProofForSupportingDocument(String ID_of_encrypted_files, String ID_of_supporting_document_templates, String ID_of_Identity) {

        RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getMessageForPermanent_supporting_documentsCreateRequest(ID_of_encrypted_files, ID_of_supporting_document_templates, ID_of_Identity);

        return didwwAPI.createProof(requestBody,"permanent_supporting_documents");
    }

    /**
     * Summarises as a JSON string what a DID needs for registration. It chains three kinds of
     * lookup: the DID by number, the requirement behind the first included resource's link, then
     * four template links. Each template URL key keeps its empty default when its lookup returns
     * no data.
     */
    public String getRequirementsByDID(String didNumber) {

        JSONObject response = initializeGetRequirementsByDid();

        ResponseJsonStructure did = utilGetDidByNumber(didNumber);

        // The comparison is exact string equality, so a hit whose number is written differently
        // from the request, for example with or without a leading plus, is treated as not found.
        if (did == null || did.getData().length == 0 || !did.getData()[0].getAttributes().getNumber().equals(didNumber)) {
            response.put("error_message", "DID is not found!");
            response.put("requirement_error_code", "invalid_did");
            return response.toString();
        }
        String did_id = did.getData()[0].getId();
        // The DID id is only logged here; this summary does not need it for further calls.
        logger.info("did_id {}", did_id);

        boolean awaiting_registration = did.getData()[0].getAttributes().isAwaiting_registration();
        // awaiting_registration is written before the requirement lookup, so it survives the early
        // return below.
        response.put("awaiting_registration", awaiting_registration);

        // The requirement link is read from the first included resource, not from the DID's own
        // relationships, and the code expects that entry to be present.
        String requirement_url = did.getIncluded()[0].getRelationships().getRequirement().getLinks().getRelated();

        ResponseJsonStructure.WithData requirements = utilGetRequirementsByUrl(requirement_url);

        // Without requirement data none of the attributes below can be read, so the method stops
        // with requirements_null_data.
        if (requirements == null || requirements.getData() == null) {
            response.put("error_message", "Data in requirements is null");
            response.put("requirement_error_code", "requirements_null_data");

            return response.toString();
        }

        // Logged only; the requirement id matters in fetchMultipartFormData, where it feeds the
        // requirement validation.
        String requirement_id = requirements.getData().getId();
        logger.info("requirement_id {}", requirement_id);

        // identity_type tells the client whether personal, business or any identity is accepted;
        // checkInitialValidation applies the same attribute when a registration is submitted.
        String identity_type = requirements.getData().getAttributes().getIdentity_type();
        String personal_area_level = requirements.getData().getAttributes().getPersonal_area_level();
        String business_area_level = requirements.getData().getAttributes().getBusiness_area_level();
        String address_area_level = requirements.getData().getAttributes().getAddress_area_level();

        int personal_proof_qty = requirements.getData().getAttributes().getPersonal_proof_qty();
        logger.info("personal_proof_qty {}", personal_proof_qty);

        int business_proof_qty = requirements.getData().getAttributes().getBusiness_proof_qty();
        logger.info("business_proof_qty {}", business_proof_qty);

        int address_proof_qty = requirements.getData().getAttributes().getAddress_proof_qty();
        logger.info("address_proof_qty {}", address_proof_qty);
        boolean service_description_required = requirements.getData().getAttributes().isService_description_required();
        logger.info("service_description_required {}", service_description_required);

        String[] personal_mandatory_fields = requirements.getData().getAttributes().getPersonal_mandatory_fields();

        String[] business_mandatory_fields = requirements.getData().getAttributes().getBusiness_mandatory_fields();

        String restriction_message = requirements.getData().getAttributes().getRestriction_message();


        // Links are read for both personal and business documents whatever identity_type says, so
        // the answer covers either kind the caller may choose.
        String personal_permanent_document_url = requirements.getData().getRelationships().getPersonal_permanent_document().getLinks().getRelated();

        String business_permanent_document_url = requirements.getData().getRelationships().getBusiness_permanent_document().getLinks().getRelated();

        String personal_onetime_document_url = requirements.getData().getRelationships().getPersonal_onetime_document().getLinks().getRelated();

        String business_onetime_document_url = requirements.getData().getRelationships().getBusiness_onetime_document().getLinks().getRelated();


        // Four remote calls, one per template kind. Each result's data decides below whether its
        // URL replaces the empty default.
        ResponseJsonStructure.WithData personalPermanentDocumentObj = utilGetTemplateUrlByUrl(personal_permanent_document_url);
        ResponseJsonStructure.WithData businessPermanentDocumentObj = utilGetTemplateUrlByUrl(business_permanent_document_url);

        ResponseJsonStructure.WithData personalOnetimeDocumentObj = utilGetTemplateUrlByUrl(personal_onetime_document_url);
        ResponseJsonStructure.WithData businessOnetimeDocumentObj = utilGetTemplateUrlByUrl(business_onetime_document_url);


        // org.json drops a key when put with null, so a null attribute here removes the key
        // instead of storing null.
        response.put("identity_type", identity_type);

        response.put("personal_area_level", personal_area_level);
        response.put("personal_proof_qty", personal_proof_qty);

        // A missing list is stored as JSON null, so the key stays present where a plain null would
        // remove it.
        response.put("personal_mandatory_fields",personal_mandatory_fields == null ? JSONObject.NULL : personal_mandatory_fields);
        // When data is null the key keeps the empty-string default from the initializer, which the
        // client can read as "no template".
        if (personalPermanentDocumentObj.getData() != null) {
            response.put("personal_permanent_document_template_url", personalPermanentDocumentObj.getData().getAttributes().getUrl());
        }
        if (personalOnetimeDocumentObj.getData() != null) {
            response.put("personal_onetime_document_template_url", personalOnetimeDocumentObj.getData().getAttributes().getUrl());
        }

        response.put("business_area_level", business_area_level);

        response.put("business_proof_qty", business_proof_qty);
        response.put("business_mandatory_fields",business_mandatory_fields == null ? JSONObject.NULL : business_mandatory_fields);

        if (businessPermanentDocumentObj.getData() != null) {
            response.put("business_permanent_document_template_url", businessPermanentDocumentObj.getData().getAttributes().getUrl());
        }
        if (businessOnetimeDocumentObj.getData() != null) {
            response.put("business_onetime_document_template_url", businessOnetimeDocumentObj.getData().getAttributes().getUrl());
        }

        // Address fields are written last; they apply whichever identity kind is chosen.
        response.put("address_area_level", address_area_level);
        response.put("address_proof_qty", address_proof_qty);
        response.put("service_description_required", service_description_required);
        response.put("restriction_message", restriction_message);

        return response.toString();
    }

    /**
     * Encrypts one uploaded file by running an external script, and returns the first line the
     * script prints, which serves as the fingerprint for utilCreateEncrypted_files. The script
     * receives the file name as given, the DID's upload folder, the output folder and the API
     * mode. If the script prints nothing, the result is null, and the proof loops skip such a
     * file.
     */
    public String encrypt_file(String file_path,String didNumber) throws IOException {

        // The mode is passed on as the script's last argument.
        String mode = didwwAPI.getDidMode();
        logger.info("DidMode: {}", mode);

        try {

            // Called for its check only: it throws IOException when the name is absolute or leads
            // outside the DID's upload folder, so the script never runs on such a name. Its
            // returned File is not passed on; the script gets the original name.
            resolveUploadedFile(didNumber, file_path);

            String script_path = DidwwApiConstants.python_script;
            String command_version = DidwwApiConstants.python_command;
            // Without a configured interpreter the bare command "python" is used, which must then
            // be on the process's search path.
            if (command_version == null || command_version.isEmpty()) {
                command_version = "python";
            }

            // Arguments go in as separate array elements rather than one shell string, so a file
            // name containing spaces stays a single argument.
            ProcessBuilder builder = new ProcessBuilder(command_version, script_path, file_path,
                    DidwwApiConstants.files_for_encryption + didNumber +"/",DidwwApiConstants.encrypted_files, mode);

            // start throws IOException when the interpreter cannot be launched; the catch below
            // logs it and rethrows it.
            Process process = builder.start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Blocks until the script writes a first line or closes its output; any further output
            // lines are never read.
            String fingerprint = reader.readLine();

            String lines;

            // stderr is drained only after the fingerprint line is read and is echoed to standard
            // output line by line; the loop ends when the script closes its error stream.
            while ((lines = errorStream.readLine()) != null) {
                System.out.println("Error lines "+lines);
            }
            reader.close();
            errorStream.close();
            // The exit code is never read. A failing script shows only through a null or empty
            // fingerprint.
            process.destroy();

            return fingerprint;

        } catch (IOException e) {
            // The exception is logged and then rethrown unchanged, so in fetchMultipartFormData it
            // ends as error code 500 with its message.
            logger.error("Exception:", e);
            logger.error("Exception occurred during encrypting file");
            throw e;
        }
    }

    /**
     * Maps a client-given file name to a file inside files_for_encryption plus the DID number.
     * Both paths are made canonical before they are compared, so ".." segments are resolved first.
     * For a folder ending in 555, the name "a/../b.pdf" becomes that folder's b.pdf and is
     * accepted, while "../556/b.pdf" lands in a sibling folder and throws.
     */
    private File resolveUploadedFile(String didNumber, String fileName) throws IOException {
        File directory = new File(DidwwApiConstants.files_for_encryption + didNumber + "/").getCanonicalFile();
        // A null name or an absolute path is refused up front, before it is ever joined to the
        // folder.
        if (fileName == null || new File(fileName).isAbsolute()) {
            throw new IOException("Invalid file name: " + fileName);
        }
        File file = new File(directory, fileName).getCanonicalFile();
        // Path.startsWith compares whole name elements, so a sibling folder such as 5550 does not
        // count as lying inside 555. Equality with the folder itself is refused, so an empty name
        // or "." cannot resolve to the directory.
        if (!file.toPath().startsWith(directory.toPath()) || file.equals(directory)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * Runs the whole registration for the DTO's DIDs and returns the response DTO without
     * throwing: every step writes its outcome into addressResponseDto, and a true result from a
     * helper ends the run there. Order matters. Identity and address ids are needed by the proof
     * steps, the proofs come before the requirement validation, and the one-time encrypted file id
     * must exist before the verification is posted. Records created before a failing step are not
     * removed.
     */
    public AddressResponseDTO fetchMultipartFormData(AddressRequestDTO addressRequestDTO) {

        // One megabyte in bytes (1,048,576) from Commons IO, shared by all size checks; sizes are
        // compared in whole megabytes.
        long bytesPerMB = FileUtils.ONE_MB;
        AddressResponseDTO addressResponseDto = new AddressResponseDTO();
        try {

            /*
            Step 1: get did request by the did_number from the request.
                    then get did_id and verification_url from the did response.

            */
            String requirement_url = null;
            // Each DID must exist and still be awaiting registration without an approved
            // verification. The first DID that fails either test ends the whole run, so the
            // remaining numbers are not looked up.
            for (String did_number : addressRequestDTO.getDid_numbers()) {
                ResponseJsonStructure did = utilGetDidByNumber(did_number);

                if (did == null || did.getData().length == 0 || !did.getData()[0].getAttributes().getNumber().equals(did_number)) {
                    addressResponseDto.setError_message("DID is not found!");
                    addressResponseDto.setError_code(ErrorCode.invalid_did.displayStr);
                    return addressResponseDto;
                }
                // A true result means stop: either no registration is needed or an approved
                // verification already exists, and both cases are already recorded in the DTO.
                boolean isRegistrationNotNeeded = checkIfRegistrationNeededOrNot(addressResponseDto, did);

                if (isRegistrationNotNeeded) {
                    return addressResponseDto;
                }

                // Only the first DID's requirement link is used; the links of later DIDs are not
                // read.
                if (requirement_url == null || requirement_url.isEmpty()) {
                    requirement_url = did.getIncluded()[0].getRelationships().getRequirement().getLinks().getRelated();
                }
                // Appends to the DTO's own list, so the ids reach utilAddress_verifications
                // without being returned. Calling this method twice with the same DTO appends the
                // ids again.
                addressRequestDTO.getDid_ids().add(did.getData()[0].getId());
            }

        /*
            Step 2: get the requirements from the requirement url of the did response

         */
            ResponseJsonStructure.WithData requirements = utilGetRequirementsByUrl(requirement_url);

            // Any value other than "Personal" (ignoring case) selects the business branch in every
            // helper below, whether it reads "Business" or anything else.
            boolean is_personal_identity = addressRequestDTO.getIdentity_type().equalsIgnoreCase("Personal");

            // The requirement null check happens inside this helper, so the requirement lookup
            // result is first tested here.
            boolean isInitialValidationFailed = checkInitialValidation(addressRequestDTO, addressResponseDto, is_personal_identity, requirements);

            if (isInitialValidationFailed) {
                return addressResponseDto;
            }

        /*
            Step 3: use the response from steps 1 and 2 for creating the identity and address
                    then get identity_id and address_id from the responses respectively
         */
            logger.info("full address: {}",addressRequestDTO.getAddress());

            // Goes through the JSON-string form so that the same method also serves
            // createIdentityAndAddress; failures arrive as an "error" key, not as an exception.
            String identity_address = utilCreateIdentityAndAddress(addressRequestDTO);
            JSONObject identityObject = new JSONObject(identity_address);

            // The logged object holds either the error or both new ids.
            logger.info("identityObject: {}",identityObject);

            String error = null;
            // getString throws when the key is absent, which is the success case; the empty catch
            // leaves error as null.
            try {
                error = identityObject.getString("error");
            } catch (Exception ignored) {
            }

            if (error != null && !error.isEmpty()) {
                logger.error("error: {}", error);
                addressResponseDto.setError_message(error);
                // Every identity or address creation failure is reported as invalid_identity_type,
                // whatever the remote detail says; the detail itself goes into the message.
                addressResponseDto.setError_code(ErrorCode.invalid_identity_type.displayStr);

                addressResponseDto.setVerification_status("rejected");
                addressResponseDto.setVerification_reject_reasons(error);

                return addressResponseDto;
            }

            // Reached only without an error key, so both ids are present; a missing key would
            // throw into the outer catch.
            String identity_id = identityObject.getString("identity_id");
            String address_id = identityObject.getString("address_id");
            logger.info("identity_id {} address_id {}", identity_id, address_id);
        /*
            Step 4: use identity_id, proof_type_id and encrypted_file_id and get proof_id

         */

            List<String> valid = Arrays.asList("jpeg", "png", "jpg", "pdf");

            // Identity proofs run before the permanent document and the address proofs; each
            // helper stops the run at its first failing file.
            boolean isValidationFailed = validateAndCreateIdentityProof(bytesPerMB, addressResponseDto, addressRequestDTO, requirements, is_personal_identity, identity_id, valid);
            if (isValidationFailed) {
                return addressResponseDto;
            }

        /*
            Step 8: use the response from step 2 to get permanent_document_templates_id

         */


            isValidationFailed = validateAndCreatePermanentDocument(bytesPerMB, addressResponseDto, addressRequestDTO, requirements, is_personal_identity, identity_id, valid);
            // Runs only when the identity proofs passed, so a permanent document is never uploaded
            // for a request whose identity proofs were refused.
            if (isValidationFailed) {
                return addressResponseDto;
            }

            // Address proofs are attached to address_id, unlike the two steps above, which attach
            // to the identity.
            isValidationFailed = validateAndCreateAddressProof(bytesPerMB, addressResponseDto, addressRequestDTO, requirements, address_id, valid);
            if (isValidationFailed) {
                return addressResponseDto;
            }
        /*
            Step 12: Using requirement_id, identity_id and address_id, create the requirement validation.

         */

            String requirement_id = requirements.getData().getId();
            // The requirement id comes from the same requirement response that drove all the
            // checks above.
            logger.info("requirement_id {}", requirement_id);

            // Runs after all proofs exist, so the validation sees the files attached above.
            boolean isRequirementValidationFailed = checkRequirementValidations(addressResponseDto, requirement_id, identity_id, address_id);

            if (isRequirementValidationFailed) {
                return addressResponseDto;
            }

        /*
            Step 13: create the encrypted file of the onetime supporting document, if one is required

         */

            StringBuilder onetime_encrypted_id = new StringBuilder();
            // onetime_encrypted_id is an out-parameter: the helper appends the encrypted file id
            // to it, and it stays empty when the requirement has no one-time template.
            boolean isOnetimeValidationFailed = validateAndCreateOneTimeProof(is_personal_identity, bytesPerMB, addressResponseDto, addressRequestDTO, requirements, valid, onetime_encrypted_id);
            if (isOnetimeValidationFailed) {
                return addressResponseDto;
            }
        /*
            Step 14: use the address_id, the did ids and the onetime_encrypted_id for implementing the verifications API
         */

            String callback_url = DidwwApiConstants.verification_callback_url;
            // Passed on with the callback URL from configuration when the verification is created.
            String callback_method = "GET";

            // This last step returns nothing; it writes status or errors straight into
            // addressResponseDto, which is then returned below.
            createAddressVerificationTask(addressResponseDto, addressRequestDTO, callback_url, callback_method, requirements,
                    is_personal_identity, address_id, onetime_encrypted_id);

        } catch (Exception exception) {
            // Any exception from the steps above ends up here as code "500" with its message. That
            // includes an IOException from resolving or encrypting a file, and index errors when a
            // proof type list is shorter than its file list. verification_status is not set in
            // this case.
            logger.error("Exception:", exception);

            addressResponseDto.setError_code("500");
            addressResponseDto.setError_message(exception.getMessage());
        }

        return addressResponseDto;
    }

    /**
     * Returns true when the request must be refused. A requirement identity type of "Any" accepts
     * whichever type the DTO names; otherwise the types must match ignoring case. A requirement of
     * "Business" passes with a DTO type of "business" but fails with "Personal", giving
     * invalid_identity_type. In both accepted cases the names are checked first and the mandatory
     * fields only if the names pass. Missing requirement data is also a refusal.
     */
    private static boolean checkInitialValidation(AddressRequestDTO addressRequestDTO,
                                                  AddressResponseDTO addressResponseDto,
                                                  boolean is_personal_identity,
                                                  ResponseJsonStructure.WithData requirements) {
        boolean isInitialValidationFailed = false;
        if (requirements != null && requirements.getData() != null) {
            String identity_type = requirements.getData().getAttributes().getIdentity_type();
            if (!identity_type.equalsIgnoreCase("Any")) {
                if (identity_type.equalsIgnoreCase(addressRequestDTO.getIdentity_type())) {
                    isInitialValidationFailed = validateName(addressResponseDto,addressRequestDTO);

                    if (!isInitialValidationFailed) {
                        isInitialValidationFailed = checkMandatoryFieldsAndBirthCountry(addressResponseDto, requirements, addressRequestDTO, is_personal_identity);
                    }
                } else {
                    isInitialValidationFailed = true;
                    addressResponseDto.setError_message("Invalid identity type sent");
                    addressResponseDto.setError_code(ErrorCode.invalid_identity_type.displayStr);
                }
            } else {
                isInitialValidationFailed = validateName(addressResponseDto, addressRequestDTO);

                if (!isInitialValidationFailed) {
                    isInitialValidationFailed = checkMandatoryFieldsAndBirthCountry(addressResponseDto, requirements, addressRequestDTO, is_personal_identity);
                }
            }
        } else {
            isInitialValidationFailed = true;
            addressResponseDto.setError_message("Data in requirements is null");
            addressResponseDto.setError_code(ErrorCode.requirements_null_data.displayStr);
        }
        return isInitialValidationFailed;
    }

    /**
     * Returns true when the caller should stop and return the DTO as it is, and false when
     * registration must go on. need_registration is written in every case; the two stop cases
     * differ only in whether verification_status is "approved".
     */
    private boolean checkIfRegistrationNeededOrNot(AddressResponseDTO response, ResponseJsonStructure did) {
        boolean awaiting_registration = did.getData()[0].getAttributes().isAwaiting_registration();
        if (!awaiting_registration) {
            logger.info("No need for registration");
            response.setNeed_registration(false);
            return true;
        }
       /*
        Step 1.1: If awaiting_registration is True then below steps will be
                  followed.
        */

        response.setNeed_registration(true);
        // The existing verification is found through the DID's own relationship link, not through
        // the requirement.
        String verification_url = did.getData()[0].getRelationships().getAddress_verification().getLinks().getRelated();

        ResponseJsonStructure.WithData verification_obj = utilGetAddress_verificationsByUrl(verification_url);

        // Only an exact lower-case "approved" stops the run. Any other status, or no verification
        // at all, lets registration proceed.
        if (verification_obj.getData() != null) {
            String status = verification_obj.getData().getAttributes().getStatus();
            if (status.equals("approved")) {
                response.setVerification_status("approved");

                return true;
            }
        }
        return false;
    }

    /**
     * Final step: posts one verification for all collected DID ids, then copies status and reject
     * reasons into the response, or the joined error details when the call fails.
     */
    private void createAddressVerificationTask(AddressResponseDTO response,
                                               AddressRequestDTO addressRequestDTO,
                                               String callback_url,
                                               String callback_method,
                                               ResponseJsonStructure.WithData requirements,
                                               boolean is_personal_identity, String address_id,
                                               StringBuilder onetime_encrypted_id) {

        boolean service_description_required = requirements.getData().getAttributes().isService_description_required();
        logger.info("service_description_required {}", service_description_required);

        String service_description = "";
        // When a description is required it is a fixed phrase chosen by identity kind; otherwise
        // an empty string is sent.
        if (service_description_required) {
            service_description = is_personal_identity ? "Personal communication usage" : "Business communication usage";
        }

        ResponseJsonStructure.WithData address_verifications = utilAddress_verifications(service_description, callback_url,
                callback_method, String.valueOf(onetime_encrypted_id), addressRequestDTO.getDid_ids(), address_id);

        // Only a null errors array counts as success; an empty but non-null array takes the else
        // branch and yields an empty message.
        if (address_verifications.getErrors() == null) {

            String address_verification_id = address_verifications.getData().getId();
            logger.info("address_verification_id {}", address_verification_id);

            // Only this success branch sets the flag, so the flag tells the caller the
            // verification exists on the remote side.
            response.set_address_verifications_created(true);
            response.setVerification_status(address_verifications.getData().getAttributes().getStatus());
            response.setVerification_reject_reasons(address_verifications.getData().getAttributes().getReject_reasons());
        } else {
            // Details are joined with a newline between them and none at the end: errors "A" and
            // "B" give "A", a newline, then "B".
            int len = address_verifications.getErrors().length;
            StringBuilder error_message = new StringBuilder();
            for (int i = 0; i < len; i++) {
                error_message.append(address_verifications.getErrors()[i].getDetail());
                if (i != len - 1) {
                    error_message.append("\n");
                }
            }
            response.setError_message(error_message.toString());
            response.setError_code(ErrorCode.address_verification.displayStr);
        }

        // did_number and verification_id are filled only while the error code equals the success
        // display string. After the else branch above sets address_verification, this block is
        // skipped, which also keeps getData() from being read on a failed call.
        if (response.getError_code().equals(ErrorCode.success.displayStr)) {
            // All requested numbers are joined with commas, so 111 and 222 become "111,222".
            response.setDid_number(String.join(",",addressRequestDTO.getDid_numbers()));
            response.setVerification_id(address_verifications.getData().getId());
        }
    }

    /**
     * Asks the remote side to validate the requirement against the identity and address with their
     * attached proofs. It returns true and marks the response rejected when errors come back.
     * Unlike createAddressVerificationTask, it also sets verification_status and reject reasons on
     * failure. The ids go on in the order requirement, address, identity, which matches
     * utilRequirement_validations.
     */
    private boolean checkRequirementValidations(AddressResponseDTO response, String requirement_id, String identity_id, String address_id) {

        ResponseJsonStructure.WithData requirement_validations = utilRequirement_validations(requirement_id, address_id, identity_id);
        logger.info("requirement_response {}", requirement_validations);

        if (requirement_validations.getErrors() == null) {

            // On success the response only gains the flag; the validation id is logged but not
            // stored.
            response.set_requirement_validations_created(true);
            logger.info("requirement_validations_id{}", requirement_validations.getData().getId());

        } else {
            int len = requirement_validations.getErrors().length;
            StringBuilder error_message = new StringBuilder();
            for (int i = 0; i < len; i++) {
                error_message.append(requirement_validations.getErrors()[i].getDetail());
                if (i != len - 1) {
                    error_message.append("\n");
                }
            }
            response.setError_message(error_message.toString());
            response.setError_code(ErrorCode.requirement_validations.displayStr);

            response.setVerification_status("rejected");
            response.setVerification_reject_reasons(error_message.toString());
            return true;
        }
        return false;
    }

    /**
     * Handles the one-time supporting document for the chosen identity kind. When the template
     * lookup has no data, nothing is required, false is returned and onetime_encrypted_id stays
     * empty. Otherwise the file must be present, have an allowed extension and be under 20 MB
     * before it is encrypted and registered. No proof record is created; only the encrypted file
     * id goes into the verification request.
     */
    private boolean validateAndCreateOneTimeProof(boolean is_personal_identity, long bytesPerMB,
                                                  AddressResponseDTO response,
                                                  AddressRequestDTO addressRequestDTO,
                                                  ResponseJsonStructure.WithData requirements,
                                                  List<String> valid,
                                                  StringBuilder onetime_encrypted_id) throws Exception {

        String typeStr = is_personal_identity ? "personal" : "business";

        // The link is chosen by identity kind, so a business request never looks at the personal
        // one-time template.
        String onetime_document_url = (is_personal_identity) ? requirements.getData().getRelationships().getPersonal_onetime_document().getLinks().getRelated() :
                requirements.getData().getRelationships().getBusiness_onetime_document().getLinks().getRelated();

        ResponseJsonStructure.WithData onetimeDocumentObj = utilGetTemplateUrlByUrl(onetime_document_url);

        // The file name is read before the template check but is used only if a template exists; a
        // file sent for a kind without a template is ignored.
        String oneTimeDocument = is_personal_identity ? addressRequestDTO.getPersonal_onetime_supporting_document() : addressRequestDTO.getBusiness_onetime_supporting_document();

        if (onetimeDocumentObj.getData() != null) {

            if (oneTimeDocument == null || oneTimeDocument.isEmpty()) {
                String error_message = "Required " + typeStr + " onetime supporting document file is missing!";

                response.setError_message(error_message);
                response.setError_code((is_personal_identity) ? ErrorCode.personal_onetime_supporting_document.displayStr : ErrorCode.business_onetime_supporting_document.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(error_message);

                return true;
            }

            String extension = FilenameUtils.getExtension(oneTimeDocument);
            logger.info("Onetime proof file's extension is {}", extension);

            // Same exact lower-case match as the other checks, so "PDF" fails here too.
            if (!valid.contains(extension)) {
                String error_message = (typeStr + " Onetime proof file's extension is invalid. Please select .jpg/.png/.pdf file.");

                response.setError_message(error_message);
                response.setError_code((is_personal_identity) ? ErrorCode.personal_onetime_proof_extension.displayStr : ErrorCode.business_onetime_proof_extension.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(error_message);

                return true;
            }
            // Files are looked up under the first DID's folder only, so for a request with several
            // numbers the uploads must sit in the first number's folder. A name that escapes that
            // folder throws and ends as error 500.
            File file = resolveUploadedFile(addressRequestDTO.getDid_numbers().getFirst(), oneTimeDocument);

            // bytesPerMB is one MB in bytes
            long fileSizeInMB = (file.length() / bytesPerMB);
            logger.info("{} onetime proof's file size is: {}", typeStr, fileSizeInMB);

            // Integer division floors the size: 20,971,519 bytes give 19 and pass, while
            // 20,971,520 bytes give 20 and fail, so a file must stay under 20 MB.
            if (fileSizeInMB >= 20) {
                String error_message = typeStr + " onetime proof's file size is greater than 20 MB.";

                logger.info(error_message);

                response.setError_message(error_message);
                response.setError_code((is_personal_identity) ? ErrorCode.personal_onetime_supporting_document_file_size.displayStr : ErrorCode.business_onetime_supporting_document_file_size.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(error_message);

                return true;
            }

            // The proof type id is fetched with the name "Other" but only logged; the encrypted
            // file registered below does not use it.
            String proof_type_id = utilGetProof_type(addressRequestDTO.getIdentity_type(), "Other");
            logger.info("proof_type_id {}", proof_type_id);

            // The file goes to the script by its given name together with the first DID number,
            // matching the folder checked above.
            String fingerprint = encrypt_file(oneTimeDocument,addressRequestDTO.getDid_numbers().getFirst());
            logger.info("fingerprint {}", fingerprint);

            // Objects.toString maps a null id to an empty string, so the emptiness check below
            // covers both null and empty results.
            onetime_encrypted_id.append(Objects.toString(utilCreateEncrypted_files(fingerprint, typeStr + " onetime supporting document", oneTimeDocument), ""));
            if (onetime_encrypted_id.isEmpty()) {
                response.setError_message(typeStr + " onetime supporting document proof creation has been failed!");
                logger.error(response.getError_message());
                response.setError_code(ErrorCode.onetime_proof.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(response.getError_message());
                return true;
            }
            logger.info("template_encrypted_id {}", onetime_encrypted_id);
            response.set_onetime_proof_created(true);
        }
        return false;
    }

    /**
     * Checks and uploads proof files for the address. When the requirement asks for no address
     * proofs, nothing is checked and false is returned, even if files were sent. Otherwise every
     * sent file is processed, not just proof_qty of them, and the i-th entry of the type list must
     * belong to the i-th file.
     */
    private boolean validateAndCreateAddressProof(long bytesPerMB, AddressResponseDTO response,
                                                  AddressRequestDTO addressRequestDTO,
                                                  ResponseJsonStructure.WithData requirements,
                                                  String address_id, List<String> valid) throws Exception {

        int proof_qty = requirements.getData().getAttributes().getAddress_proof_qty();
        logger.info("address_proof_qty {}", proof_qty);

        List<String> proof_file_path = addressRequestDTO.getAddress_proof_file_path();

        List<String> proof_type = addressRequestDTO.getAddress_proof_type();

        // With proof_qty 2 and one file the run stops here; with three files all three are
        // processed in the loop below.
        if (proof_qty > 0 && proof_file_path.size() < proof_qty) {
            String error_message = String.format("Required quantity(%s) of Identity Proof not found", proof_qty);

            response.setError_message(error_message);
            response.setError_code(ErrorCode.address_proof_qty.displayStr);

            response.setVerification_status("rejected");
            response.setVerification_reject_reasons(error_message);

            return true;
        }

        // A quantity of zero or less skips the loop and also leaves the address_proof_created flag
        // untouched.
        if (proof_qty > 0) {

            for (int i = 0; i < proof_file_path.size(); i++) {
                if (proof_file_path.get(i) == null || proof_file_path.get(i).isEmpty()) {
                    String error_message = "Required address proof " + (i + 1) + " file is missing!";

                    response.setError_message(error_message);
                    response.setError_code(ErrorCode.address_proof_qty.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);

                    return true;
                }
                String extension = FilenameUtils.getExtension(proof_file_path.get(i));
                logger.info("Address proof {} file's extension is {}", i + 1, extension);

                if (!valid.contains(extension)) {
                    String error_message = "Address proof " + (i + 1) + " file's extension is invalid. Please select .jpg/.png/.pdf file.";

                    response.setError_message(error_message);
                    response.setError_code(ErrorCode.address_proof_extension.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);

                    return true;
                }

                // proof_type is indexed by the file position, so a type list shorter than the file
                // list throws here, and the run ends as error 500.
                if (proof_type.get(i) == null || proof_type.get(i).isEmpty()) {
                    String error_message = "Required address proof type " + (i + 1) + " is missing!";

                    response.setError_message(error_message);
                    response.setError_code(ErrorCode.address_proof_type.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);

                    return true;
                }

                // Resolution also enforces the upload folder: a name leading outside it throws
                // IOException here, before any size is read.
                File file = resolveUploadedFile(addressRequestDTO.getDid_numbers().getFirst(), proof_file_path.get(i));

                // bytesPerMB is one MB in bytes
                long fileSizeInMB = (file.length() / bytesPerMB);
                logger.info("address proof's file size is: {}", fileSizeInMB);

                // Floored megabytes again: a file of 20,971,520 bytes or more is refused, and
                // anything smaller passes.
                if (fileSizeInMB >= 20) {
                    String error_message = "address proof's file size is greater than 20 MB.";

                    logger.info(error_message);

                    response.setError_message(error_message);
                    response.setError_code(ErrorCode.address_proof_file_size.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);

                    return true;
                }

                // Address proofs look their type up under the entity "Address", while identity
                // proofs use the DTO's identity type.
                String address_proof_type_id = utilGetProof_type("Address", proof_type.get(i));
                logger.info("Address proof_type_id {}, entity_type:{}, proof_type{}", address_proof_type_id, "Address", proof_type.get(i));
                // A file skipped by one of these continue statements is neither encrypted nor
                // attached, yet the address_proof_created flag is still set to true after the
                // loop.
                if (address_proof_type_id == null || address_proof_type_id.isEmpty()) {
                    logger.info("address proof_type_id is null or empty. nothing to worry about.This is for separate identity type. continue");
                    continue;
                }

                String fingerprint = encrypt_file(proof_file_path.get(i),addressRequestDTO.getDid_numbers().getFirst());
                logger.info("Address fingerprint {}", fingerprint);

                if (fingerprint == null || fingerprint.isEmpty()) {
                    logger.info("Address fingerprint is null or empty. continue");
                    continue;
                }
                String address_encrypted_id = utilCreateEncrypted_files(fingerprint, proof_type.get(i), proof_file_path.get(i));
                logger.info("address_encrypted_id {}", address_encrypted_id);
                if (address_encrypted_id == null || address_encrypted_id.isEmpty()) {
                    logger.info("address_encrypted_id is null or empty. continue");
                    continue;
                }

                // A null result or null data stops the run; proofs attached for earlier files
                // remain.
                ResponseJsonStructure.WithData address_proof = utilCreateProof(address_encrypted_id, address_proof_type_id, address_id, "addresses");
                if (address_proof == null || address_proof.getData() == null) {
                    response.set_address_proof_created(false);

                    response.setError_message("Address proof creation has been failed!");
                    logger.error(response.getError_message());
                    response.setError_code(ErrorCode.address_proof.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons("Address proof creation has been failed!");
                    return true;
                }
                logger.info("address_proof_id {}", address_proof.getData().getId());
            }
            // Set once the loop finishes, whether files were attached or skipped.
            response.set_address_proof_created(true);

        }
        return false;
    }

    /**
     * Applies only when the template lookup for the chosen identity kind returns data. The single
     * supporting file must then be present, have an allowed extension and be under 20 MB. Its
     * template id comes from the same lookup that made it required, and the proof is linked to the
     * identity, not to the address.
     */
    private boolean validateAndCreatePermanentDocument(long bytesPerMB, AddressResponseDTO response,
                                                       AddressRequestDTO addressRequestDTO,
                                                       ResponseJsonStructure.WithData requirements,
                                                       boolean is_personal_identity,
                                                       String identity_id, List<String> valid) throws Exception {

        String typeStr = is_personal_identity ? "personal" : "business";

        String permanent_document_url = (is_personal_identity) ? requirements.getData().getRelationships().getPersonal_permanent_document().getLinks().getRelated() :
                requirements.getData().getRelationships().getBusiness_permanent_document().getLinks().getRelated();

        ResponseJsonStructure.WithData permanentDocumentObj = utilGetTemplateUrlByUrl(permanent_document_url);

        String supportingDoc = is_personal_identity ? addressRequestDTO.getPersonal_permanent_supporting_document() : addressRequestDTO.getBusiness_permanent_supporting_document();

        // A null data field means this identity kind needs no permanent document, so a file sent
        // anyway is neither checked nor uploaded.
        if (permanentDocumentObj.getData() != null) {

            if (supportingDoc == null || supportingDoc.isEmpty()) {
                String error_message = "Required " + typeStr + " permanent supporting document file is missing!";

                response.setError_message(error_message);
                response.setError_code((is_personal_identity) ? ErrorCode.personal_permanent_supporting_document.displayStr : ErrorCode.business_permanent_supporting_document.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(error_message);
                return true;
            }

            String extension = FilenameUtils.getExtension(supportingDoc);
            logger.info("{} Permanent supporting document file's extension is {}", typeStr, extension);

            if (!valid.contains(extension)) {

                String error_message = typeStr + " Permanent supporting document file's extension is invalid. Please select .jpg/.png/.pdf file.";

                response.setError_message(error_message);
                response.setError_code((is_personal_identity) ? ErrorCode.personal_permanent_supporting_document_extension.displayStr : ErrorCode.business_permanent_supporting_document_extension.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(error_message);

                return true;
            }

            File file = resolveUploadedFile(addressRequestDTO.getDid_numbers().getFirst(), supportingDoc);

            // bytesPerMB is one MB in bytes
            long fileSizeInMB = (file.length() / bytesPerMB);
            logger.info("{} permanent proof's file size is: {}", typeStr, fileSizeInMB);

            if (fileSizeInMB >= 20) {
                String error_message = typeStr + " permanent proof's file size is greater than 20 MB.";

                logger.info(error_message);

                response.setError_message(error_message);
                response.setError_code((is_personal_identity) ? ErrorCode.personal_permanent_supporting_document_file_size.displayStr : ErrorCode.business_permanent_supporting_document_file_size.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(error_message);

                return true;
            }

            // Reusing the template response's own id ties the proof to the template that made the
            // document required.
            String supporting_document_templates_id = permanentDocumentObj.getData().getId();
            logger.info("supporting_document_templates_id {}", supporting_document_templates_id);

            // The fingerprint and encrypted id are not checked here for null or empty, unlike in
            // the proof loops; such a case surfaces only if the proof call below returns no data.
            String fingerprint = encrypt_file(supportingDoc,addressRequestDTO.getDid_numbers().getFirst());
            logger.info("fingerprint {}", fingerprint);

            String template_encrypted_id = utilCreateEncrypted_files(fingerprint, "permanent supporting document", supportingDoc);
            logger.info("template_encrypted_id {}", template_encrypted_id);

            ResponseJsonStructure.WithData doc_proof = utilCreateProofForSupportingDocument(template_encrypted_id, supporting_document_templates_id, identity_id);

            // Only the data field is tested, so a null response object would throw into the outer
            // catch rather than take this branch.
            if (doc_proof.getData() == null) {
                response.setError_message(typeStr + " permanent supporting document proof creation has been failed!");
                logger.error(response.getError_message());
                response.setError_code(ErrorCode.permanent_proof.displayStr);

                response.setVerification_status("rejected");
                response.setVerification_reject_reasons(typeStr + " permanent supporting document proof creation has been failed!");

                return true;
            }
            logger.info("proof_id {}", doc_proof.getData().getId());
            response.set_permanent_proof_created(true);
        }
        return false;
    }

    /**
     * Same shape as validateAndCreateAddressProof, but it picks the personal or business quantity,
     * file list and type list according to the identity kind, trims the extension before matching,
     * and attaches each proof to the identity.
     */
    private boolean validateAndCreateIdentityProof(long bytesPerMB, AddressResponseDTO response,
                                                   AddressRequestDTO addressRequestDTO,
                                                   ResponseJsonStructure.WithData requirements,
                                                   boolean is_personal_identity,
                                                   String identity_id, List<String> valid) throws Exception {

        String typeStr = is_personal_identity ? "personal" : "business";

        int proof_qty = is_personal_identity ? requirements.getData().getAttributes().getPersonal_proof_qty() :
                requirements.getData().getAttributes().getBusiness_proof_qty();
        logger.info("personal_proof_qty {}", proof_qty);

        List<String> proof_file_path = is_personal_identity ? addressRequestDTO.getPersonal_proof_file_path() :
                addressRequestDTO.getBusiness_proof_file_path();

        List<String> proof_type = is_personal_identity ? addressRequestDTO.getPersonal_proof_type() :
                addressRequestDTO.getBusiness_proof_type();

        // Example: a personal requirement of 2 with a single personal file stops here with
        // personal_proof_qty.
        if (proof_qty > 0 && proof_file_path.size() < proof_qty) {

            String error_message = String.format("Required quantity(%s) of Identity Proof not found", proof_qty);

            response.setError_message(error_message);
            response.setError_code((is_personal_identity) ? ErrorCode.personal_proof_qty.displayStr : ErrorCode.business_proof_qty.displayStr);
            response.setVerification_status("rejected");
            response.setVerification_reject_reasons(error_message);

            return true;
        }

        if (proof_qty > 0) {

            for (int i = 0; i < proof_file_path.size(); i++) {
                if (proof_file_path.get(i) == null || proof_file_path.get(i).isEmpty()) {
                    String error_message = "Required " + typeStr + " proof " +(i+1)+" file is missing!";
                    response.setError_message(error_message);
                    response.setError_code((is_personal_identity) ? ErrorCode.personal_proof_qty.displayStr : ErrorCode.business_proof_qty.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);

                    return true;
                }

                // After trimming, a name ending in ".pdf " with a trailing space passes here,
                // whereas the address and document checks compare the extension untrimmed.
                String extension = FilenameUtils.getExtension(proof_file_path.get(i)).trim();
                logger.info("file name: {}",proof_file_path.get(i));

                logger.info("{} proof {} file's extension is {}", typeStr, i + 1, extension);

                if (!valid.contains(extension)) {
                    String error_message = typeStr +" proof "+(i+1)+" file's extension is invalid. Please select .jpg/.png/.pdf file.";

                    response.setError_message(error_message);
                    response.setError_code((is_personal_identity) ? ErrorCode.personal_proof_extension.displayStr : ErrorCode.business_proof_extension.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);
                    return true;
                }

                if (proof_type.get(i) == null || proof_type.get(i).isEmpty()) {

                    String error_message = "Required " + typeStr + " proof type " + (i + 1) + " is missing!";

                    response.setError_message(error_message);
                    response.setError_code((is_personal_identity) ? ErrorCode.personal_proof_type.displayStr : ErrorCode.business_proof_type.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);

                    return true;
                }

                File file = resolveUploadedFile(addressRequestDTO.getDid_numbers().getFirst(), proof_file_path.get(i));

                // bytesPerMB is one MB in bytes
                long fileSizeInMB = (file.length() / bytesPerMB);
                logger.info("{} proof's file size {}", typeStr, fileSizeInMB);

                // Floored megabytes: 19.9 MB counts as 19 and passes, while exactly 20 MB or more
                // is refused.
                if (fileSizeInMB >= 20) {
                    String error_message = typeStr + " proof's file size is greater than 20 MB.";

                    logger.info(error_message);

                    response.setError_message(error_message);
                    response.setError_code((is_personal_identity) ? ErrorCode.personal_proof_file_size.displayStr : ErrorCode.business_proof_file_size.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons(error_message);

                    return true;
                }

                // entity_type is the DTO's identity type as sent, for example "Personal". The
                // proof type name must exist for that kind, or the file is skipped.
                String identity_proof_type_id = utilGetProof_type(addressRequestDTO.getIdentity_type(), proof_type.get(i));
                logger.info("identity proof_type_id {}, entity_type: {}, name:{}", identity_proof_type_id, addressRequestDTO.getIdentity_type(), proof_type.get(i));

                if (identity_proof_type_id == null || identity_proof_type_id.isEmpty()) {
                    logger.info("identity proof_type_id is null or empty.nothing to worry about.This is for separate identity type. continue");
                    continue;
                }

                String fingerprint = encrypt_file(proof_file_path.get(i),addressRequestDTO.getDid_numbers().getFirst());
                logger.info("fingerprint {}", fingerprint);
                if (fingerprint == null || fingerprint.isEmpty()) {
                    logger.info("fingerprint is null or empty. continue");
                    continue;
                }
                String identity_encrypted_id = utilCreateEncrypted_files(fingerprint, proof_type.get(i), proof_file_path.get(i));
                logger.info("encrypted_file_id {}", identity_encrypted_id);
                if (identity_encrypted_id == null || identity_encrypted_id.isEmpty()) {
                    logger.info("identity_encrypted_id is null or empty. continue");
                    continue;
                }

                // The owner collection "identities" together with identity_id places the proof on
                // the identity created earlier in the run.
                ResponseJsonStructure.WithData identity_proof = utilCreateProof(identity_encrypted_id, identity_proof_type_id, identity_id, "identities");
                if (identity_proof == null || identity_proof.getData() == null) {
                    response.set_identity_proof_created(false);

                    response.setError_message("Identity proof creation failed!");
                    logger.error(response.getError_message());
                    response.setError_code(ErrorCode.identity_proof.displayStr);

                    response.setVerification_status("rejected");
                    response.setVerification_reject_reasons("Identity proof creation failed!");
                    return true;
                }
                logger.info("proof_id {}", identity_proof.getData().getId());
            }
            // Set even when every file was skipped by a continue above.
            response.set_identity_proof_created(true);

        }
        return false;
    }

    /**
     * Returns true on the first missing mandatory field of the chosen kind and names that field in
     * the message. With no list, or with all fields present, it still refuses an empty
     * place_of_birth_country, because utilCreateIdentityAndAddress turns that country into an id
     * to build the identity.
     */
    private static boolean checkMandatoryFieldsAndBirthCountry(AddressResponseDTO response, ResponseJsonStructure.WithData requirements, AddressRequestDTO addressRequestDTO, boolean is_personal_identity) {
        boolean isMandatoryFieldMissing = false;
        if (is_personal_identity) {
            String[] personal_mandatory_fields = requirements.getData().getAttributes().getPersonal_mandatory_fields();

            if (personal_mandatory_fields != null) {
                for (String personal_mandatory_field : personal_mandatory_fields) {
                    boolean isProvided = isDataProvidedForMandatoryField(addressRequestDTO, personal_mandatory_field);
                    if (!isProvided) {
                        isMandatoryFieldMissing = true;
                        response.setError_message("Personal mandatory field " + personal_mandatory_field + " is missing.");
                        response.setError_code(ErrorCode.personal_mandatory_fields.displayStr);
                        // Stopping at the first gap means the message names one field even when
                        // several are missing.
                        break;
                    }
                }
            }

        } else {
            String[] business_mandatory_fields = requirements.getData().getAttributes().getBusiness_mandatory_fields();
            if (business_mandatory_fields != null) {
                for (String business_mandatory_field : business_mandatory_fields) {
                    boolean isProvided = isDataProvidedForMandatoryField(addressRequestDTO, business_mandatory_field);
                    if (!isProvided) {
                        isMandatoryFieldMissing = true;
                        response.setError_message("Business mandatory field " + business_mandatory_field + " is missing.");
                        response.setError_code(ErrorCode.business_mandatory_fields.displayStr);
                        break;
                    }
                }
            }
        }

        // The birth country check runs only when no mandatory field was missing, so only one error
        // message is ever written.
        if (!isMandatoryFieldMissing) {
            if (addressRequestDTO.getPlace_of_birth_country() == null || addressRequestDTO.getPlace_of_birth_country().isEmpty()) {
                response.setError_message("place_of_birth_country name field is empty.");
                response.setError_code(ErrorCode.place_of_birth_country.displayStr);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Maps each known field name to a DTO getter and reports false only when that value is null or
     * empty. A name this method does not recognise counts as provided, so such a requirement never
     * blocks the request.
     */
    private static boolean isDataProvidedForMandatoryField(AddressRequestDTO addressRequestDTO, String mandatory_field) {
        boolean isProvided = true;

        if (Objects.equals(mandatory_field, DIDWWMandatoryFields.birth_date.name)) {
            if (addressRequestDTO.getBirth_date() == null || addressRequestDTO.getBirth_date().isEmpty()) {
                isProvided = false;
            }
        } else if (Objects.equals(mandatory_field, DIDWWMandatoryFields.personal_tax_id.name)) {
            if (addressRequestDTO.getPersonal_tax_id() == null || addressRequestDTO.getPersonal_tax_id().isEmpty()) {
                isProvided = false;
            }
        } else if (Objects.equals(mandatory_field, DIDWWMandatoryFields.id_number.name)) {
            if (addressRequestDTO.getId_number() == null || addressRequestDTO.getId_number().isEmpty()) {
                isProvided = false;
            }
        } else if (Objects.equals(mandatory_field, DIDWWMandatoryFields.vat_id.name)) {
            if (addressRequestDTO.getVat_id() == null || addressRequestDTO.getVat_id().isEmpty()) {
                isProvided = false;
            }
        } else if (Objects.equals(mandatory_field, DIDWWMandatoryFields.company_reg_number.name)) {
            if (addressRequestDTO.getCompany_reg_number() == null || addressRequestDTO.getCompany_reg_number().isEmpty()) {
                isProvided = false;
            }
        } else {
            // The country field is checked against place_of_birth_country, not address_country.
            if (Objects.equals(mandatory_field, DIDWWMandatoryFields.country.name)) {
                if (addressRequestDTO.getPlace_of_birth_country() == null || addressRequestDTO.getPlace_of_birth_country().isEmpty()) {
                    isProvided = false;
                }
            }
        }
        return isProvided;
    }

    /**
     * Accepts ASCII letters only: stripping everything else and comparing with the original
     * rejects names such as "Anne-Marie", a name with a space, or "José". An empty name passes,
     * since stripping leaves it unchanged. A null first or last name throws NullPointerException,
     * which ends as error 500 in fetchMultipartFormData.
     */
    private static boolean validateName(AddressResponseDTO response, AddressRequestDTO addressRequestDTO) {
        String temp_name;
        temp_name = addressRequestDTO.getFirst_name().replaceAll("[^a-zA-Z]", "");
        if (!addressRequestDTO.getFirst_name().equals(temp_name)) {
            response.setError_message("Invalid characters in first name!");
            response.setError_code(ErrorCode.first_name.displayStr);
            return true;
        }

        temp_name = addressRequestDTO.getLast_name().replaceAll("[^a-zA-Z]", "");
        if (!addressRequestDTO.getLast_name().equals(temp_name)) {
            response.setError_message("Invalid characters in last name!");
            response.setError_code(ErrorCode.last_name.displayStr);
            return true;
        }
        return false;
    }

    /**
     * Defaults of JSON null, so the early error returns in getAddress_verificationsByDid still
     * give the client every key.
     */
    public JSONObject initializeGetAddress_verificationsByDid() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", JSONObject.NULL);
        jsonObject.put("did_number", JSONObject.NULL);
        jsonObject.put("status", JSONObject.NULL);
        jsonObject.put("reject_reasons", JSONObject.NULL);
        jsonObject.put("created_at", JSONObject.NULL);
        jsonObject.put("reference", JSONObject.NULL);
        jsonObject.put("error_message", JSONObject.NULL);
        jsonObject.put("error_code", JSONObject.NULL);

        return jsonObject;
    }

    /**
     * Reads did_number from the JSON input, finds the DID and follows its verification link.
     * Unlike getRequirementsByDID, it uses the first DID returned without comparing its number.
     * getString throws when did_number is absent, and that exception is not caught here.
     */
    public String getAddress_verificationsByDid(String json) {
        JSONObject jsonObject = initializeGetAddress_verificationsByDid();

        JSONObject inputJsonObj = new JSONObject(json);

        String did_number = inputJsonObj.getString("did_number");

        jsonObject.put("did_number", did_number);

        ResponseJsonStructure did_obj = utilGetDidByNumber(did_number);
        // An empty result ends with invalid_did; did_number has already been echoed into the
        // output.
        if (did_obj == null || did_obj.getData().length == 0 ) {
            jsonObject.put("error_message", "DID is not found!");
            jsonObject.put("error_code", "invalid_did");
            return jsonObject.toString();
        }

        // The verification is reached through the DID's own relationship link, the same route
        // checkIfRegistrationNeededOrNot takes.
        String verification_url = did_obj.getData()[0].getRelationships().getAddress_verification().getLinks().getRelated();

        ResponseJsonStructure.WithData response = utilGetAddress_verificationsByUrl(verification_url);
        // Missing data usually means the DID has no verification yet, and it is reported with the
        // code address_verification.
        if (response == null || response.getData() == null) {
            jsonObject.put("error_message", "Address verification is not found!");
            jsonObject.put("error_code", "address_verification");
            return jsonObject.toString();
        }

        // These puts follow org.json rules, so an attribute that is null removes its key rather
        // than keeping the JSON null default.
        jsonObject.put("id", response.getData().getId());
        jsonObject.put("status", response.getData().getAttributes().getStatus());
        jsonObject.put("reject_reasons", response.getData().getAttributes().getReject_reasons());
        jsonObject.put("created_at", response.getData().getAttributes().getCreated_at());
        jsonObject.put("reference", response.getData().getAttributes().getReference());

        return jsonObject.toString();
    }


    /**
     * The area levels default to JSON null here but to empty strings in
     * initializeGetRequirementsByDid, so clients reading both answers must accept both forms.
     */
    public JSONObject initializeGetRequirementsByCountryISO2() {

        JSONObject response = new JSONObject();

        response.put("personal_area_level", JSONObject.NULL);
        response.put("address_area_level", JSONObject.NULL);

        response.put("personal_proof_qty", 0);
        response.put("address_proof_qty", 0);

        response.put("personal_mandatory_fields", JSONObject.NULL);
        response.put("restriction_message", "");

        response.put("personal_permanent_document_template_url", "");
        response.put("personal_onetime_document_template_url", "");

        response.put("requirement_error_code", ErrorCode.success.displayStr);

        response.put("error_message", "");

        return response;
    }

    /**
     * Looks requirements up by country and the number type configured in didwwAPI rather than by a
     * DID, and reports only the personal and address fields.
     */
    public String getRequirementsByCountryISO2(String countryISO2) {

        JSONObject response = initializeGetRequirementsByCountryISO2();
        String did_group_type = didwwAPI.getNumberType();
        logger.info("countryISO2: {} did_group_type: {}", countryISO2,did_group_type);

        ResponseJsonStructure country = didwwAPI.getCountry(countryISO2,"iso");
        // An unknown ISO code yields an empty data array and stops here, reported with
        // requirements_null_data rather than a country-specific code.
        if (country == null || country.getData().length == 0) {
            response.put("error_message", "Country is not found!");
            response.put("requirement_error_code", "requirements_null_data");
            return response.toString();
        }
        String countryId = country.getData()[0].getId();

        // The configured type name is turned into its remote id before the requirement lookup,
        // which needs the id.
        String did_group_type_id = didwwAPI.getDidGroupTypeIdByName(did_group_type);

        // This lookup returns a bare Data object rather than a WithData wrapper, so the null test
        // below is applied to the requirement itself.
        ResponseJsonStructure.Data requirements = didwwAPI.getRequirementsByCountryAndDidGroupType(countryId,did_group_type_id);

        if (requirements == null) {
            response.put("error_message", "Data in requirements is null");
            response.put("requirement_error_code", "requirements_null_data");
            return response.toString();
        }

        String requirement_id = requirements.getId();
        logger.info("requirement_id {}", requirement_id);

        String personal_area_level = requirements.getAttributes().getPersonal_area_level();
        String address_area_level = requirements.getAttributes().getAddress_area_level();

        int personal_proof_qty = requirements.getAttributes().getPersonal_proof_qty();
        logger.info("personal_proof_qty {}", personal_proof_qty);

        int address_proof_qty = requirements.getAttributes().getAddress_proof_qty();
        logger.info("address_proof_qty {}", address_proof_qty);

        String[] personal_mandatory_fields = requirements.getAttributes().getPersonal_mandatory_fields();

        String restriction_message = requirements.getAttributes().getRestriction_message();


        String personal_permanent_document_url = requirements.getRelationships().getPersonal_permanent_document().getLinks().getRelated();
        String personal_onetime_document_url = requirements.getRelationships().getPersonal_onetime_document().getLinks().getRelated();
        // Only personal templates are fetched, which matches the personal-only fields of this
        // answer.
        ResponseJsonStructure.WithData permanentDocumentObj = utilGetTemplateUrlByUrl(personal_permanent_document_url);
        ResponseJsonStructure.WithData onetimeDocumentObj = utilGetTemplateUrlByUrl(personal_onetime_document_url);

        response.put("personal_area_level", personal_area_level);
        response.put("address_area_level", address_area_level);

        response.put("personal_proof_qty", personal_proof_qty);
        response.put("address_proof_qty", address_proof_qty);

        response.put("personal_mandatory_fields",personal_mandatory_fields == null ? JSONObject.NULL : personal_mandatory_fields);
        response.put("restriction_message", restriction_message);

        if (permanentDocumentObj.getData() != null) {
            response.put("personal_permanent_document_template_url", permanentDocumentObj.getData().getAttributes().getUrl());
        }
        if (onetimeDocumentObj.getData() != null) {
            response.put("personal_onetime_document_template_url", onetimeDocumentObj.getData().getAttributes().getUrl());
        }

        return response.toString();
    }

    /**
     * Reads 17 keys from the JSON, and getString throws JSONException when any of them is absent.
     * Callers must therefore send every key, with empty strings for fields that do not apply to
     * the identity type.
     */
    public String createIdentityAndAddress(String json) {

        JSONObject jsonObject = new JSONObject(json);

        AddressRequestDTO addressRequestDTO = new AddressRequestDTO();

        addressRequestDTO.setFirst_name(jsonObject.getString("first_name"));
        addressRequestDTO.setLast_name(jsonObject.getString("last_name"));
        addressRequestDTO.setPhone_number(jsonObject.getString("phone_number"));
        addressRequestDTO.setId_number(jsonObject.getString("id_number"));
        addressRequestDTO.setBirth_date(jsonObject.getString("birth_date"));
        addressRequestDTO.setCompany_name(jsonObject.getString("company_name"));
        addressRequestDTO.setCompany_reg_number(jsonObject.getString("company_reg_number"));
        addressRequestDTO.setVat_id(jsonObject.getString("vat_id"));
        addressRequestDTO.setIdentity_description(jsonObject.getString("identity_description"));
        addressRequestDTO.setPersonal_tax_id(jsonObject.getString("personal_tax_id"));
        addressRequestDTO.setIdentity_type(jsonObject.getString("identity_type"));

        addressRequestDTO.setPlace_of_birth_country(jsonObject.getString("place_of_birth_country"));
        addressRequestDTO.setAddress_country(jsonObject.getString("address_country"));

        addressRequestDTO.setCity_name(jsonObject.getString("city_name"));
        addressRequestDTO.setPostal_code(jsonObject.getString("postal_code"));
        addressRequestDTO.setAddress(jsonObject.getString("address"));
        addressRequestDTO.setAddress_description(jsonObject.getString("address_description"));

        // Returns the same JSON string as the shared method: either an error or both new ids.
        return utilCreateIdentityAndAddress(addressRequestDTO);
    }

    /**
     * Wraps utilGetTemplateUrlByUrl for JSON callers; with no response or no data the template_url
     * is an empty string rather than null.
     */
    public String getTemplateUrlByUrl(String json) {

        String url = new JSONObject(json).getString("url");

            ResponseJsonStructure.WithData response = utilGetTemplateUrlByUrl(url);

            JSONObject jsonObject = new JSONObject();

            if (response != null && response.getData() != null) {
                jsonObject.put("template_url", response.getData().getAttributes().getUrl());
            }else{
                jsonObject.put("template_url", "");
            }


        return jsonObject.toString();
    }

    /**
     * Returns true only for a status of "approved", ignoring case. verification_id is set once the
     * lookup has data, the status is copied for every outcome, and reject reasons are copied only
     * for "rejected". Any exception, for example a null status, is logged and gives false with the
     * DTO possibly only partly filled.
     */
    public static boolean isVerificationApproved(String id, AddressResponseDTO didwwAddressResponseDTO) {
        try {

            ResponseJsonStructure.WithData verification_obj = utilGetAddress_verificationsByID(id);

            // No data means no such verification, and the DTO is left untouched.
            if (verification_obj.getData()==null) {
                return false;
            }

            didwwAddressResponseDTO.setVerification_id(id);
            String status = verification_obj.getData().getAttributes().getStatus();

            // Statuses other than approved and rejected, such as one still pending, are copied
            // into the DTO and return false with no reject reasons.
            if (!status.equalsIgnoreCase("approved")) {
                if (status.equalsIgnoreCase("rejected")) {
                    didwwAddressResponseDTO.setVerification_status(status);
                    didwwAddressResponseDTO.setVerification_reject_reasons(verification_obj.getData().getAttributes().getReject_reasons());
                    return false;
                }
                didwwAddressResponseDTO.setVerification_status(status);
                return false;
            }
            didwwAddressResponseDTO.setVerification_status(status);
            return true;
        }catch(Exception exception){
            logger.error("Exception:",exception);
            return false;
        }

    }


}
