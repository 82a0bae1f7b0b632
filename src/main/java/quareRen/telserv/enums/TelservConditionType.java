/*
 * Maps integer condition codes to fixed constants, each holding its code and a readable
 * description of a document, detail or usage rule that a number order may need. The constants pass
 * their code and text to the single constructor, which stores them in two public final fields, so
 * every constant's data is fixed once the enum loads. The static lookup turns a stored or received
 * code back into a constant by scanning the declared constants in order, and falls back to UNKNOWN
 * when no constant carries that code. The code, not the ordinal or the description, is the key:
 * ordinals differ from codes, and several descriptions repeat word for word.
 */
package quareRen.telserv.enums;

/**
 * Code and ordinal are separate: BUSINESS_USE_ADDRESS_DETAILS has ordinal 0 but code 1, and
 * CONFERENCE_CALL_ONLY has ordinal 4 but code 10. Persist or exchange the value field and read it
 * back through fromValue, not through ordinal() or name(). Adding or reordering constants changes
 * ordinals and the order values() returns, but no code changes unless its own argument is edited.
 */
public enum TelservConditionType
{
	/**
	 * Each constant passes its code first and its description second. Codes rise in declaration
	 * order with gaps, for example nothing between 4 and 10, and UNKNOWN comes last with -1 so
	 * that it sits outside the positive codes. Descriptions are not unique: codes 36 and 69 carry
	 * the same text, as do 35 and 70, so constants whose names end in _2 or _3 differ from their
	 * partners only by code. A new constant needs a code that no other constant uses, because
	 * fromValue returns the first match in declaration order and would never reach a later
	 * duplicate.
	 */
	BUSINESS_USE_ADDRESS_DETAILS(1, "Business use: address details"), BUSINESS_USE_REQUIRED(2,
		"Business use required"), PROOF_OF_IN_REGION_ADDRESS_MAX_3_MONTHS(3, "Proof of in-region address (max 3 months old)"), BUSINESS_USE_RECENT_INVOICE(
			4, "Business use: recent invoice"), CONFERENCE_CALL_ONLY(10, "Conference call only"), ID_AUTHORIZED_EMPLOYEE(12,
				"ID authorized employee (Passport, national ID, driver license)"), BUSINESS_USE_CONTACT_DETAILS(14,
					"Business use: contact details (e-mail AND phone)"), BUSINESS_COPY_BUSINESS_EXTRACT(15,
						"Business: Copy of business extract"), VAT_NUMBER(16, "VAT number"), PRIVATE_USE_COPY_OF_ID(17, "Private use: copy of ID"), PRIVATE_USE_ADDRESS_DETAILS(
							19, "Private use: address details"), PRIVATE_PROOF_LOCAL_ADDRESS_MAX_3_MONTHS(20,
								"Private: Proof of local address (max 3 months old)"), LATEST_INVOICE_TELECOM_OPERATOR(21,
									"Latest invoice telecom operator"), SERVICE_DESCRIPTION_REQUIRED(22, "Service description required"), TRAFFIC_FORECAST_REQUIRED(
										23, "Traffic forecast required"), OUTBOUND_CALLING_NOT_PERMITTED(24,
											"Outbound calling not permitted"), CALLING_CARD_USAGE_NOT_PERMITTED(25,
												"Calling card usage not permitted"), RECENTLY_SIGNED_LOI_NOT_OLDER_THAN_MONTH(26,
													"Recently signed LOI not older than a month"), DIALERS_NOT_PERMITTED(27, "Dialers not permitted"), ADULT_CHAT_NOT_PERMITTED(
														28, "Adult chat not permitted"), HELP_DESK_MANDATORY(29, "A helpdesk for the service is mandatory"), NAME_OF_NUMBER_USER(
															30, "Name of the number-user"), NAME_AND_ADDRESS_WORLDWIDE(31, "Name & Address (worldwide)"), ADULT_EROTIC_SERVICES_NOT_PERMITTED(
																32, "Adult (erotic) services are not permitted"), CALLBACK_SERVICES_NOT_PERMITTED(33,
																	"Call-back services are not permitted"), UTILITY_BILL_NOT_OLDER_THAN_3_MONTHS(
																		34, "Utility Bill, not older than 3 months"), BUSINESS_USE_NAME_AND_ADDRESS(
																			35, "Business use : Name & Address"), PRIVATE_USE_NAME_AND_ADDRESS(36,
																				"Private use : Name & Address "), BUSINESS_USE_POA(37, "Business use : POA"), AUSTRIAN_INVOICE_INTERNET_NETWORK_OPERATOR(
																					38, "Austrian invoice from internet- or networkoperator"), ENTERTAINMENT_CONTENT_NOT_ALLOWED(
																						39, "Entertainment content"), ADULT_CONTENT_ONLY(40, "Adult content only"), MARKETING_INFORMATION(
																							41, "Marketing information"), ENTERTAINMENT_SERVICES_ONLY(42, "Entertainment Services"), BUSINESS_USE_LOCAL_VAT_NUMBER(
																								43, "Business use: Local VAT number"), COPY_ID_CONTACT_PERSON(44,
																									"Copy ID of contactperson"), BUSINESS_PROOF_LOCAL_ADDRESS_MAX_3_MONTHS(
																										45, "Business: Proof of local address (max 3 mth old)"), PHOTO_CONTACT_PERSON_HOLDING_ID(
																											46, "A photo of the contactperson holding his/her ID"), ENDUSER_EMAIL_ADDRESS(
																												47, "Enduser email address"), CONTACT_PHONE_NUMBER(48,
																													"Contact phone number"), PRIVATE_USE_PASSPORT_ONLY(49,
																														"Private use:  passport"), DOMESTIC_HELPDESK_MANDATORY(
																															50, "A domestic helpdesk is mandatory"), NATIVE_SPEAKING_HELPDESK_MANDATORY(
																																51, "A native speaking helpdesk is mandatory"), BUSINESS_USE_TAX_NUMBER(
																																	52, "Business use : Tax number"), BUSINESS_USE_FIRST_SURNAME_CONTACT_PERSON(
																																		53, "Business use : First- & Surname contactperson"), NAME_BIRTHDATE_PLACE_OF_BIRTH_CONTACT_PERSON(
																																			54, "Name, birthdate & place of birth of contactperson"), PRIVATE_USE_TAX_NUMBER(
																																				55, "Private use : Tax number"), IN_COUNTRY_COMPANY_REGISTRATION(
																																					56, "In-country company registration "), LOCAL_COMPANY_REGISTRATION(
																																						57, "Local company registration"), SECRET_CODE(
																																							58, "Secret code"), BANK_ACCOUNT_NUMBER(
																																								59, "Bank Account number"), BUSINESS_USE_COPY_PASSPORT_AUTH_REP(
																																									60, "Business use: Copy passport of authorized representative"), COPY_ID_BACK_AND_FRONT(
																																										61, "Copy ID back and front"), PROOF_OF_IN_REGION_ADDRESS_MAX_3_MONTHS_2(
																																											62, "Proof of in region address (max 3 months old)"), WEBSITE_CONTENT_PROVIDER(
																																												63, "Website content provider"), A2A_A2P_USE_ONLY(
																																													64, "A2A / A2P - use only"), NATIONAL_USAGE(
																																														65, "National usage"), PRIVATE_USE_COPY_PASSPORT(
																																															66, "Private use: copy of passport"), ORDERING_PER_10_NUMBERS_ONLY(
																																																67, "Ordering per 10 numbers only."), COMPANY_NAME_ADDRESS_ENDUSER(
																																																	68, "Company name & address enduser"), PRIVATE_USE_NAME_AND_ADDRESS_2(
																																																		69, "Private use : Name & Address "), BUSINESS_USE_NAME_AND_ADDRESS_2(
																																																			70, "Business use : Name & Address"), BUSINESS_USE_FIRST_SURNAME_CONTACT_PERSON_2(
																																																				71, "Business use : First- & Surname contactperson"), IN_REGION_ADDRESS(
																																																					72, "In region address"), NATIONAL_LOCAL_COPY_ID_BOTH_SIDES(
																																																						73, "National /Local copy ID, copied both sides"), COPY_ID_BACK_FRONT_COUNTRY_ITSELF(
																																																							74, "Copy ID back & front  from the country itself"), COPY_COMPANY_REGISTRATION_COUNTRY_ITSELF(
																																																								75, "Copy of comp- registration from the country itself"), BRAND_NAME_SERVICE_NAME(
																																																									76, "Brand name / Service name"), PROVIDER_DETAILS(
																																																										77, "Provider's postal address, phone-number, website"), CUSTOMER_SUPPORT_EMAIL(
																																																											78, "Customer support email"), BUSINESS_USE_COPY_COMPANY_REGISTRATION(
																																																												79, "Business use : Copy company registration"), PRIVATE_USE_COPY_ID_2(
																																																													80, "Private use : Copy ID"), LOCAL_ADDRESS_WITHIN_REGION_PREFIX(
																																																														81, "Local address within the region of the prefix"), START_DATE_OF_SERVICE(
																																																															82, "Start-date of service"), SERVICE_MARKETING_METHODS(
																																																																83, "Is the service marketed per web/print/tv/other ?"), MARKETING_INFORMATION_COPY(
																																																																	84, "Marketing information"), CUSTOMER_EXPERIENCE(
																																																																		85, "Customer experience"), PRIVATE_USE_NAME_DOB_POB(
																																																																			86, "Private use : Name, date of birth, place of birth"), TERMINATION_TO_VIETNAM_NOT_PERMITTED(
																																																																				87, "Termination to Vietnam not permitted"), NAME_BUSINESS_NAME_CONTACT_PHONE(
																																																																					88, "Name, business name and contact phone numbers"), PRIVATE_USE_COPY_ID_3(
																																																																						89, "Private use: Copy ID"), IP_ADDRESS_NUMBER_USER(
																																																																							90, "IP adress of the number-user used for traffic termination"), COPY_ID(
																																																																								91, "Copy ID"), FINAL_TERMINATION_DATA_TO_ENDUSER(
																																																																									92, "Final termination data to enduser"), DECLARATION_OF_SERVICES(
																																																																										93, "Declaration of services"), NAME_OF_OFFERED_SERVICE(
																																																																											94, "Name of the offered service"), URL_CONTENT_PROVIDER_AND_CONTENT(
																																																																												95, "URL content-provider & URL content"), DECLARATION_CONTENT_WEBSITE(
																																																																													96, "Declaration content-website"), BUSINESS_USE_COPY_COMPANY_REGISTRATION_2(
																																																																														97, "Business use : copy company registration "), GERMAN_COMPANY_EXTRACT(
																																																																															98, "German company extract showing in-region address"), BUSINESS_USE_GERMAN_TRADE_LICENSE(
																																																																																99, "Business use : German trade-license"), PRIVATE_USE_GERMAN_ID_CARD(
																																																																																	100, "Private use : German identity card or German registration certificate"), PRIVATE_USE_GERMAN_REGISTRATION_CERTIFICATE(
																																																																																		101, "Private use : German registration certificate"), PROOF_OF_EEA_EFTA(
																																																																																			102, "Proof of EEA / EFTA"), SIREN_IF_AVAILABLE(
																																																																																				103, "SIREN (if available)"), ADDRESS_HEADQUARTER_NUMBER_USER(
																																																																																					104, "Address headquarter number-user (worldwide)"), CUSTOMER_SUPPORT_NATIONAL_PHONE(
																																																																																						105, "Customer support national phone number"), FULL_NAME_LEGAL_REPRESENTATIVE(
																																																																																							106, "Full name legal representative content provider"), COMPANY_REGISTRATION_NUMBER(
																																																																																								107, "Company registration number"), COMPLETED_PORTING_FORM(
																																																																																									108, "Completed portingform"), RECORDED_ANNOUNCEMENT(
																																																																																										109, "Recorded announcement"), COPY_PROMOTIONS(
																																																																																											110, "Copy promotions"), COPY_COMPANY_REGISTRATION_VERIFICATION_OPERATOR(
																																																																																												111, "Copy company registration, verification operator"), COPY_ID_VERIFICATION_OPERATOR(
																																																																																													112, "Copy ID, verification operator"), REGULATORY_REPORT_TO_NRA(
																																																																																														113, "Regulatory report to NRA"), RECENTLY_SIGNED_LOI_VERIFICATION_OPERATOR(
																																																																																															114, "Recently signed LOI, verification operator"), NAME_AND_UIC_OF_COMPANY(
																																																																																																115, "Name and UIC of the company"), COMPANY_REGISTRATION_SHOWING_IN_REGION_ADDRESS(
																																																																																																	116, "Company registration showing the in-region address"), FORMS_HOLDING_TC_SIGNED(
																																																																																																		117, "Forms holding T&C needs to be signed"), BUSINESS_USE_COPY_COMPANY_REGISTRATION_LOCAL(
																																																																																																			118, "Business use : copy company registration"), BUSINESS_USE_COPY_COMPANY_REGISTRATION_LOCAL_2(
																																																																																																				119, "Business use : copy company registration"), BUSINESS_USE_NOT_PERMITTED(
																																																																																																					120, "Business use not permitted"), ANTICIPATED_START_DATE(
																																																																																																						121, "Anticipated start-date"), LOA_OR_POA_REQUIRED(
																																																																																																							122, "LOA or POA  needs to be provided"), DONOR_OPERATOR(
																																																																																																								123, "Donor operator"), MOST_RECENT_INVOICE_CURRENT_SUPPLIER(
																																																																																																									124, "Most recent invoice from current supplier showing the numbers"), ALLOCATION_FORM_ACM(
																																																																																																										125, "Allocation form from the ACM"), SPECIAL_ORDER_FORM(
																																																																																																											126, "Special Orderform needs to filled in."), INTRA_COMMUNITY_VAT_NUMBER(
																																																																																																												127,
																																																																																																												"Intra-community vat number"), RESPECT_DNC_REGISTRY(
																																																																																																													128,
																																																																																																													"End user needs to respect the DNC registry "), OUTBOUND_CALLING_ONLY_VIA_TELSERV(
																																																																																																														129,
																																																																																																														"Outbound calling is only permitted via Telserv"), ENDUSER_MUST_BE_OUTSIDE_QATAR(
																																																																																																															130,
																																																																																																															"End User must be from outside of Qatar"), ALLOCATION_FORM_BNA(
																																																																																																																131,
																																																																																																																"Allocation form for the number (from BNA)"), COPY_COMPANY_REGISTRATION_VERIFICATION_OPERATOR_2(
																																																																																																																	132,
																																																																																																																	"Copy company registration,verification operator"), NAME_AND_ADDRESS_VERIFICATION_OPERATOR(
																																																																																																																		133,
																																																																																																																		"Name & Address, verification operator"), OUTBOUND_CALLS_NOT_END_IN_SWITZERLAND(
																																																																																																																			134,
																																																																																																																			"Outbound calls may not end in Switzerland"), COPY_PASSPORT_ANY_COUNTRY(
																																																																																																																				135,
																																																																																																																				"Copy Passport (Any country)"), SAUDI_ARABIAN_TRADE_LICENSE(
																																																																																																																					136,
																																																																																																																					"Saudi Arbian Trade license"), SAUDI_ARABIAN_ESTABLISHMENT_CARD(
																																																																																																																						137,
																																																																																																																						"Copy of  Saudi Arabian Establishment card"), CUSTOMER_DETAILS(
																																																																																																																							138,
																																																																																																																							"Customer details"), TRADE_LICENSE_UAE(
																																																																																																																								139,
																																																																																																																								"Trade License in UAE"), ESTABLISHMENT_CARD_UAE(
																																																																																																																									140,
																																																																																																																									"Establishment card in UAE"), IN_REGION_ADDRESS_REQUIRED(
																																																																																																																										141,
																																																																																																																										"In-region address"), NAME_PHONE_ADDRESS_BIRTHDATE_REPRESENTATIVE(
																																																																																																																											142,
																																																																																																																											"Name, telephone number, address and birthdate legal representative"), ALLOCATION_FORM_BAKOM(
																																																																																																																												143,
																																																																																																																												"Allocation form from BAKOM"), PRIVATE_USE_PINCODE_CURRENT_PROVIDER(
																																																																																																																													144,
																																																																																																																													"Private use: 4-digit pincode of current provider"), LOA_FROM_CURRENT_SUPPLIER(
																																																																																																																														145,
																																																																																																																														"When current supplier is reseller: LOA of supplier"), BUSINESS_USE_POA_REQUIRED(
																																																																																																																															146,
																																																																																																																															"Business use: POA "), NAME_PHONE_EMAIL_REPRESENTATIVE(
																																																																																																																																147,
																																																																																																																																"Name, tel.-number & email "), PROOF_OF_ADDRESS_WORLDWIDE(
																																																																																																																																	148,
																																																																																																																																	"Proof of address (anywhere worldwide)"), NAME_PHONE_CONTACT_PERSON(
																																																																																																																																		149,
																																																																																																																																		"Name & phone-number contactperson"), COMPANY_NAME_REGISTRATION_TAX_NUMBER(
																																																																																																																																			150,
																																																																																																																																			"Company name, registration number & Tax number"), CPF_OR_CNPJ_NUMBER(
																																																																																																																																				151,
																																																																																																																																				"CPF or CNPJ number"), COPY_OFFICIAL_TAX_ID_TURKEY(
																																																																																																																																					152,
																																																																																																																																					"Copy of official TAX ID issued by Turkish government"), COPY_CORPORATE_SIGNATORIES_TURKEY(
																																																																																																																																						153,
																																																																																																																																						"Copy of corporate signatories filed with the Turkish government"), BUSINESS_DESCRIPTION(
																																																																																																																																							154,
																																																																																																																																							"Description of the activities of the business"), PRIVATE_USE_COPY_ID_REQUIRED(
																																																																																																																																								155,
																																																																																																																																								"Private use: Copy ID"), POSTAL_ADDRESS_NOT_ACCEPTED(
																																																																																																																																									156,
																																																																																																																																									"A postal address cannot be accepted as in-region/country address."), CUSTOMER_TYPE_OF_BUSINESS(
																																																																																																																																										157,
																																																																																																																																										"Customer type of business"), IN_COUNTRY_ADDRESS(
																																																																																																																																											158,
																																																																																																																																											"In-country address"), FULL_NAME_NUMBER_USER(
																																																																																																																																												159,
																																																																																																																																												"Full name of the number-user"), PROOF_OF_IN_COUNTRY_ADDRESS_MAX_6_MONTHS(
																																																																																																																																													160,
																																																																																																																																													"Proof of in-country address not older than 6 months"), BUSINESS_USE_NAME_OF_CEO(
																																																																																																																																														161,
																																																																																																																																														"Business use: name of CEO"), ID_OF_SIGNATORY_SAME_COUNTRY(
																																																																																																																																															162,
																																																																																																																																															"ID of signatory (must be from the same country as comp- registration)"), SIGNED_KYC_DOCUMENT(
																																																																																																																																																163,
																																																																																																																																																"Signed KYC document"), COMPANY_REGISTRATION_ARABIC_ENGLISH(
																																																																																																																																																	164,
																																																																																																																																																	"Company registration in Arabic or English "), POA_ELIGIBLE_REPRESENTATIVE(
																																																																																																																																																		165,
																																																																																																																																																		"Power of attorney stating the person who is eligible to represent "), COPY_ID_REPRESENTATIVE(
																																																																																																																																																			166,
																																																																																																																																																			"Copy ID representative"), JAPANESE_COMPANY_REGISTRATION_MAX_1_YEAR(
																																																																																																																																																				167,
																																																																																																																																																				"Japanese company registration not older than 1 year "), ID_PASSPORT_REPRESENTATIVE(
																																																																																																																																																					168,
																																																																																																																																																					"ID/Passport of the representative named on the business registration"), DOCUMENT_LINKING_REPRESENTATIVE_TO_COMPANY(
																																																																																																																																																						169,
																																																																																																																																																						"Document linking authorized representative to the company "), ID_PASSPORT_REPRESENTATIVE_2(
																																																																																																																																																							170,
																																																																																																																																																							"ID/Passport of the representative named on the business registration"), RUC_TAX_ID_PERU(
																																																																																																																																																								171,
																																																																																																																																																								"RUC (Tax ID in Peru)"), ITU_NUMBER_ALLOCATION_FORM(
																																																																																																																																																									172,
																																																																																																																																																									"ITU number- allocation form"), SIGNED_TTM_SUBSCRIPTION_AGREEMENT(
																																																																																																																																																										173,
																																																																																																																																																										"Signed TTM Telekom Subscription agreement"), POA_IF_REPRESENTATIVE_NOT_ON_COMPANY_EXTRACT(
																																																																																																																																																											174,
																																																																																																																																																											"POA in case representative is not shown on company extract"), COMPANY_ACTIVITY_DOCUMENT_MAX_6_MONTHS(
																																																																																																																																																												175,
																																																																																																																																																												"Company activity document (not older than 6 months))"), COPY_VAT_REGISTRATION_DOCUMENT(
																																																																																																																																																													176,
																																																																																																																																																													"Copy VAT registration document."), BUSINESS_USE_VAT_NUMBER(
																																																																																																																																																														177,
																																																																																																																																																														"Business use: VAT number"), POA_IF_TELVOX_APPLIES(
																																																																																																																																																															178,
																																																																																																																																																															"POA in case Telvox applies for the number at the regulator"), OUTBOUND_CALLS_SMS_ONLY_VIA_SUPPLIER(
																																																																																																																																																																179,
																																																																																																																																																																"Outbound calls and/or SMS may only be done via the supplier of Telserv"), COPY_PESEL_NIP_REGON_KRS_ID(
																																																																																																																																																																	180,
																																																																																																																																																																	"Copy PESEL, NIP, REGON, KRS or foreign ID Authorized representative"), PROOF_OF_PAYMENT_LATEST_INVOICE(
																																																																																																																																																																		181,
																																																																																																																																																																		"Proof of payment latest invoice current provider"), ADDRESS_WORLDWIDE(
																																																																																																																																																																			182,
																																																																																																																																																																			"Address (worldwide)"), SIGNED_KYC_LETTER(
																																																																																																																																																																				183,
																																																																																																																																																																				"Signed KYC letter"), SIREN(
																																																																																																																																																																					184,
																																																																																																																																																																					"SIREN"), CVP_CODE_CURRENT_SUPPLIER(
																																																																																																																																																																						185,
																																																																																																																																																																						"CVP-code (portingcode of current supplier)"), GERMAN_COMPANY_EXTRACT_OR_TRADE_LICENSE(
																																																																																																																																																																							186,
																																																																																																																																																																							"German company extract or trade-license showing the in-region address"), GERMAN_COMPANY_EXTRACT_SHOWING_IN_REGION(
																																																																																																																																																																								187,
																																																																																																																																																																								"German company extract showing in-region address"), ADDRESS_WITHIN_REGION_PREFIX(
																																																																																																																																																																									188,
																																																																																																																																																																									"Address within the region of the prefix"), COPY_ID_CEO(
																																																																																																																																																																										189,
																																																																																																																																																																										"Copy ID of the CEO"), BUSINESS_USE_COPY_ID_LEGAL_REPRESENTATIVE(
																																																																																																																																																																											190,
																																																																																																																																																																											"Business use: Copy ID legal representative"), FULL_NAME_REPRESENTATIVE(
																																																																																																																																																																												191,
																																																																																																																																																																												"Full name representative"), EXECUTED_DUE_DILIGENCE_FORM(
																																																																																																																																																																													192,
																																																																																																																																																																													"Executed due diligence form (to be supplied by GPT)"), REGISTRATION_NUMBER_AT_PSA(
																																																																																																																																																																														193,
																																																																																																																																																																														"Registration number at PSA"), COPY_LOCAL_ID_REPRESENTATIVE_OR_CEO(
																																																																																																																																																																															194,
																																																																																																																																																																															"Copy local ID of representative or CEO"), TAX_CERTIFICATE_WITHIN_COUNTRY(
																																																																																																																																																																																195,
																																																																																																																																																																																"Tax certificate (within the country)"), CERTIFICATE_OF_INCORPORATION_WITHIN_COUNTRY(
																																																																																																																																																																																	196,
																																																																																																																																																																																	"Certificate of incorporation (within the country)"), COPY_PIN_VAT_CERTIFICATE(
																																																																																																																																																																																		197,
																																																																																																																																																																																		"Copy PIN/VAT certificate"), CURRENT_CR12_KENYA(
																																																																																																																																																																																			198,
																																																																																																																																																																																			"Current CR12 with the list of directors (only for Kenyan entities)"), CERTIFICATE_LETTER_FROM_BANK(
																																																																																																																																																																																				199,
																																																																																																																																																																																				"Certificate/Letter from bank referencing the acc- number & name"), CONTACT_FULL_NAME_EMAIL_PHONE(
																																																																																																																																																																																					200,
																																																																																																																																																																																					"Contact full Name, -Email & -Telephone number"), NAME_AND_ADDRESS_WITHIN_COUNTRY(
																																																																																																																																																																																						201,
																																																																																																																																																																																						"Name & Address (within the country)"), LATEST_TRADE_LICENSE_WITHIN_COUNTRY(
																																																																																																																																																																																							202,
																																																																																																																																																																																							"Latest trade license (within the country)"), LATEST_INCOME_TAX_CERTIFICATE(
																																																																																																																																																																																								203,
																																																																																																																																																																																								"Latest Income Tax clearance certificate (within the country)"), LETTER_OF_RELEASE_CURRENT_CARRIER(
																																																																																																																																																																																									204,
																																																																																																																																																																																									"Letter of release issued by the current carrier"), COMPANY_EXTRACT_OR_POA_SIGNATURE_AUTHORITY(
																																																																																																																																																																																										205,
																																																																																																																																																																																										"Company extract or POA showing authority of signature"), SIGNED_LOA_TELSERV(
																																																																																																																																																																																											206,
																																																																																																																																																																																											"Signed LOA (provided by Telserv)"), LAST_INVOICE_STAMPED_CONFIRMED_PAID(
																																																																																																																																																																																												207,
																																																																																																																																																																																												"Last invoice stamped and confirmed paid by the current local carrier"), EXECUTED_ROUTINGFORM(
																																																																																																																																																																																													208,
																																																																																																																																																																																													"Executed routingform signed by current carrier (provided by Telserv)"), ENDUSER_PREPAY_OR_POSTPAY(
																																																																																																																																																																																														209,
																																																																																																																																																																																														"Enduser invoiced via prepay or postpay"), PRIVATE_USE_DATE_OF_BIRTH(
																																																																																																																																																																																															210,
																																																																																																																																																																																															"Private use: date of Birth"), PRIVATE_USE_TYPE_NUMBER_ISSUING_COUNTRY_ID(
																																																																																																																																																																																																211,
																																																																																																																																																																																																"Private use: Type, number, and issuing country of official ID"), PRIVATE_USE_NATIONALITY(
																																																																																																																																																																																																	212,
																																																																																																																																																																																																	"Private use: nationality"), PRIVATE_USE_PROFESSION(
																																																																																																																																																																																																		213,
																																																																																																																																																																																																		"Private use: profession"), BUSINESS_USE_SWISS_IDENTIFICATION_NUMBER(
																																																																																																																																																																																																			214,
																																																																																																																																																																																																			"Business: Unternehmens-Identifikationsnummer (Swiss entities)"), PRIVATE_USE_COPY_PASSPORT_2(
																																																																																																																																																																																																				215,
																																																																																																																																																																																																				"Private use: copy passport"), BUSINESS_USE_BUSINESS_EXTRACT_SWISS(
																																																																																																																																																																																																					216,
																																																																																																																																																																																																					"Business: Business extract showing in-region address (Swiss entities)"), PRIVATE_USE_IN_REGION_ADDRESS(
																																																																																																																																																																																																						217,
																																																																																																																																																																																																						"Private use: in-region address"), BUSINESS_USE_BUSINESS_EXTRACT_COUNTRY(
																																																																																																																																																																																																							218,
																																																																																																																																																																																																							"Business: Business extract showing in-country address (Swiss entities)"), BUSINESS_USE_IN_REGION_ADDRESS(
																																																																																																																																																																																																								219,
																																																																																																																																																																																																								"Business: In-region address"), BUSINESS_USE_SWISS_ADDRESS_DIFFERENT(
																																																																																																																																																																																																									220,
																																																																																																																																																																																																									"Business: Swiss address-different from commercial/business extract"), PRIVATE_GOV_ID_VISA_PASSPORT_RESIDENT_PERMIT(
																																																																																																																																																																																																										221,
																																																																																																																																																																																																										"Private: Gov.-issued ID, Swiss Visa, Passport, Swiss Resident’s Permit"), BUSINESS_USE_TURKISH_ID_REPRESENTATIVE(
																																																																																																																																																																																																											222,
																																																																																																																																																																																																											"Business: Turkish (foreign) ID of authorized representative"), BUSINESS_USE_COMPANY_WEBSITE(
																																																																																																																																																																																																												223,
																																																																																																																																																																																																												"Business use: Company website"), PRIVATE_USE_COPY_ID_SHOWING_IN_REGION(
																																																																																																																																																																																																													224,
																																																																																																																																																																																																													"Private use: Copy ID showing in-region address"), BUSINESS_USE_COMPANY_EXTRACT_MAX_3_MONTHS(
																																																																																																																																																																																																														225,
																																																																																																																																																																																																														"Business use:  Company extract (max 3 months old)"), NAME_AND_ADDRESS_CONTACT_PERSON(
																																																																																																																																																																																																															226,
																																																																																																																																																																																																															"Name & address of the contactperson in the company"), NAME_AND_ADDRESS_IN_REGION_PREFIX(
																																																																																																																																																																																																																227,
																																																																																																																																																																																																																"Name & Address (in the region of the prefix)"), BUSINESS_USE_EUROPEAN_VAT_NUMBER(
																																																																																																																																																																																																																	228,
																																																																																																																																																																																																																	"Business use: European VAT number"), ONLY_NON_CHINESE_ENTITIES(
																																																																																																																																																																																																																		229,
																																																																																																																																																																																																																		"Only non-Chinese entities may use these numbers"), FORM_REGISTER_RESELLER_TSP(
																																																																																																																																																																																																																			230,
																																																																																																																																																																																																																			"Resellers: Form to register you under our registration as reseller"), SCREENSHOT_PAYMENT_DETAILS(
																																																																																																																																																																																																																				231,
																																																																																																																																																																																																																				"Screenshot of payment details (Payer name, country)"), LIST_ALLOCATED_KOREAN_TOLLFREE(
																																																																																																																																																																																																																					232,
																																																																																																																																																																																																																					"List of all allocated Korean tollfree numbers to the same numberuser"), BUSINESS_USE_COPY_ARTICLES_OF_INCORPORATION(
																																																																																																																																																																																																																						233,
																																																																																																																																																																																																																						"Business use: Copy articles of incorporation"), BUSINESS_USE_COPY_TAX_ID(
																																																																																																																																																																																																																							234,
																																																																																																																																																																																																																							"Business use: Copy Tax ID"), FILLED_IN_QUESTIONNAIRE(
																																																																																																																																																																																																																								235,
																																																																																																																																																																																																																								"Filled-in questionnaire"), NAME_EMAIL_PHONE_COMPANY_REPRESENTATIVE(
																																																																																																																																																																																																																									236,
																																																																																																																																																																																																																									"Name, email and phone number of the company representative"), SIREN_SIRET_NUMBER(
																																																																																																																																																																																																																										237,
																																																																																																																																																																																																																										"SIREN/SIRET Number"), CONTACT_PHONE_EMAIL_WITHIN_COMPANY_DOMAIN(
																																																																																																																																																																																																																											238,
																																																																																																																																																																																																																											"Contact phone & email-address within the domain of the company"), COMPLETED_SERVICE_ADDRESS_FILE(
																																																																																																																																																																																																																												239,
																																																																																																																																																																																																																												"Completed Service address file"), SIGNED_TERMS_OF_ACCEPTANCE(
																																																																																																																																																																																																																													240,
																																																																																																																																																																																																																													"Signed terms of acceptance"), SIGNED_AUTHORIZATION_LETTER(
																																																																																																																																																																																																																														241,
																																																																																																																																																																																																																														"Signed Authorization letter"), COPY_ID_REPRESENTATIVE_SIGNED_TERMS(
																																																																																																																																																																																																																															242,
																																																																																																																																																																																																																															"Copy ID representative who signed the Authorization & Terms "), NAME_PHONE_EMAIL_ADDRESS_SIGNER(
																																																																																																																																																																																																																																243,
																																																																																																																																																																																																																																"Name, phone, email & address of person signing Terms and Authorization"), XXXXX(
																																																																																																																																																																																																																																	244,
																																																																																																																																																																																																																																	"xxxxx"), COMPLETED_SERVICE_ADDRESS_FILE_2(
																																																																																																																																																																																																																																		245,
																																																																																																																																																																																																																																		"Completed Service Address File"), COPY_ID_LEGAL_REPRESENTATIVE_TURKISH(
																																																																																																																																																																																																																																			246,
																																																																																																																																																																																																																																			"Copy ID legal representative (must be Turkish)"), SIGNATURE_CIRCULARS(
																																																																																																																																																																																																																																				247,
																																																																																																																																																																																																																																				"Signature Circulars"), TRADE_REGISTRY_GAZETTE(
																																																																																																																																																																																																																																					248,
																																																																																																																																																																																																																																					"Trade Registry Gazette"), COPY_TAX_BOARD(
																																																																																																																																																																																																																																						249,
																																																																																																																																																																																																																																						"Copy Tax Board "), SIGNED_AFFIDAVIT(
																																																																																																																																																																																																																																							250,
																																																																																																																																																																																																																																							"Signed Affidavit"), COPY_NAME_CARD_BUSINESS_CARD(
																																																																																																																																																																																																																																								251,
																																																																																																																																																																																																																																								"Copy name-card/business-card"), KYC_FORM(
																																																																																																																																																																																																																																									252,
																																																																																																																																																																																																																																									"KYC form"), ROC_CITIZENS_ID_REQUIREMENTS(
																																																																																																																																																																																																																																										253,
																																																																																																																																																																																																																																										"ROC citizens: Passport & National ID Card, or one of these & other ID"), FOREIGN_NATIONALS_ID_REQUIREMENTS(
																																																																																																																																																																																																																																											254,
																																																																																																																																																																																																																																											"Foreign nationals: Passport & valid ARC, or passport & other ID"), COMPANY_REGISTRATION_WORLDWIDE(
																																																																																																																																																																																																																																												255,
																																																																																																																																																																																																																																												"Company Registration Worldwide"), ACCESS_NUMBER_REQUEST_FORM(
																																																																																																																																																																																																																																													256,
																																																																																																																																																																																																																																													"Access number - request form"), FORECAST_EXPECTED_TRAFFIC(
																																																																																																																																																																																																																																														257,
																																																																																																																																																																																																																																														"Forecast of expected traffic in minutes per month"), PROOF_OF_IN_COUNTRY_COMPANY_EXTRACT(
																																																																																																																																																																																																																																															258,
																																																																																																																																																																																																																																															"Proof of in-country company extract"), NAME_ADDRESS_COUNTRY_REPRESENTATIVE(
																																																																																																																																																																																																																																																259,
																																																																																																																																																																																																																																																"Name and address of a country representative."), FULL_NAME_ADDRESS_COMPANY_REPRESENTATIVE(
																																																																																																																																																																																																																																																	260,
																																																																																																																																																																																																																																																	"Full name and address company representative"), FULL_NAME_COMPANY_REPRESENTATIVE(
																																																																																																																																																																																																																																																		261,
																																																																																																																																																																																																																																																		"Full name company representative"), IN_COUNTRY_LOCAL_REPRESENTATIVE_NAME_ADDRESS(
																																																																																																																																																																																																																																																			262,
																																																																																																																																																																																																																																																			"In-Country (local) representative name & address"), PROOF_LOCAL_MAINLAND_BRANCH_OR_LOA(
																																																																																																																																																																																																																																																				263,
																																																																																																																																																																																																																																																				"Proof of local mainland branch or LOA to local mainland entity"), BUSINESS_USE_COPY_PASSPORT_PROJECT_MANAGER(
																																																																																																																																																																																																																																																					264,
																																																																																																																																																																																																																																																					"Business use: Copy passport of  project manager"), ID_OF_DIRECTOR_OF_COMPANY(
																																																																																																																																																																																																																																																						265,
																																																																																																																																																																																																																																																						"ID of director of the company"), LINK_COMPANY_REGISTRATION_CHECK(
																																																																																																																																																																																																																																																							266,
																																																																																																																																																																																																																																																							"Provide link where company registration# can be checked;"), DOCUMENTS_IN_ENGLISH_OR_ARABIC(
																																																																																																																																																																																																																																																								267,
																																																																																																																																																																																																																																																								"All documents for this product need to be in English or Arabic"), REGISTRATION_LETTER(
																																																																																																																																																																																																																																																									268,
																																																																																																																																																																																																																																																									"Registration letter"), COMMITMENT_LETTER(
																																																																																																																																																																																																																																																										269,
																																																																																																																																																																																																																																																										"Commitment letter"), CONTACTPERSON_CN_DETAILS_AND_ID(
																																																																																																																																																																																																																																																											270,
																																																																																																																																																																																																																																																											"Contactperson full name, Chinese phone number, chinese passport or ID"), CN_PASSPORT_OR_ID_PROJECT_MANAGER(
																																																																																																																																																																																																																																																												271,
																																																																																																																																																																																																																																																												"Chinese passport or ID project manager"), AUTHORIZATION_LETTER(
																																																																																																																																																																																																																																																													272,
																																																																																																																																																																																																																																																													"Authorisation letter"), PROOF_OF_ADDRESS_MATCH_CERT_AND_DID_CITY(
																																																																																																																																																																																																																																																														273,
																																																																																																																																																																																																																																																														"Proof of address matching address in certificate & DID city"), IN_COUNTRY_PASSPORT_OR_ID_REPRESENTATIVE(
																																																																																																																																																																																																																																																															274,
																																																																																																																																																																																																																																																															"In-country passport or ID representative"), LOCAL_CONTACT_DETAILS_REPRESENTATIVE(
																																																																																																																																																																																																																																																																275,
																																																																																																																																																																																																																																																																"Local phone, e-mail, title (Mr/Mrs/Miss) and name of representative"), CORPORATE_STAMP_CERTIFICATE(
																																																																																																																																																																																																																																																																	276,
																																																																																																																																																																																																																																																																	"Corporate Stamp certificate"), PASSPORT_AND_EMIRATES_ID_SPONSOR_UAE(
																																																																																																																																																																																																																																																																		277,
																																																																																																																																																																																																																																																																		"Passport and Emirates ID of Sponsor of the end customer in UAE."), EMAIL_ADDRESS(
																																																																																																																																																																																																																																																																			278,
																																																																																																																																																																																																																																																																			"Email address"), DATE_OF_BIRTH(
																																																																																																																																																																																																																																																																				279,
																																																																																																																																																																																																																																																																				"Date of Birth"), UNKNOWN(
																																																																																																																																																																																																																																																																					-1,
																																																																																																																																																																																																																																																																					"Unknown");
	/**
	 * Numeric code of the condition, set once by the constructor and read by fromValue for
	 * matching; every positive code belongs to one constant, and -1 belongs to UNKNOWN.
	 */
	public final int value;
	/**
	 * Readable label kept exactly as written in the constant list, including the trailing or
	 * doubled spaces that some entries contain. Because several constants share the same text, a
	 * description can't identify a constant; only value can.
	 */
	public final String description;

