/*
 * Turns a stored address registration into the answers and files that a number supplier's product
 * asks for. populateEndUserData walks the supplier's end-user questions in order and fills each
 * one from the registration's own fields or from its country record, and it aborts the whole call
 * on the first question it cannot answer. getAddressRegFilesDTO and
 * getSystemDocumentTypeByDocument map a supplier condition id to an internal DocumentType through
 * the same ordered chain of is...Condition predicates and single-id tests. The first of the two
 * returns the uploaded file the registration holds for that type, and the second returns only the
 * type. No method keeps state between calls; each reads only its arguments and, for the country
 * question, the shared CountryRepository instance.
 */
package quareRen.telserv.apiService;

import country.CountryDTO;
import country.CountryRepository;

import quareRen.telserv.enums.EndUserDataType;
import quareRen.telserv.enums.TelservConditionType;
import quareRen.telserv.request.number.EndUserDataPopulateDTO;
import quareRen.telserv.response.NumbersResponse;
import quareRen.telserv.response.ProductResponse;

import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;
import didaddressregistration.enums.DocumentType;

import java.util.HashMap;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods and is called without an instance. The two condition mappers depend on
 * the predicates below and on getMiscellaneousFileType, so adding a condition to a predicate
 * changes the result of both mappers at once.
 */
public class TelservVerificationUtil {

    static Logger logger = LoggerFactory.getLogger(TelservVerificationUtil.class);

