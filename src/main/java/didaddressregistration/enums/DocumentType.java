/*
 * Each constant pairs a numeric value, a display label and a DocumentGroup. The label is a
 * separate public field, so name() still returns the constant's identifier:
 * Copy_of_Phone_Bill.name() is "Copy_of_Phone_Bill", while its name field is "Copy of Phone Bill".
 * AddressRegistrationDTO keys its uploaded files by these constants.
 */
package didaddressregistration.enums;

/**
 * Documents a registration can hold. Values up to 17 are the identity, business and address
 * proofs; name is the document's display name.
 */
public enum DocumentType {
    /**
     * The first four values are the address proofs (phone bill, utility bill, rental receipt,
     * other), all in the Address group.
     */
    Copy_of_Phone_Bill(1, "Copy of Phone Bill", DocumentGroup.Address),
    Utility_Bill(2, "Utility Bill", DocumentGroup.Address),
    Rental_Receipt(3, "Rental Receipt", DocumentGroup.Address),
    Other_Address_proof(4, "Other Address proof", DocumentGroup.Address),
    /**
     * Values 5 to 9 are company and residence proofs, in the Business group.
     */
    Business_Registration_OR_Incorporation_Certificate(5, "Business Registration OR Incorporation Certificate", DocumentGroup.Business),
    Trade_License(6, "Trade License", DocumentGroup.Business),
    Excerpt_from_the_Commercial_Register(7, "Excerpt from the Commercial Register", DocumentGroup.Business),
    Residence_Permit(8, "Residence Permit", DocumentGroup.Business),
    Business_Other(9, "Business Other", DocumentGroup.Business),
    /**
     * Identity documents (Passport, National ID, Drivers License, Visa) are also in the Business
     * group; there is no separate identity group, so code that splits documents by group treats
     * them as business proofs.
     */
    Passport(10, "Passport", DocumentGroup.Business),
    National_ID(11, "National ID", DocumentGroup.Business),
    Drivers_License(12, "Drivers License", DocumentGroup.Business),
    Visa(13, "Visa", DocumentGroup.Business),
    /**
     * Values jump here from 13 to 18, and no constant uses 14 to 17. ordinal() is always below
     * value (Passport has ordinal 9 but value 10, this constant ordinal 13 but value 18), so any
     * conversion must compare value. The four supporting documents come in personal and business
     * forms, each permanent or one-time, and ErrorCode has codes of matching names.
     */
    Personal_Permanent_Supporting_Document(18, "Personal Permanent Supporting Document", DocumentGroup.Business),
    Business_Permanent_Supporting_Document(19, "Business Permanent Supporting Document", DocumentGroup.Business),
    Personal_Onetime_Supporting_Document(20, "Personal Onetime Supporting Document", DocumentGroup.Business),
    Business_Onetime_Supporting_Document(21, "Business Onetime Supporting Document", DocumentGroup.Business),
    /**
     * Unlike the supporting documents around them, these two go in the Address group.
     */
    Address_Details(22, "Address Details", DocumentGroup.Address),
    Address_Headquarter_Content_Provider(23, "Address Headquarter Content Provider", DocumentGroup.Address),
    /**
     * From 24 to 84 the values rise by one and the constants are sorted by label in character-code
     * order, with upper case before lower case, so BUSINESS_USE_COMPANY_WEBSITE comes before
     * Bank_Account.
     */
    Agreement_Signed_with_T_and_C(24, "Agreement Signed with T and C", DocumentGroup.Business),
    Allocation_Form_or_Order_Form(25, "Allocation Form or Order Form", DocumentGroup.Business),
    BUSINESS_USE_COMPANY_WEBSITE(26, "BUSINESS USE COMPANY WEBSITE", DocumentGroup.Business),
    Bank_Account(27, "Bank Account", DocumentGroup.Business),
    Brand_or_Service_Name(28, "Brand or Service Name", DocumentGroup.Business),
    CALL_SCRIPT(29, "CALL SCRIPT", DocumentGroup.Business),
    /**
     * The only Address document among the values from 24 on.
     */
    COMPLETED_SERVICE_ADDRESS_FILE(30, "COMPLETED SERVICE ADDRESS FILE", DocumentGroup.Address),
    COPY_NAME_CARD_BUSINESS_CARD(31, "COPY NAME CARD BUSINESS CARD", DocumentGroup.Business),
    CPF_or_CNPJ_Number(32, "CPF or CNPJ Number", DocumentGroup.Business),
    Certificate_from_Bank_Referencing_the_Acc_Number_Name(33, "Certificate from Bank Referencing the Acc Number Name", DocumentGroup.Business),
    Company_Activity_Document(34, "Company Activity Document", DocumentGroup.Business),
    Content_Provider_Representative(35, "Content Provider Representative", DocumentGroup.Business),
    Copy_ID_of_the_CEO(36, "Copy ID of the CEO", DocumentGroup.Business),
    Copy_Promotions(37, "Copy Promotions", DocumentGroup.Business),
    Corporate_Signatories(38, "Corporate Signatories", DocumentGroup.Business),
    Current_CR12_with_the_List_of_Directors(39, "Current CR12 with the List of Directors", DocumentGroup.Business),
    Customer_Experience(40, "Customer Experience", DocumentGroup.Business),
    Customer_Support_Details(41, "Customer Support Details", DocumentGroup.Business),
    Customer_type_of_Business(42, "Customer type of Business", DocumentGroup.Business),
    Declaration_content_website(43, "Declaration content website", DocumentGroup.Business),
    Declaration_of_services(44, "Declaration of services", DocumentGroup.Business),
    Domestic_Helpdesk(45, "Domestic Helpdesk", DocumentGroup.Business),
    EXECUTED_ROUTINGFORM(46, "EXECUTED ROUTINGFORM", DocumentGroup.Business),
    Establishment_Card_Copy(47, "Establishment Card Copy", DocumentGroup.Business),
    Executed_Due_Diligence_Form(48, "Executed Due Diligence Form", DocumentGroup.Business),
    Final_Termination_Data(49, "Final Termination Data", DocumentGroup.Business),
    IP_Address(50, "IP Address", DocumentGroup.Business),
    KYC_FORM(51, "KYC FORM", DocumentGroup.Business),
    LAST_INVOICE_STAMPED_CONFIRMED_PAID(52, "LAST INVOICE STAMPED CONFIRMED PAID", DocumentGroup.Business),
    LETTER_OF_RELEASE_CURRENT_CARRIER(53, "LETTER OF RELEASE CURRENT CARRIER", DocumentGroup.Business),
    LIST_ALLOCATED_KOREAN_TOLLFREE(54, "LIST ALLOCATED KOREAN TOLLFREE", DocumentGroup.Business),
    LOA_or_POA(55, "LOA or POA", DocumentGroup.Business),
    MOST_RECENT_INVOICE_CURRENT_SUPPLIER(56, "MOST RECENT INVOICE CURRENT SUPPLIER", DocumentGroup.Business),
    Marketing_Information(57, "Marketing Information", DocumentGroup.Business),
    Name_of_the_Offered_Service(58, "Name of the Offered Service", DocumentGroup.Business),
    Photo_of_the_Contact_Person_Holding_ID(59, "Photo of the Contact Person Holding ID", DocumentGroup.Business),
    Proof_of_EEA_or_EFTA(60, "Proof of EEA or EFTA", DocumentGroup.Business),
    Recorded_Announcement(61, "Recorded Announcement", DocumentGroup.Business),
    Registration_Number_at_PSA(62, "Registration Number at PSA", DocumentGroup.Business),
    Regulatory_Report_to_NRA(63, "Regulatory Report to NRA", DocumentGroup.Business),
    Representative_ID_and_Contact_Details(64, "Representative ID and Contact Details", DocumentGroup.Business),
    SCREENSHOT_PAYMENT_DETAILS(65, "SCREENSHOT PAYMENT DETAILS", DocumentGroup.Business),
    SIGNATURE_CIRCULARS(66, "SIGNATURE CIRCULARS", DocumentGroup.Business),
    SIGNED_AFFIDAVIT(67, "SIGNED AFFIDAVIT", DocumentGroup.Business),
    SIGNED_AUTHORIZATION_LETTER(68, "SIGNED AUTHORIZATION LETTER", DocumentGroup.Business),
    SIGNED_TERMS_OF_ACCEPTANCE(69, "SIGNED TERMS OF ACCEPTANCE", DocumentGroup.Business),
    SIREN(70, "SIREN", DocumentGroup.Business),
    Secret_Code(71, "Secret Code", DocumentGroup.Business),
    Service_Description(72, "Service Description", DocumentGroup.Business),
    Service_Marketing_Details(73, "Service Marketing Details", DocumentGroup.Business),
    Signed_KYC_Document(74, "Signed KYC Document", DocumentGroup.Business),
    Signed_LOI(75, "Signed LOI", DocumentGroup.Business),
    Signed_TTM_Telekom_Subscription_Agreement(76, "Signed TTM Telekom Subscription Agreement", DocumentGroup.Business),
    Start_Date_of_Service(77, "Start Date of Service", DocumentGroup.Business),
    Tax_Certificate(78, "Tax Certificate", DocumentGroup.Business),
    Traffic_Forecast(79, "Traffic Forecast", DocumentGroup.Business),
    URL_content_Provider_and_URL_Content(80, "URL content Provider and URL Content", DocumentGroup.Business),
    VERIFIED_ID(81, "VERIFIED ID", DocumentGroup.Business),
    VERIFIED_SELFIE(82, "VERIFIED SELFIE", DocumentGroup.Business),
    Vat_Certificate(83, "Vat Certificate", DocumentGroup.Business),
    Website_Content_Provider(84, "Website Content Provider", DocumentGroup.Business),
    /**
     * Unknown takes the last value, 85, and counts as a Business document; it is an ordinary
     * constant, and nothing in this enum returns it as a fallback.
     */
    Unknown(85, "Unknown", DocumentGroup.Business);

    /**
     * Each constant has a distinct value. The enum defines no reverse lookup from value to
     * constant, so a lookup has to scan values().
     */
    public final int value;
    public final String name;
    public final DocumentGroup group;

    DocumentType(int value, String name, DocumentGroup group) {
        this.value = value;
        this.name = name;
        this.group = group;
    }
}
