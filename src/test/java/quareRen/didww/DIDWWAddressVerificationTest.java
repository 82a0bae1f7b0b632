/*
 * Drives DIDWW address verification end to end against the local server that DidwwStandInTest
 * starts before each test. verify() seeds a country row, builds a registration, converts it into
 * the verification DTO and uploads it. The tests then check both the returned AddressResponseDTO
 * and the server's own JSON, read through raw(). Other tests call the requirement lookups, the
 * template lookup and identity creation directly. One test reloads DidwwApiConstants in a separate
 * class loader to see which settings still load from a flawed configuration.
 */
package quareRen.didww;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;
import didaddressregistration.enums.DocumentType;
import didaddressregistration.enums.RegistrationType;

import jalmenia.AddressRegistrationHelper;
import jalmenia.DidwwApiConstants;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import quareRen.didww.addressVerification.DIDWWAddressVerificationUtil;
import quareRen.didww.addressVerification.dto.AddressResponseDTO;
import quareRen.didww.apiService.DIDWWAPI;

import testsupport.TestDb;

/** Address verification of DIDWW numbers, from a stored registration to the provider's review. */
class DIDWWAddressVerificationTest extends DidwwStandInTest {

    /** A personal registration in GB with a passport, a utility bill and the two supporting documents. */
    private AddressResponseDTO verify(String city, String didNumber) {
        // The registration refers to countries by numeric ID, so country 826 is inserted before
        // the registration that points at it is converted.
        TestDb.exec("INSERT INTO country (coID, coName, coISO2, coCode) VALUES (826, 'United Kingdom', 'GB', '44')");
        AddressRegistrationDTO registration = new AddressRegistrationDTO();
        registration.setType(RegistrationType.Personal.value);
        // The padded first name checks trimming: the identity stored at the server reads it
        // without the spaces, as the first_name assertion shows.
        registration.setFirstName(" Jane ");
        registration.setLastName("Doe");
        registration.setPhoneNo("447700900123");
        registration.setBirthDate("1990-04-01");
        registration.setBirthCountryID(826);
        registration.setAddressCountryID(826);
        registration.setAddressCity(city);
        registration.setAddressPostalCode("SW1A 1AA");
        registration.setAddress("10 Downing Street");
        // Adds one file per document type, keyed by type in the registration's map, and these four
        // entries become the four encrypted files asserted later. Each body starts with a PDF
        // header followed by the type's name, so the files differ.
        for (DocumentType type : List.of(DocumentType.Passport, DocumentType.Utility_Bill,
                DocumentType.Personal_Permanent_Supporting_Document, DocumentType.Personal_Onetime_Supporting_Document)) {
            registration.getRegFilesDTOHashMap().put(type, new AddressRegFilesDTO(type.name() + ".pdf",
                    ("%PDF-1.4 " + type.name).getBytes(StandardCharsets.UTF_8)));
        }
        // Conversion and upload happen in one chain. The helper builds the DIDWW verification DTO
        // for this single number, and fetchMultipartFormData sends the files and sets the flags
        // the test checks for each proof, validation and verification it created.
        return new DIDWWAddressVerificationUtil().fetchMultipartFormData(
                AddressRegistrationHelper.getAddressVerificationDTOForDIDWW(registration, List.of(didNumber)));
    }

    @Test
    void personalRegistrationIsUploadedValidatedAndApproved() throws Exception {
        AddressResponseDTO response = verify("London", "442071230190");

        // The error message is the assertion text, so a failed upload shows the server's reason.
        assertEquals("success", response.getError_code(), response.getError_message());
        assertTrue(response.is_identity_proof_created() && response.is_permanent_proof_created() && response.is_address_proof_created()
                && response.is_requirement_validations_created() && response.is_onetime_proof_created()
                && response.is_address_verifications_created());
        assertEquals("Pending", response.getVerification_status());
        assertEquals("442071230190", response.getDid_number());
        // Four document types were attached, so four encrypted files reach the server.
        assertEquals(4, raw("encrypted_files").path("data").size());
        assertEquals("Jane", raw("identities").path("data").path(0).path("attributes").path("first_name").asText());

        // isVerificationApproved both answers and updates the response passed in: its status moves
        // from Pending to Approved, as the next line checks.
        assertTrue(DIDWWAddressVerificationUtil.isVerificationApproved(response.getVerification_id(), response));
        assertEquals("Approved", response.getVerification_status());
        // The DID lookup takes a JSON body with did_number and returns the verification's id and
        // status. After approval, the DID no longer awaits registration at the server.
        JSONObject byDid = new JSONObject(new DIDWWAddressVerificationUtil().getAddress_verificationsByDid("{\"did_number\":\"442071230190\"}"));
        assertEquals(response.getVerification_id(), byDid.getString("id"));
        assertEquals("Approved", byDid.getString("status"));
        assertFalse(raw("dids?filter[number]=442071230190").path("data").path(0).path("attributes").path("awaiting_registration").asBoolean());
    }