    /**
     * Builds one answer per supplier question, in the same order, by matching each question label
     * against a fixed set of EndUserDataType labels and reading the matching registration field. A
     * field counts as present only when it is non-null and non-empty. The method never returns a
     * partly filled array: the first missing field, or any label outside the handled set, throws
     * an Exception whose message embeds that label, and everything built so far is discarded.
     */
    public static EndUserDataPopulateDTO.EndUserDatum[] populateEndUserData(AddressRegistrationDTO addressRegistrationDTO, ProductResponse.EndUserDataQuestion[] endUserDataQuestions) throws Exception {

        // The result has exactly as many slots as there are questions, so answer i always belongs
        // to question i. An empty question array gives an empty result and no field or repository
        // lookups, and a null question array fails here with a NullPointerException before any
        // work is done.
        EndUserDataPopulateDTO.EndUserDatum[] endUserData = new EndUserDataPopulateDTO.EndUserDatum[endUserDataQuestions.length];
        // Each pass creates a fresh datum and copies the question label onto it first, so the
        // outgoing answer carries the supplier's own label text rather than one taken from the
        // enum.
        for (int i = 0; i < endUserDataQuestions.length; i++) {
            EndUserDataPopulateDTO.EndUserDatum endUserDatum = new EndUserDataPopulateDTO.EndUserDatum();
            endUserDatum.setLabel(endUserDataQuestions[i].getLabel());
            // Matching uses Objects.equals, so it is an exact equals test on the label values. The
            // branches are tried in the order written and exactly one of them runs per question;
            // the trailing else turns an unmatched label into a failure.
            if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.End_User_Name.getLabel())) {
                // Only the first name decides whether the name is present. A last name, if any, is
                // then appended after a single space, so first name "A" and last name "B" give "A B".
                if (addressRegistrationDTO.getFirstName() != null && !addressRegistrationDTO.getFirstName().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getFirstName() + (addressRegistrationDTO.getLastName() != null
                            && !addressRegistrationDTO.getLastName().isEmpty() ? " " + addressRegistrationDTO.getLastName() : ""));
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");
            } else if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.COMPANY_NAME.getLabel())) {
                // The company name has no fallback to the person's name. A question with this
                // label on a registration that holds only a private person's details throws, even
                // when the first name is filled in.
                if (addressRegistrationDTO.getCompanyName() != null && !addressRegistrationDTO.getCompanyName().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getCompanyName());
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");
            } else if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.Commercial_Register_Number_or_Date_of_Birth.getLabel())) {
                // The company registration number takes priority and the birth date is only a
                // fallback, so this single question serves both business and private
                // registrations. For example, an empty registration number with a birth date
                // present sends the birth date, both present sends the registration number, and
                // both empty throws.
                if (addressRegistrationDTO.getCompanyRegNo() != null && !addressRegistrationDTO.getCompanyRegNo().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getCompanyRegNo());
                else if (addressRegistrationDTO.getBirthDate() != null && !addressRegistrationDTO.getBirthDate().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getBirthDate());
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");
            } else if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.STREET.getLabel())) {

                // Values are sent exactly as stored. isEmpty only tests for length zero, so a
                // street made of spaces, such as "   ", passes the check and is sent unchanged;
                // the same holds for every field below.
                if (addressRegistrationDTO.getStreet() != null && !addressRegistrationDTO.getStreet().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getStreet());
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");

            } else if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.STREET_NUMBER.getLabel())) {

                // The street number is taken from its own field and is never split out of the
                // street text, so a registration that keeps the number inside the street field
                // fails this question.
                if (addressRegistrationDTO.getStreetNumber() != null && !addressRegistrationDTO.getStreetNumber().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getStreetNumber());
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");

            } else if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.ZIP_CODE.getLabel())) {

                // The supplier's ZIP question is answered from the registration's postal code
                // field.
                if (addressRegistrationDTO.getAddressPostalCode() != null && !addressRegistrationDTO.getAddressPostalCode().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getAddressPostalCode());
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");

            } else if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.CITY.getLabel())) {

                // The supplier's city question is answered from the city of the registered
                // address.
                if (addressRegistrationDTO.getAddressCity() != null && !addressRegistrationDTO.getAddressCity().isEmpty())
                    endUserDatum.setValue(addressRegistrationDTO.getAddressCity());
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");

            } else if (Objects.equals(endUserDataQuestions[i].getLabel(), EndUserDataType.COUNTRY.getLabel())) {
                // The registration stores only a country id, so the country name has to come from
                // the shared CountryRepository instance; this is the only lookup in the method
                // that goes outside its arguments.
                CountryDTO countryDTO = CountryRepository.getInstance().getCountryDTO(addressRegistrationDTO.getAddressCountryID());
                // An id unknown to the repository, which yields a null DTO, and a country stored
                // with an empty name both end in the same exception as a missing field, so the
                // caller cannot tell the two cases apart.
                if (countryDTO != null && countryDTO.getM_countryName() != null && !countryDTO.getM_countryName().isEmpty())
                    endUserDatum.setValue(countryDTO.getM_countryName());
                else throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");

            } else {
                // Any label outside the handled set is fatal for the whole call, so a new supplier
                // question needs its own branch here before products that ask it can be filled.
                throw new Exception("Level " + endUserDataQuestions[i].getLabel() + " not found");
            }
            // This store is reached only after a branch has set a value, so every slot of the
            // returned array is filled and carries a non-empty value.
            endUserData[i] = endUserDatum;
        }
        return endUserData;

    }

    /**
     * Finds the uploaded file that answers a supplier document requirement by testing its
     * condition id against an ordered series of groups and single ids, and then reading the
     * registration's file map under the matching DocumentType. The first matching test returns and
     * later tests are never reached, which matters where one id sits in two groups. The result is
     * null when the map is absent, when no test matches, or when the matched type has no file in
     * the map.
     */
    public static AddressRegFilesDTO getAddressRegFilesDTO(NumbersResponse.Document document, AddressRegistrationDTO addressRegistrationDTO) {
        // The map holds at most one file per DocumentType, so each branch below is a single
        // lookup, except the two that try several types in turn.
        HashMap<DocumentType, AddressRegFilesDTO> regFilesDTOHashMap = addressRegistrationDTO.getRegFilesDTOHashMap();

        // The map is checked before the document is read, so a null map returns null even when the
        // document itself is null; with a non-null map, a null document fails at the first
        // getConditionId call.
        if (regFilesDTOHashMap == null)
            return null;
        // The address-details group is tested first and always maps to the Address_Details file.
        if (isAddressDetailsConditions(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Address_Details);
        // An in-region address proof can be met by several kinds of upload, so this branch
        // delegates to a helper that takes the first one present instead of reading a single key.
        if (isInRegionAddressCondition(document.getConditionId()))
            return getInRegionAddressProof(regFilesDTOHashMap);
        // A recent business invoice and a utility bill no older than three months are both
        // answered with the Utility_Bill upload.
        if (document.getConditionId() == TelservConditionType.BUSINESS_USE_RECENT_INVOICE.value ||
                document.getConditionId() == TelservConditionType.UTILITY_BILL_NOT_OLDER_THAN_3_MONTHS.value)
            return regFilesDTOHashMap.get(DocumentType.Utility_Bill);
        else if (document.getConditionId() == TelservConditionType.ID_AUTHORIZED_EMPLOYEE.value || document.getConditionId() == TelservConditionType.PRIVATE_USE_COPY_OF_ID.value)
            return getIDOfAuthorizedEmployeeOrEndUser(regFilesDTOHashMap);
        // Representative and contact-detail requirements, including several name, phone and email
        // conditions, all share the Representative_ID_and_Contact_Details upload.
        if (isRepresentativeCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Representative_ID_and_Contact_Details);
        // This test runs before the trade-licence test further down.
        // PROOF_OF_IN_COUNTRY_COMPANY_EXTRACT belongs to both groups, so it always resolves here
        // to the business registration certificate and never to the Trade_License upload.
        if (isCompanyCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Business_Registration_OR_Incorporation_Certificate);
        // This test runs before the tax test further down. BUSINESS_USE_EUROPEAN_VAT_NUMBER
        // belongs to both the VAT and the tax groups, so it always resolves here to
        // Vat_Certificate and never to Tax_Certificate.
        if (isVatCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Vat_Certificate);
        // An invoice from a telecom operator and an Austrian internet or network operator invoice
        // are both answered with the phone-bill copy.
        if (document.getConditionId() == TelservConditionType.LATEST_INVOICE_TELECOM_OPERATOR.value ||
                document.getConditionId() == TelservConditionType.AUSTRIAN_INVOICE_INTERNET_NETWORK_OPERATOR.value) {
            return regFilesDTOHashMap.get(DocumentType.Copy_of_Phone_Bill);
        } else if (document.getConditionId() == TelservConditionType.SERVICE_DESCRIPTION_REQUIRED.value)
            return regFilesDTOHashMap.get(DocumentType.Service_Description);
        else if (document.getConditionId() == TelservConditionType.TRAFFIC_FORECAST_REQUIRED.value)
            return regFilesDTOHashMap.get(DocumentType.Traffic_Forecast);
        else if (document.getConditionId() == TelservConditionType.RECENTLY_SIGNED_LOI_NOT_OLDER_THAN_MONTH.value)
            return regFilesDTOHashMap.get(DocumentType.Signed_LOI);
        else if (document.getConditionId() == TelservConditionType.MARKETING_INFORMATION.value ||
                document.getConditionId() == TelservConditionType.MARKETING_INFORMATION_COPY.value) {
            // Both marketing-information ids map to one Marketing_Information upload, so a single
            // file answers either requirement.
            return regFilesDTOHashMap.get(DocumentType.Marketing_Information);
        } else if (document.getConditionId() == TelservConditionType.PHOTO_CONTACT_PERSON_HOLDING_ID.value)
            return regFilesDTOHashMap.get(DocumentType.Photo_of_the_Contact_Person_Holding_ID);
        // The passport group includes some ids that are named for generic ID copies, such as
        // COPY_ID and PRIVATE_USE_COPY_ID_3, so those resolve to the Passport upload and not to
        // National_ID.
        if (isPassportCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Passport);
        else if (document.getConditionId() == TelservConditionType.DOMESTIC_HELPDESK_MANDATORY.value)
            return regFilesDTOHashMap.get(DocumentType.Domestic_Helpdesk);
        // Because the VAT group is checked earlier, BUSINESS_USE_EUROPEAN_VAT_NUMBER never reaches
        // this test even though it is listed in isTaxCondition.
        if (isTaxCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Tax_Certificate);
        else if (document.getConditionId() == TelservConditionType.SECRET_CODE.value)
            return regFilesDTOHashMap.get(DocumentType.Secret_Code);
        else if (document.getConditionId() == TelservConditionType.BANK_ACCOUNT_NUMBER.value)
            return regFilesDTOHashMap.get(DocumentType.Bank_Account);
        // The national-ID group is separate from the passport group above and from the multi-type
        // ID fallback used for ID_AUTHORIZED_EMPLOYEE and PRIVATE_USE_COPY_OF_ID.
        // CUSTOMER_SUPPORT_EMAIL, further down this chain, shares Customer_Support_Details with
        // CUSTOMER_SUPPORT_NATIONAL_PHONE.
        if (isNationalIDCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.National_ID);
        else if (document.getConditionId() == TelservConditionType.WEBSITE_CONTENT_PROVIDER.value)
            return regFilesDTOHashMap.get(DocumentType.Website_Content_Provider);
        else if (document.getConditionId() == TelservConditionType.BRAND_NAME_SERVICE_NAME.value)
            return regFilesDTOHashMap.get(DocumentType.Brand_or_Service_Name);
        else if (document.getConditionId() == TelservConditionType.PROVIDER_DETAILS.value ||
                document.getConditionId() == TelservConditionType.FULL_NAME_LEGAL_REPRESENTATIVE.value)
            return regFilesDTOHashMap.get(DocumentType.Content_Provider_Representative);
        else if (document.getConditionId() == TelservConditionType.CUSTOMER_SUPPORT_EMAIL.value)
            return regFilesDTOHashMap.get(DocumentType.Customer_Support_Details);
        else if (document.getConditionId() == TelservConditionType.START_DATE_OF_SERVICE.value ||
                document.getConditionId() == TelservConditionType.ANTICIPATED_START_DATE.value)
            return regFilesDTOHashMap.get(DocumentType.Start_Date_of_Service);
        else if (document.getConditionId() == TelservConditionType.SERVICE_MARKETING_METHODS.value)
            return regFilesDTOHashMap.get(DocumentType.Service_Marketing_Details);
        else if (document.getConditionId() == TelservConditionType.CUSTOMER_EXPERIENCE.value)
            return regFilesDTOHashMap.get(DocumentType.Customer_Experience);
        else if (document.getConditionId() == TelservConditionType.IP_ADDRESS_NUMBER_USER.value)
            return regFilesDTOHashMap.get(DocumentType.IP_Address);
        else if (document.getConditionId() == TelservConditionType.FINAL_TERMINATION_DATA_TO_ENDUSER.value)
            return regFilesDTOHashMap.get(DocumentType.Final_Termination_Data);
        else if (document.getConditionId() == TelservConditionType.DECLARATION_OF_SERVICES.value)
            return regFilesDTOHashMap.get(DocumentType.Declaration_of_services);
        else if (document.getConditionId() == TelservConditionType.NAME_OF_OFFERED_SERVICE.value)
            return regFilesDTOHashMap.get(DocumentType.Name_of_the_Offered_Service);
        else if (document.getConditionId() == TelservConditionType.URL_CONTENT_PROVIDER_AND_CONTENT.value)
            return regFilesDTOHashMap.get(DocumentType.URL_content_Provider_and_URL_Content);
        else if (document.getConditionId() == TelservConditionType.DECLARATION_CONTENT_WEBSITE.value)
            return regFilesDTOHashMap.get(DocumentType.Declaration_content_website);
        // The trade-licence group is reached only by ids that no earlier test matched, so its
        // shared member PROOF_OF_IN_COUNTRY_COMPANY_EXTRACT never arrives here.
        if (isTradeLicenseCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Trade_License);
        else if (document.getConditionId() == TelservConditionType.PROOF_OF_EEA_EFTA.value)
            return regFilesDTOHashMap.get(DocumentType.Proof_of_EEA_or_EFTA);
        else if (document.getConditionId() == TelservConditionType.SIREN_IF_AVAILABLE.value ||
                document.getConditionId() == TelservConditionType.SIREN.value)
            return regFilesDTOHashMap.get(DocumentType.SIREN);
        else if (document.getConditionId() == TelservConditionType.ADDRESS_HEADQUARTER_NUMBER_USER.value)
            return regFilesDTOHashMap.get(DocumentType.Address_Headquarter_Content_Provider);
        else if (document.getConditionId() == TelservConditionType.CUSTOMER_SUPPORT_NATIONAL_PHONE.value)
            return regFilesDTOHashMap.get(DocumentType.Customer_Support_Details);
        else if (document.getConditionId() == TelservConditionType.RECORDED_ANNOUNCEMENT.value)
            return regFilesDTOHashMap.get(DocumentType.Recorded_Announcement);
        else if (document.getConditionId() == TelservConditionType.COPY_PROMOTIONS.value)
            return regFilesDTOHashMap.get(DocumentType.Copy_Promotions);
        else if (document.getConditionId() == TelservConditionType.REGULATORY_REPORT_TO_NRA.value)
            return regFilesDTOHashMap.get(DocumentType.Regulatory_Report_to_NRA);
        else if (document.getConditionId() == TelservConditionType.FORMS_HOLDING_TC_SIGNED.value)
            return regFilesDTOHashMap.get(DocumentType.Agreement_Signed_with_T_and_C);
        // All letter-of-authority, power-of-attorney and authorisation-letter variants share the
        // single LOA_or_POA upload.
        if (isLoaPoaCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.LOA_or_POA);
        // Allocation and order forms from the different bodies listed in isAllocationFormCondition
        // share one Allocation_Form_or_Order_Form upload.
        if (isAllocationFormCondition(document.getConditionId()))
            return regFilesDTOHashMap.get(DocumentType.Allocation_Form_or_Order_Form);
        else if (document.getConditionId() == TelservConditionType.SAUDI_ARABIAN_ESTABLISHMENT_CARD.value ||
                document.getConditionId() == TelservConditionType.ESTABLISHMENT_CARD_UAE.value)
            return regFilesDTOHashMap.get(DocumentType.Establishment_Card_Copy);
        else if (document.getConditionId() == TelservConditionType.CPF_OR_CNPJ_NUMBER.value)
            return regFilesDTOHashMap.get(DocumentType.CPF_or_CNPJ_Number);
        else if (document.getConditionId() == TelservConditionType.COPY_CORPORATE_SIGNATORIES_TURKEY.value)
            return regFilesDTOHashMap.get(DocumentType.Corporate_Signatories);
        else if (document.getConditionId() == TelservConditionType.BUSINESS_DESCRIPTION.value
                || document.getConditionId() == TelservConditionType.COMPANY_ACTIVITY_DOCUMENT_MAX_6_MONTHS.value)
            return regFilesDTOHashMap.get(DocumentType.Company_Activity_Document);
        else if (document.getConditionId() == TelservConditionType.CUSTOMER_TYPE_OF_BUSINESS.value)
            return regFilesDTOHashMap.get(DocumentType.Customer_type_of_Business);
        else if (document.getConditionId() == TelservConditionType.BUSINESS_USE_NAME_OF_CEO.value
                || document.getConditionId() == TelservConditionType.COPY_ID_CEO.value)
            return regFilesDTOHashMap.get(DocumentType.Copy_ID_of_the_CEO);
        else if (document.getConditionId() == TelservConditionType.SIGNED_KYC_DOCUMENT.value
                || document.getConditionId() == TelservConditionType.SIGNED_KYC_LETTER.value)
            return regFilesDTOHashMap.get(DocumentType.Signed_KYC_Document);
        else if (document.getConditionId() == TelservConditionType.SIGNED_TTM_SUBSCRIPTION_AGREEMENT.value)
            return regFilesDTOHashMap.get(DocumentType.Signed_TTM_Telekom_Subscription_Agreement);
        else if (document.getConditionId() == TelservConditionType.EXECUTED_DUE_DILIGENCE_FORM.value)
            return regFilesDTOHashMap.get(DocumentType.Executed_Due_Diligence_Form);
        else if (document.getConditionId() == TelservConditionType.REGISTRATION_NUMBER_AT_PSA.value)
            return regFilesDTOHashMap.get(DocumentType.Registration_Number_at_PSA);
        else if (document.getConditionId() == TelservConditionType.CURRENT_CR12_KENYA.value)
            return regFilesDTOHashMap.get(DocumentType.Current_CR12_with_the_List_of_Directors);
        else if (document.getConditionId() == TelservConditionType.CERTIFICATE_LETTER_FROM_BANK.value)
            return regFilesDTOHashMap.get(DocumentType.Certificate_from_Bank_Referencing_the_Acc_Number_Name);
        else if (getMiscellaneousFileType(document.getConditionId()) != null) {
            // The miscellaneous mapping is a pure lookup that is evaluated twice, once to test for
            // a match and once for the key, and both calls give the same type for the same id.
            return regFilesDTOHashMap.get(getMiscellaneousFileType(document.getConditionId()));
        }
        // An id that no test matches returns null, exactly like a matched type with no upload, so
        // callers see one null for both cases.
        return null;
    }

    /**
     * Answers an in-region address requirement with the first upload present, in the preference
     * order Utility_Bill, Copy_of_Phone_Bill, Rental_Receipt, Other_Address_proof. For example, a
     * registration holding both a rental receipt and a phone bill gets the phone bill.
     */
    private static AddressRegFilesDTO getInRegionAddressProof(HashMap<DocumentType, AddressRegFilesDTO> regFilesDTOHashMap) {
        // Presence is decided with containsKey, so a key that is stored with a null value stops
        // the search and returns null instead of falling through to the next kind of proof.
        if (regFilesDTOHashMap.containsKey(DocumentType.Utility_Bill))
            return regFilesDTOHashMap.get(DocumentType.Utility_Bill);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Copy_of_Phone_Bill))
            return regFilesDTOHashMap.get(DocumentType.Copy_of_Phone_Bill);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Rental_Receipt))
            return regFilesDTOHashMap.get(DocumentType.Rental_Receipt);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Other_Address_proof))
            return regFilesDTOHashMap.get(DocumentType.Other_Address_proof);
        // None of the four kinds of proof is stored, so the requirement has no file.
        return null;
    }

    /**
     * Answers an authorised-employee or private-use ID requirement with the first upload present,
     * in the order representative ID, national ID, passport, driver's licence, residence permit,
     * visa, and finally Business_Other.
     */
    private static AddressRegFilesDTO getIDOfAuthorizedEmployeeOrEndUser(HashMap<DocumentType, AddressRegFilesDTO> regFilesDTOHashMap) {
        // As in the in-region helper, containsKey decides presence, so a key mapped to null ends
        // the search with null rather than trying the next document type.
        if (regFilesDTOHashMap.containsKey(DocumentType.Representative_ID_and_Contact_Details))
            return regFilesDTOHashMap.get(DocumentType.Representative_ID_and_Contact_Details);
        else if (regFilesDTOHashMap.containsKey(DocumentType.National_ID))
            return regFilesDTOHashMap.get(DocumentType.National_ID);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Passport))
            return regFilesDTOHashMap.get(DocumentType.Passport);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Drivers_License))
            return regFilesDTOHashMap.get(DocumentType.Drivers_License);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Residence_Permit))
            return regFilesDTOHashMap.get(DocumentType.Residence_Permit);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Visa))
            return regFilesDTOHashMap.get(DocumentType.Visa);
        else if (regFilesDTOHashMap.containsKey(DocumentType.Business_Other))
            return regFilesDTOHashMap.get(DocumentType.Business_Other);
        // None of the accepted identity documents is stored.
        return null;
    }

    /**
     * True for the allocation and order-form condition ids; both mappers send these to
     * Allocation_Form_or_Order_Form.
     */
    public static boolean isAllocationFormCondition(int conditionId) {
        return conditionId == TelservConditionType.ALLOCATION_FORM_ACM.value ||
                conditionId == TelservConditionType.SPECIAL_ORDER_FORM.value ||
                conditionId == TelservConditionType.ALLOCATION_FORM_BNA.value ||
                conditionId == TelservConditionType.ALLOCATION_FORM_BAKOM.value ||
                conditionId == TelservConditionType.ITU_NUMBER_ALLOCATION_FORM.value ||
                conditionId == TelservConditionType.FORM_REGISTER_RESELLER_TSP.value ||
                conditionId == TelservConditionType.ACCESS_NUMBER_REQUEST_FORM.value;
    }

    /**
     * True for the authorisation-letter and power-of-attorney condition ids, which both mappers
     * send to LOA_or_POA. Several ids here are tied to specific situations, such as a
     * representative missing from the company extract.
     */
    public static boolean isLoaPoaCondition(int conditionId) {
        return conditionId == TelservConditionType.LOA_OR_POA_REQUIRED.value ||
                conditionId == TelservConditionType.BUSINESS_USE_POA_REQUIRED.value ||
                conditionId == TelservConditionType.BUSINESS_USE_POA.value ||
                conditionId == TelservConditionType.POA_ELIGIBLE_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.POA_IF_REPRESENTATIVE_NOT_ON_COMPANY_EXTRACT.value ||
                conditionId == TelservConditionType.POA_IF_TELVOX_APPLIES.value ||
                conditionId == TelservConditionType.COMPANY_EXTRACT_OR_POA_SIGNATURE_AUTHORITY.value ||
                conditionId == TelservConditionType.SIGNED_LOA_TELSERV.value ||
                conditionId == TelservConditionType.LOA_FROM_CURRENT_SUPPLIER.value ||
                conditionId == TelservConditionType.PROOF_LOCAL_MAINLAND_BRANCH_OR_LOA.value ||
                conditionId == TelservConditionType.AUTHORIZATION_LETTER.value;
    }


    /**
     * True for trade-licence and in-country extract ids. PROOF_OF_IN_COUNTRY_COMPANY_EXTRACT is
     * also in isCompanyCondition, and since that group is tested first in both mappers, the id
     * never yields Trade_License.
     */
    public static boolean isTradeLicenseCondition(int conditionId) {
        return conditionId == TelservConditionType.BUSINESS_USE_GERMAN_TRADE_LICENSE.value ||
                conditionId == TelservConditionType.SAUDI_ARABIAN_TRADE_LICENSE.value ||
                conditionId == TelservConditionType.TRADE_LICENSE_UAE.value ||
                conditionId == TelservConditionType.GERMAN_COMPANY_EXTRACT_OR_TRADE_LICENSE.value ||
                conditionId == TelservConditionType.LATEST_TRADE_LICENSE_WITHIN_COUNTRY.value ||
                conditionId == TelservConditionType.TRADE_REGISTRY_GAZETTE.value ||
                conditionId == TelservConditionType.PROOF_OF_IN_COUNTRY_COMPANY_EXTRACT.value;
    }

    /**
     * True for national ID copy ids, which both mappers send to National_ID. The ids used by the
     * multi-type ID fallback are not in this group and are tested by value elsewhere.
     */
    public static boolean isNationalIDCondition(int conditionId) {
        return conditionId == TelservConditionType.COPY_ID_BACK_AND_FRONT.value ||
                conditionId == TelservConditionType.NATIONAL_LOCAL_COPY_ID_BOTH_SIDES.value ||
                conditionId == TelservConditionType.COPY_ID_BACK_FRONT_COUNTRY_ITSELF.value ||
                conditionId == TelservConditionType.COPY_ID_VERIFICATION_OPERATOR.value ||
                conditionId == TelservConditionType.PRIVATE_USE_COPY_ID_REQUIRED.value ||
                conditionId == TelservConditionType.PRIVATE_USE_COPY_ID_2.value ||
                conditionId == TelservConditionType.PRIVATE_GOV_ID_VISA_PASSPORT_RESIDENT_PERMIT.value ||
                conditionId == TelservConditionType.PRIVATE_USE_COPY_ID_SHOWING_IN_REGION.value;
    }

    /**
     * True for tax-number and tax-certificate ids. BUSINESS_USE_EUROPEAN_VAT_NUMBER is also listed
     * in isVatCondition, which both mappers test earlier, so only direct callers of this predicate
     * see it counted as a tax condition.
     */
    public static boolean isTaxCondition(int conditionId) {
        return conditionId == TelservConditionType.BUSINESS_USE_TAX_NUMBER.value ||
                conditionId == TelservConditionType.PRIVATE_USE_TAX_NUMBER.value ||
                conditionId == TelservConditionType.COPY_OFFICIAL_TAX_ID_TURKEY.value ||
                conditionId == TelservConditionType.RUC_TAX_ID_PERU.value ||
                conditionId == TelservConditionType.TAX_CERTIFICATE_WITHIN_COUNTRY.value ||
                conditionId == TelservConditionType.LATEST_INCOME_TAX_CERTIFICATE.value ||
                conditionId == TelservConditionType.BUSINESS_USE_EUROPEAN_VAT_NUMBER.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_TAX_ID.value ||
                conditionId == TelservConditionType.COPY_TAX_BOARD.value;
    }

    /**
     * True for passport and project-manager ID ids, including some generic ID-copy ids; both
     * mappers send all of them to Passport.
     */
    public static boolean isPassportCondition(int conditionId) {
        return conditionId == TelservConditionType.PRIVATE_USE_PASSPORT_ONLY.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_PASSPORT_AUTH_REP.value ||
                conditionId == TelservConditionType.PRIVATE_USE_COPY_PASSPORT.value ||
                conditionId == TelservConditionType.PRIVATE_USE_COPY_ID_3.value ||
                conditionId == TelservConditionType.COPY_PASSPORT_ANY_COUNTRY.value ||
                conditionId == TelservConditionType.COPY_ID.value ||
                conditionId == TelservConditionType.PRIVATE_USE_COPY_PASSPORT_2.value ||
                conditionId == TelservConditionType.ROC_CITIZENS_ID_REQUIREMENTS.value ||
                conditionId == TelservConditionType.FOREIGN_NATIONALS_ID_REQUIREMENTS.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_PASSPORT_PROJECT_MANAGER.value ||
                conditionId == TelservConditionType.CN_PASSPORT_OR_ID_PROJECT_MANAGER.value ||
                conditionId == TelservConditionType.PASSPORT_AND_EMIRATES_ID_SPONSOR_UAE.value;
    }

    /**
     * True for address-proof ids with age or location limits. getAddressRegFilesDTO answers these
     * through the four-type fallback helper, while getSystemDocumentTypeByDocument reports
     * Utility_Bill for them.
     */
    public static boolean isInRegionAddressCondition(int conditionId) {
        return conditionId == TelservConditionType.PROOF_OF_IN_REGION_ADDRESS_MAX_3_MONTHS.value ||
                conditionId == TelservConditionType.PRIVATE_PROOF_LOCAL_ADDRESS_MAX_3_MONTHS.value ||
                conditionId == TelservConditionType.BUSINESS_PROOF_LOCAL_ADDRESS_MAX_3_MONTHS.value ||
                conditionId == TelservConditionType.PROOF_OF_IN_REGION_ADDRESS_MAX_3_MONTHS_2.value ||
                conditionId == TelservConditionType.PROOF_OF_ADDRESS_WORLDWIDE.value ||
                conditionId == TelservConditionType.PROOF_OF_IN_COUNTRY_ADDRESS_MAX_6_MONTHS.value ||
                conditionId == TelservConditionType.PRIVATE_USE_IN_REGION_ADDRESS.value ||
                conditionId == TelservConditionType.BUSINESS_USE_IN_REGION_ADDRESS.value ||
                conditionId == TelservConditionType.LOCAL_ADDRESS_WITHIN_REGION_PREFIX.value ||
                conditionId == TelservConditionType.NAME_AND_ADDRESS_IN_REGION_PREFIX.value ||
                conditionId == TelservConditionType.PROOF_OF_ADDRESS_MATCH_CERT_AND_DID_CITY.value;
    }

    /**
     * True for ids that ask for address or representative name details. Both mappers test this
     * group first, so these ids resolve to Address_Details before any other group is consulted.
     */
    public static boolean isAddressDetailsConditions(int conditionId) {
        return conditionId == TelservConditionType.BUSINESS_USE_ADDRESS_DETAILS.value ||
                conditionId == TelservConditionType.PRIVATE_USE_ADDRESS_DETAILS.value ||
                conditionId == TelservConditionType.IN_REGION_ADDRESS_REQUIRED.value ||
                conditionId == TelservConditionType.IN_REGION_ADDRESS.value ||
                conditionId == TelservConditionType.IN_COUNTRY_ADDRESS.value ||
                conditionId == TelservConditionType.ADDRESS_WORLDWIDE.value ||
                conditionId == TelservConditionType.ADDRESS_WITHIN_REGION_PREFIX.value ||
                conditionId == TelservConditionType.NAME_ADDRESS_COUNTRY_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.FULL_NAME_ADDRESS_COMPANY_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.FULL_NAME_COMPANY_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.IN_COUNTRY_LOCAL_REPRESENTATIVE_NAME_ADDRESS.value;
    }

    /**
     * True for VAT number and VAT certificate ids, including BUSINESS_USE_EUROPEAN_VAT_NUMBER,
     * which is also in isTaxCondition; the VAT test runs first in both mappers.
     */
    public static boolean isVatCondition(int conditionId) {
        return conditionId == TelservConditionType.VAT_NUMBER.value ||
                conditionId == TelservConditionType.BUSINESS_USE_LOCAL_VAT_NUMBER.value ||
                conditionId == TelservConditionType.INTRA_COMMUNITY_VAT_NUMBER.value ||
                conditionId == TelservConditionType.COPY_VAT_REGISTRATION_DOCUMENT.value ||
                conditionId == TelservConditionType.BUSINESS_USE_VAT_NUMBER.value ||
                conditionId == TelservConditionType.COPY_PIN_VAT_CERTIFICATE.value ||
                conditionId == TelservConditionType.BUSINESS_USE_EUROPEAN_VAT_NUMBER.value;
    }

    /**
     * True for company registration, extract and incorporation ids, all sent to
     * Business_Registration_OR_Incorporation_Certificate. The group also holds ids whose names
     * suggest other documents, such as PRIVATE_USE_GERMAN_ID_CARD and FILLED_IN_QUESTIONNAIRE, and
     * they follow the same mapping.
     */
    public static boolean isCompanyCondition(int conditionId) {
        return conditionId == TelservConditionType.BUSINESS_COPY_BUSINESS_EXTRACT.value ||
                conditionId == TelservConditionType.NAME_AND_ADDRESS_WORLDWIDE.value ||
                conditionId == TelservConditionType.BUSINESS_USE_NAME_AND_ADDRESS.value ||
                conditionId == TelservConditionType.BUSINESS_USE_NAME_AND_ADDRESS_2.value ||
                conditionId == TelservConditionType.IN_COUNTRY_COMPANY_REGISTRATION.value ||
                conditionId == TelservConditionType.LOCAL_COMPANY_REGISTRATION.value ||
                conditionId == TelservConditionType.COMPANY_NAME_ADDRESS_ENDUSER.value ||
                conditionId == TelservConditionType.COPY_COMPANY_REGISTRATION_COUNTRY_ITSELF.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_COMPANY_REGISTRATION.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_COMPANY_REGISTRATION_2.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_COMPANY_REGISTRATION_LOCAL.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_COMPANY_REGISTRATION_LOCAL_2.value ||
                conditionId == TelservConditionType.GERMAN_COMPANY_EXTRACT.value ||
                conditionId == TelservConditionType.PRIVATE_USE_GERMAN_ID_CARD.value ||
                conditionId == TelservConditionType.PRIVATE_USE_GERMAN_REGISTRATION_CERTIFICATE.value ||
                conditionId == TelservConditionType.COMPANY_REGISTRATION_NUMBER.value ||
                conditionId == TelservConditionType.COPY_COMPANY_REGISTRATION_VERIFICATION_OPERATOR.value ||
                conditionId == TelservConditionType.NAME_AND_UIC_OF_COMPANY.value ||
                conditionId == TelservConditionType.COMPANY_REGISTRATION_SHOWING_IN_REGION_ADDRESS.value ||
                conditionId == TelservConditionType.COPY_COMPANY_REGISTRATION_VERIFICATION_OPERATOR_2.value ||
                conditionId == TelservConditionType.NAME_AND_ADDRESS_VERIFICATION_OPERATOR.value ||
                conditionId == TelservConditionType.COMPANY_NAME_REGISTRATION_TAX_NUMBER.value ||
                conditionId == TelservConditionType.COMPANY_REGISTRATION_ARABIC_ENGLISH.value ||
                conditionId == TelservConditionType.GERMAN_COMPANY_EXTRACT_SHOWING_IN_REGION.value ||
                conditionId == TelservConditionType.CERTIFICATE_OF_INCORPORATION_WITHIN_COUNTRY.value ||
                conditionId == TelservConditionType.BUSINESS_USE_SWISS_IDENTIFICATION_NUMBER.value ||
                conditionId == TelservConditionType.BUSINESS_USE_BUSINESS_EXTRACT_SWISS.value ||
                conditionId == TelservConditionType.BUSINESS_USE_BUSINESS_EXTRACT_COUNTRY.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COMPANY_EXTRACT_MAX_3_MONTHS.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_ARTICLES_OF_INCORPORATION.value ||
                conditionId == TelservConditionType.FILLED_IN_QUESTIONNAIRE.value ||
                conditionId == TelservConditionType.COMPANY_REGISTRATION_WORLDWIDE.value ||
                conditionId == TelservConditionType.PROOF_OF_IN_COUNTRY_COMPANY_EXTRACT.value ||
                conditionId == TelservConditionType.LINK_COMPANY_REGISTRATION_CHECK.value ||
                conditionId == TelservConditionType.REGISTRATION_LETTER.value ||
                conditionId == TelservConditionType.CORPORATE_STAMP_CERTIFICATE.value;
    }

    /**
     * True for representative, contact-person and signatory ids, all sent to
     * Representative_ID_and_Contact_Details. It includes JAPANESE_COMPANY_REGISTRATION_MAX_1_YEAR
     * and RECENTLY_SIGNED_LOI_VERIFICATION_OPERATOR, which therefore do not map to the company or
     * Signed_LOI types.
     */
    public static boolean isRepresentativeCondition(int conditionId) {
        return conditionId == TelservConditionType.BUSINESS_USE_CONTACT_DETAILS.value ||
                conditionId == TelservConditionType.PRIVATE_USE_NAME_AND_ADDRESS.value ||
                conditionId == TelservConditionType.NAME_OF_NUMBER_USER.value ||
                conditionId == TelservConditionType.ENDUSER_EMAIL_ADDRESS.value ||
                conditionId == TelservConditionType.CONTACT_PHONE_NUMBER.value ||
                conditionId == TelservConditionType.BUSINESS_USE_FIRST_SURNAME_CONTACT_PERSON.value ||
                conditionId == TelservConditionType.BUSINESS_USE_FIRST_SURNAME_CONTACT_PERSON_2.value ||
                conditionId == TelservConditionType.NAME_BIRTHDATE_PLACE_OF_BIRTH_CONTACT_PERSON.value ||
                conditionId == TelservConditionType.NAME_BUSINESS_NAME_CONTACT_PHONE.value ||
                conditionId == TelservConditionType.RECENTLY_SIGNED_LOI_VERIFICATION_OPERATOR.value ||
                conditionId == TelservConditionType.CUSTOMER_DETAILS.value ||
                conditionId == TelservConditionType.NAME_PHONE_ADDRESS_BIRTHDATE_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.NAME_PHONE_EMAIL_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.NAME_PHONE_CONTACT_PERSON.value ||
                conditionId == TelservConditionType.FULL_NAME_NUMBER_USER.value ||
                conditionId == TelservConditionType.ID_OF_SIGNATORY_SAME_COUNTRY.value ||
                conditionId == TelservConditionType.COPY_ID_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.JAPANESE_COMPANY_REGISTRATION_MAX_1_YEAR.value ||
                conditionId == TelservConditionType.ID_PASSPORT_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.DOCUMENT_LINKING_REPRESENTATIVE_TO_COMPANY.value ||
                conditionId == TelservConditionType.ID_PASSPORT_REPRESENTATIVE_2.value ||
                conditionId == TelservConditionType.COPY_PESEL_NIP_REGON_KRS_ID.value ||
                conditionId == TelservConditionType.BUSINESS_USE_COPY_ID_LEGAL_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.FULL_NAME_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.COPY_LOCAL_ID_REPRESENTATIVE_OR_CEO.value ||
                conditionId == TelservConditionType.CONTACT_FULL_NAME_EMAIL_PHONE.value ||
                conditionId == TelservConditionType.NAME_AND_ADDRESS_WITHIN_COUNTRY.value ||
                conditionId == TelservConditionType.BUSINESS_USE_TURKISH_ID_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.NAME_AND_ADDRESS_CONTACT_PERSON.value ||
                conditionId == TelservConditionType.NAME_EMAIL_PHONE_COMPANY_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.CONTACT_PHONE_EMAIL_WITHIN_COMPANY_DOMAIN.value ||
                conditionId == TelservConditionType.COPY_ID_REPRESENTATIVE_SIGNED_TERMS.value ||
                conditionId == TelservConditionType.NAME_PHONE_EMAIL_ADDRESS_SIGNER.value ||
                conditionId == TelservConditionType.PRIVATE_USE_NAME_AND_ADDRESS_2.value ||
                conditionId == TelservConditionType.COPY_ID_LEGAL_REPRESENTATIVE_TURKISH.value ||
                conditionId == TelservConditionType.COPY_ID_CONTACT_PERSON.value ||
                conditionId == TelservConditionType.ID_OF_DIRECTOR_OF_COMPANY.value ||
                conditionId == TelservConditionType.CONTACTPERSON_CN_DETAILS_AND_ID.value ||
                conditionId == TelservConditionType.IN_COUNTRY_PASSPORT_OR_ID_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.LOCAL_CONTACT_DETAILS_REPRESENTATIVE.value ||
                conditionId == TelservConditionType.EMAIL_ADDRESS.value;
    }


    /**
     * Returns only the DocumentType for a condition id, following the same test order as
     * getAddressRegFilesDTO. It differs from that method in three ways: ids of zero or below
     * return null at once, the in-region and authorised-ID groups map to one fixed type instead of
     * a fallback search, and ids in isUnknownGroup yield DocumentType.Unknown instead of null.
     */
    public static DocumentType getSystemDocumentTypeByDocument(int conditionId) {
        // Zero and negative ids are rejected before any group test, so they return null even if
        // some TelservConditionType constant held such a value.
        if (conditionId <= 0) return null;
        // Address details are tested first here too, so the two mappers agree on every id in this
        // group.
        if (isAddressDetailsConditions(conditionId))
            return DocumentType.Address_Details;
        // Whichever proof the registration actually holds, an in-region address id reports
        // Utility_Bill here, while getAddressRegFilesDTO may return a phone bill, rental receipt
        // or other proof for the same id.
        if (isInRegionAddressCondition(conditionId))
            return DocumentType.Utility_Bill;
        else if (conditionId == TelservConditionType.BUSINESS_USE_RECENT_INVOICE.value ||
                conditionId == TelservConditionType.UTILITY_BILL_NOT_OLDER_THAN_3_MONTHS.value)
            return DocumentType.Utility_Bill;
        else if (conditionId == TelservConditionType.ID_AUTHORIZED_EMPLOYEE.value || conditionId == TelservConditionType.PRIVATE_USE_COPY_OF_ID.value)
            return DocumentType.Representative_ID_and_Contact_Details;
        // The authorised-employee and private-use ID ids, like the representative group below,
        // report Representative_ID_and_Contact_Details here, even when getAddressRegFilesDTO would
        // fall back to a national ID, passport or another identity file.
        if (isRepresentativeCondition(conditionId))
            return DocumentType.Representative_ID_and_Contact_Details;
        // Tested before the trade-licence group, so PROOF_OF_IN_COUNTRY_COMPANY_EXTRACT reports
        // the business registration type here as well.
        if (isCompanyCondition(conditionId))
            return DocumentType.Business_Registration_OR_Incorporation_Certificate;
        // Tested before the tax group, so BUSINESS_USE_EUROPEAN_VAT_NUMBER reports
        // Vat_Certificate, matching getAddressRegFilesDTO.
        if (isVatCondition(conditionId))
            return DocumentType.Vat_Certificate;
        // From here on the single-id tests map one-to-one onto the same types that
        // getAddressRegFilesDTO uses as map keys, branch for branch.
        if (conditionId == TelservConditionType.LATEST_INVOICE_TELECOM_OPERATOR.value ||
                conditionId == TelservConditionType.AUSTRIAN_INVOICE_INTERNET_NETWORK_OPERATOR.value) {
            return DocumentType.Copy_of_Phone_Bill;
        } else if (conditionId == TelservConditionType.SERVICE_DESCRIPTION_REQUIRED.value)
            return DocumentType.Service_Description;
        else if (conditionId == TelservConditionType.TRAFFIC_FORECAST_REQUIRED.value)
            return DocumentType.Traffic_Forecast;
        else if (conditionId == TelservConditionType.RECENTLY_SIGNED_LOI_NOT_OLDER_THAN_MONTH.value)
            return DocumentType.Signed_LOI;
        else if (conditionId == TelservConditionType.MARKETING_INFORMATION.value ||
                conditionId == TelservConditionType.MARKETING_INFORMATION_COPY.value) {
            // Both marketing-information ids report the same Marketing_Information type.
            return DocumentType.Marketing_Information;
        } else if (conditionId == TelservConditionType.PHOTO_CONTACT_PERSON_HOLDING_ID.value)
            return DocumentType.Photo_of_the_Contact_Person_Holding_ID;
        // Generic ID-copy ids in the passport group report Passport here, the same as in the file
        // lookup.
        if (isPassportCondition(conditionId))
            return DocumentType.Passport;
        else if (conditionId == TelservConditionType.DOMESTIC_HELPDESK_MANDATORY.value)
            return DocumentType.Domestic_Helpdesk;
        // Tax ids, other than the European VAT id caught earlier, report Tax_Certificate.
        if (isTaxCondition(conditionId))
            return DocumentType.Tax_Certificate;
        else if (conditionId == TelservConditionType.SECRET_CODE.value)
            return DocumentType.Secret_Code;
        else if (conditionId == TelservConditionType.BANK_ACCOUNT_NUMBER.value)
            return DocumentType.Bank_Account;
        // National ID copies report National_ID; the support e-mail and support phone ids further
        // on both report Customer_Support_Details.
        if (isNationalIDCondition(conditionId))
            return DocumentType.National_ID;
        else if (conditionId == TelservConditionType.WEBSITE_CONTENT_PROVIDER.value)
            return DocumentType.Website_Content_Provider;
        else if (conditionId == TelservConditionType.BRAND_NAME_SERVICE_NAME.value)
            return DocumentType.Brand_or_Service_Name;
        else if (conditionId == TelservConditionType.PROVIDER_DETAILS.value ||
                conditionId == TelservConditionType.FULL_NAME_LEGAL_REPRESENTATIVE.value)
            return DocumentType.Content_Provider_Representative;
        else if (conditionId == TelservConditionType.CUSTOMER_SUPPORT_EMAIL.value)
            return DocumentType.Customer_Support_Details;
        else if (conditionId == TelservConditionType.START_DATE_OF_SERVICE.value ||
                conditionId == TelservConditionType.ANTICIPATED_START_DATE.value)
            return DocumentType.Start_Date_of_Service;
        else if (conditionId == TelservConditionType.SERVICE_MARKETING_METHODS.value)
            return DocumentType.Service_Marketing_Details;
        else if (conditionId == TelservConditionType.CUSTOMER_EXPERIENCE.value)
            return DocumentType.Customer_Experience;
        else if (conditionId == TelservConditionType.IP_ADDRESS_NUMBER_USER.value)
            return DocumentType.IP_Address;
        else if (conditionId == TelservConditionType.FINAL_TERMINATION_DATA_TO_ENDUSER.value)
            return DocumentType.Final_Termination_Data;
        else if (conditionId == TelservConditionType.DECLARATION_OF_SERVICES.value)
            return DocumentType.Declaration_of_services;
        else if (conditionId == TelservConditionType.NAME_OF_OFFERED_SERVICE.value)
            return DocumentType.Name_of_the_Offered_Service;
        else if (conditionId == TelservConditionType.URL_CONTENT_PROVIDER_AND_CONTENT.value)
            return DocumentType.URL_content_Provider_and_URL_Content;
        else if (conditionId == TelservConditionType.DECLARATION_CONTENT_WEBSITE.value)
            return DocumentType.Declaration_content_website;
        // Trade-licence ids reach this test only if no earlier group matched them.
        if (isTradeLicenseCondition(conditionId))
            return DocumentType.Trade_License;
        else if (conditionId == TelservConditionType.PROOF_OF_EEA_EFTA.value)
            return DocumentType.Proof_of_EEA_or_EFTA;
        else if (conditionId == TelservConditionType.SIREN_IF_AVAILABLE.value ||
                conditionId == TelservConditionType.SIREN.value)
            return DocumentType.SIREN;
        else if (conditionId == TelservConditionType.ADDRESS_HEADQUARTER_NUMBER_USER.value)
            return DocumentType.Address_Headquarter_Content_Provider;
        else if (conditionId == TelservConditionType.CUSTOMER_SUPPORT_NATIONAL_PHONE.value)
            return DocumentType.Customer_Support_Details;
        else if (conditionId == TelservConditionType.RECORDED_ANNOUNCEMENT.value)
            return DocumentType.Recorded_Announcement;
        else if (conditionId == TelservConditionType.COPY_PROMOTIONS.value)
            return DocumentType.Copy_Promotions;
        else if (conditionId == TelservConditionType.REGULATORY_REPORT_TO_NRA.value)
            return DocumentType.Regulatory_Report_to_NRA;
        else if (conditionId == TelservConditionType.FORMS_HOLDING_TC_SIGNED.value)
            return DocumentType.Agreement_Signed_with_T_and_C;
        // All authorisation and power-of-attorney variants report the single LOA_or_POA type.
        if (isLoaPoaCondition(conditionId))
            return DocumentType.LOA_or_POA;
        // Allocation and order forms report one shared type, as in getAddressRegFilesDTO.
        if (isAllocationFormCondition(conditionId))
            return DocumentType.Allocation_Form_or_Order_Form;
        else if (conditionId == TelservConditionType.SAUDI_ARABIAN_ESTABLISHMENT_CARD.value ||
                conditionId == TelservConditionType.ESTABLISHMENT_CARD_UAE.value)
            return DocumentType.Establishment_Card_Copy;
        else if (conditionId == TelservConditionType.CPF_OR_CNPJ_NUMBER.value)
            return DocumentType.CPF_or_CNPJ_Number;
        else if (conditionId == TelservConditionType.COPY_CORPORATE_SIGNATORIES_TURKEY.value)
            return DocumentType.Corporate_Signatories;
        else if (conditionId == TelservConditionType.BUSINESS_DESCRIPTION.value
                || conditionId == TelservConditionType.COMPANY_ACTIVITY_DOCUMENT_MAX_6_MONTHS.value)
            return DocumentType.Company_Activity_Document;
        else if (conditionId == TelservConditionType.CUSTOMER_TYPE_OF_BUSINESS.value)
            return DocumentType.Customer_type_of_Business;
        else if (conditionId == TelservConditionType.BUSINESS_USE_NAME_OF_CEO.value
                || conditionId == TelservConditionType.COPY_ID_CEO.value)
            return DocumentType.Copy_ID_of_the_CEO;
        else if (conditionId == TelservConditionType.SIGNED_KYC_DOCUMENT.value
                || conditionId == TelservConditionType.SIGNED_KYC_LETTER.value)
            return DocumentType.Signed_KYC_Document;
        else if (conditionId == TelservConditionType.SIGNED_TTM_SUBSCRIPTION_AGREEMENT.value)
            return DocumentType.Signed_TTM_Telekom_Subscription_Agreement;
        else if (conditionId == TelservConditionType.EXECUTED_DUE_DILIGENCE_FORM.value)
            return DocumentType.Executed_Due_Diligence_Form;
        else if (conditionId == TelservConditionType.REGISTRATION_NUMBER_AT_PSA.value)
            return DocumentType.Registration_Number_at_PSA;
        else if (conditionId == TelservConditionType.CURRENT_CR12_KENYA.value)
            return DocumentType.Current_CR12_with_the_List_of_Directors;
        else if (conditionId == TelservConditionType.CERTIFICATE_LETTER_FROM_BANK.value)
            return DocumentType.Certificate_from_Bank_Referencing_the_Acc_Number_Name;
        else if (getMiscellaneousFileType(conditionId) != null)
            return getMiscellaneousFileType(conditionId);
        else if (isUnknownGroup(conditionId))
            return DocumentType.Unknown;
        // Only ids outside every group, the miscellaneous mapping and the unknown set reach this
        // point, so null here means the id is not handled, while Unknown means it is handled but
        // needs no specific document type.
        return null;
    }

    /**
     * True for condition ids that are tested only by getSystemDocumentTypeByDocument, and only
     * after every other check there has failed; getAddressRegFilesDTO never tests this set, so
     * those ids return null from the file lookup.
     */
    public static boolean isUnknownGroup(int conditionId) {
        return conditionId == TelservConditionType.BUSINESS_USE_REQUIRED.value ||
                conditionId == TelservConditionType.CONFERENCE_CALL_ONLY.value ||
                conditionId == TelservConditionType.OUTBOUND_CALLING_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.CALLING_CARD_USAGE_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.DIALERS_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.ADULT_CHAT_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.HELP_DESK_MANDATORY.value ||
                conditionId == TelservConditionType.ADULT_EROTIC_SERVICES_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.CALLBACK_SERVICES_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.ENTERTAINMENT_CONTENT_NOT_ALLOWED.value ||
                conditionId == TelservConditionType.ADULT_CONTENT_ONLY.value ||
                conditionId == TelservConditionType.ENTERTAINMENT_SERVICES_ONLY.value ||
                conditionId == TelservConditionType.NATIVE_SPEAKING_HELPDESK_MANDATORY.value ||
                conditionId == TelservConditionType.A2A_A2P_USE_ONLY.value ||
                conditionId == TelservConditionType.NATIONAL_USAGE.value ||
                conditionId == TelservConditionType.ORDERING_PER_10_NUMBERS_ONLY.value ||
                conditionId == TelservConditionType.PRIVATE_USE_NAME_DOB_POB.value ||
                conditionId == TelservConditionType.TERMINATION_TO_VIETNAM_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.COMPLETED_PORTING_FORM.value ||
                conditionId == TelservConditionType.BUSINESS_USE_NOT_PERMITTED.value ||
                conditionId == TelservConditionType.DONOR_OPERATOR.value ||
                conditionId == TelservConditionType.RESPECT_DNC_REGISTRY.value ||
                conditionId == TelservConditionType.OUTBOUND_CALLING_ONLY_VIA_TELSERV.value ||
                conditionId == TelservConditionType.ENDUSER_MUST_BE_OUTSIDE_QATAR.value ||
                conditionId == TelservConditionType.OUTBOUND_CALLS_NOT_END_IN_SWITZERLAND.value ||
                conditionId == TelservConditionType.PRIVATE_USE_PINCODE_CURRENT_PROVIDER.value ||
                conditionId == TelservConditionType.POSTAL_ADDRESS_NOT_ACCEPTED.value ||
                conditionId == TelservConditionType.OUTBOUND_CALLS_SMS_ONLY_VIA_SUPPLIER.value ||
                conditionId == TelservConditionType.CVP_CODE_CURRENT_SUPPLIER.value ||
                conditionId == TelservConditionType.ENDUSER_PREPAY_OR_POSTPAY.value ||
                conditionId == TelservConditionType.PRIVATE_USE_DATE_OF_BIRTH.value ||
                conditionId == TelservConditionType.PRIVATE_USE_TYPE_NUMBER_ISSUING_COUNTRY_ID.value ||
                conditionId == TelservConditionType.PRIVATE_USE_NATIONALITY.value ||
                conditionId == TelservConditionType.PRIVATE_USE_PROFESSION.value ||
                conditionId == TelservConditionType.BUSINESS_USE_SWISS_ADDRESS_DIFFERENT.value ||
                conditionId == TelservConditionType.ONLY_NON_CHINESE_ENTITIES.value ||
                conditionId == TelservConditionType.SIREN_SIRET_NUMBER.value ||
                conditionId == TelservConditionType.XXXXX.value ||
                conditionId == TelservConditionType.FORECAST_EXPECTED_TRAFFIC.value ||
                conditionId == TelservConditionType.DOCUMENTS_IN_ENGLISH_OR_ARABIC.value ||
                conditionId == TelservConditionType.COMMITMENT_LETTER.value ||
                conditionId == TelservConditionType.DATE_OF_BIRTH.value;
    }

    /**
     * Maps the remaining single-purpose document ids to DocumentType constants named to match
     * them, and returns null for any other id. Both mappers call it near the end of their chains,
     * so an id matched by an earlier group or test never reaches it.
     */
    private static DocumentType getMiscellaneousFileType(int conditionId) {
        // The most recent supplier invoice and proof of payment of the latest invoice share one
        // type, so a single upload answers both requirements.
        if (conditionId == TelservConditionType.MOST_RECENT_INVOICE_CURRENT_SUPPLIER.value
                || conditionId == TelservConditionType.PROOF_OF_PAYMENT_LATEST_INVOICE.value)
            return DocumentType.MOST_RECENT_INVOICE_CURRENT_SUPPLIER;
        else if (conditionId == TelservConditionType.LETTER_OF_RELEASE_CURRENT_CARRIER.value)
            return DocumentType.LETTER_OF_RELEASE_CURRENT_CARRIER;
        else if (conditionId == TelservConditionType.LAST_INVOICE_STAMPED_CONFIRMED_PAID.value)
            return DocumentType.LAST_INVOICE_STAMPED_CONFIRMED_PAID;
        else if (conditionId == TelservConditionType.EXECUTED_ROUTINGFORM.value)
            return DocumentType.EXECUTED_ROUTINGFORM;
        else if (conditionId == TelservConditionType.SCREENSHOT_PAYMENT_DETAILS.value)
            return DocumentType.SCREENSHOT_PAYMENT_DETAILS;
        else if (conditionId == TelservConditionType.COMPLETED_SERVICE_ADDRESS_FILE.value ||
                conditionId == TelservConditionType.COMPLETED_SERVICE_ADDRESS_FILE_2.value)
            return DocumentType.COMPLETED_SERVICE_ADDRESS_FILE;
        else if (conditionId == TelservConditionType.SIGNED_TERMS_OF_ACCEPTANCE.value)
            return DocumentType.SIGNED_TERMS_OF_ACCEPTANCE;
        else if (conditionId == TelservConditionType.SIGNED_AUTHORIZATION_LETTER.value)
            return DocumentType.SIGNED_AUTHORIZATION_LETTER;
        else if (conditionId == TelservConditionType.SIGNATURE_CIRCULARS.value)
            return DocumentType.SIGNATURE_CIRCULARS;
        else if (conditionId == TelservConditionType.SIGNED_AFFIDAVIT.value)
            return DocumentType.SIGNED_AFFIDAVIT;
        else if (conditionId == TelservConditionType.COPY_NAME_CARD_BUSINESS_CARD.value)
            return DocumentType.COPY_NAME_CARD_BUSINESS_CARD;
        else if (conditionId == TelservConditionType.KYC_FORM.value)
            return DocumentType.KYC_FORM;
        else if (conditionId == TelservConditionType.BUSINESS_USE_COMPANY_WEBSITE.value)
            return DocumentType.BUSINESS_USE_COMPANY_WEBSITE;
        else if (conditionId == TelservConditionType.LIST_ALLOCATED_KOREAN_TOLLFREE.value)
            return DocumentType.LIST_ALLOCATED_KOREAN_TOLLFREE;
        // No miscellaneous id matched; callers then fall through to their own final result.
        return null;
    }


}