	/**
	 * Enum constructors are implicitly private, so the only instances are the constants declared
	 * above, each built once when the enum class initialises.
	 */
	TelservConditionType(int value, String description)
	{
		// Stored unchanged, with no range check, so the code is whatever the constant list passes
		// in, including the negative code of UNKNOWN.
		this.value = value;
		// Stored as given; this is the text shown for the condition and it is not trimmed or
		// normalised.
		this.description = description;
	}

	/**
	 * Resolves a code to its constant by a linear scan, so the cost grows with the number of
	 * constants. Worked cases: fromValue(10) reaches CONFERENCE_CALL_ONLY on its fifth step and
	 * returns it; fromValue(5) finds no match because no constant uses 5, so it returns UNKNOWN;
	 * fromValue(-1) also yields UNKNOWN, found as a real match at the end of the list. The method
	 * never returns null and never throws, so callers can't tell an unmatched code from an
	 * explicit -1 without checking the argument themselves.
	 */
	public static TelservConditionType fromValue(final int value)
	{
		// values() gives a fresh array in declaration order on each call, so the scan order is the
		// order of the constant list, and the first constant with a matching code wins.
		for (TelservConditionType e : values())
		{
			// Compares the primitive codes directly; the description plays no part in the match.
			if (e.value == value)
				return e;
		}

		// Reached only when no constant carries the code, which covers every gap such as 5 through
		// 9 and any number above 279. Returning UNKNOWN lets callers keep a non-null constant for
		// codes this enum does not list.
		return UNKNOWN;
	}
}