    @Test
    void requirementLookupsAndIdentityCreation() throws Exception {
        DIDWWAddressVerificationUtil util = new DIDWWAddressVerificationUtil();
        JSONObject byDid = new JSONObject(util.getRequirementsByDID("442071230190"));
        assertTrue(byDid.getBoolean("awaiting_registration"));
        assertEquals("City", byDid.getString("address_area_level"));
        assertEquals(1, byDid.getInt("personal_proof_qty"));
        assertEquals("templates/personal_declaration.pdf", byDid.getString("personal_permanent_document_template_url"));
        // A missing business template comes back as an empty string under its key, so getString
        // finds it instead of throwing.
        assertEquals("", byDid.getString("business_permanent_document_template_url"));
        // No verification was uploaded in this test, so the lookup by DID returns an error_code in
        // place of an id and status.
        assertEquals("address_verification", new JSONObject(util.getAddress_verificationsByDid("{\"did_number\":\"442071230190\"}"))
                .getString("error_code"));

        // The number type is set on the DIDWWAPI singleton before the country lookup, which
        // answers for that type.
        DIDWWAPI.getInstance().setNumberType("Local");
        JSONObject germany = new JSONObject(util.getRequirementsByCountryISO2("DE"));
        assertEquals("Country", germany.getString("address_area_level"));
        assertEquals("A company registered in Germany is required.", germany.getString("restriction_message"));

        // The template lookup takes a requirement URL built from the server base and returns the
        // template path stored for that requirement.
        assertEquals("templates/personal_usage_form.pdf", new JSONObject(util.getTemplateUrlByUrl(
                "{\"url\":\"" + base + "requirements/rq-gb/personal_onetime_document\"}")).getString("template_url"));

        // createIdentityAndAddress returns both new IDs. The address fetched from the server must
        // point back at the returned identity, which shows that the address was created under it.
        JSONObject created = new JSONObject(util.createIdentityAndAddress(identityJson("Doe")));
        assertEquals(created.getString("identity_id"), raw("addresses/" + created.getString("address_id"))
                .path("data").path("relationships").path("identity").path("data").path("id").asText());
    }

    @Test
    void refusedIdentityReturnsTheApisError() {
        // A blank last name is refused by the server, and its message comes back unchanged under
        // the error key.
        assertEquals("last_name must not be blank",
                new JSONObject(new DIDWWAddressVerificationUtil().createIdentityAndAddress(identityJson(""))).getString("error"));
    }

    /** The client's settings file without python_script, or with a folder that can't be made: the other settings still load. */
    @Test
    void settingsLoadPastAMissingKeyOrAFolderThatCannotBeMade(@TempDir Path dir) throws Exception {
        // This is a regular file, so a files folder below it cannot be created; the loop's first
        // pass uses a creatable folder under the temp dir instead.
        Path notAFolder = Files.writeString(dir.resolve("not-a-folder"), "");
        for (String folder : List.of(dir + "/files/", notAFolder + "/files/")) {
            Path conf = Files.createTempDirectory(dir, "conf");
            // The properties file omits python_script. files_for_encryption takes the loop's
            // folder, and the other keys carry the values the assertions read back.
            Files.writeString(conf.resolve("didwwapi.properties"), "files_for_encryption=" + folder + "\nencrypted_files=" + dir
                    + "/encrypted/\npython_command=python3\ndefault_trunk_name=BackEnd-SIP\n");
            // Builds the class path for the fresh loader. The conf folder comes first, so that its
            // didwwapi.properties is found. The other three entries supply the settings class, the
            // SLF4J API and the bound logger implementation.
            URL[] classPath = {conf.toUri().toURL(), DidwwApiConstants.class.getProtectionDomain().getCodeSource().getLocation(),
                    LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation(),
                    LoggerFactory.getILoggerFactory().getClass().getProtectionDomain().getCodeSource().getLocation()};
            // The platform class loader as parent cannot see the DidwwApiConstants already loaded
            // by the test. Class.forName with initialize set to true therefore runs the static
            // initialiser again, against this pass's properties. The fields are then read by
            // reflection as statics.
            Class<?> settings = Class.forName(DidwwApiConstants.class.getName(), true,
                    new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader()));
            assertEquals("python3", settings.getField("python_command").get(null), folder);
            assertEquals("BackEnd-SIP", settings.getField("default_trunk_name").get(null), folder);
        }
    }

    private static String identityJson(String lastName) {
        // Fills every key the identity call reads, with the optional ones as empty strings. Only
        // the last name varies, so the refused test can send it blank.
        return new JSONObject().put("first_name", "Jane").put("last_name", lastName).put("phone_number", "447700900123")
                .put("id_number", "").put("birth_date", "1990-04-01").put("company_name", "").put("company_reg_number", "")
                .put("vat_id", "").put("identity_description", "").put("personal_tax_id", "").put("identity_type", "Personal")
                .put("place_of_birth_country", "GB").put("address_country", "GB").put("city_name", "London")
                .put("postal_code", "SW1A 1AA").put("address", "10 Downing Street").put("address_description", "").toString();
    }
}
