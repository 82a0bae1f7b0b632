/*
 * Holds one coverage record for a country or area: location, prefix, number type, feature ids,
 * porting terms and registration proof rules, all reached through Lombok getters and setters.
 * Several fields start with defaults, so a record filled only in part still carries lead times,
 * worldwide area levels and the full mandatory-field string.
 */
package jalmenia.dto;

import didaddressregistration.enums.AddressAreaLevel;
import didaddressregistration.enums.BusinessAreaLevel;
import didaddressregistration.enums.BusinessMandatoryField;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * This class is for DID country inventory information
 */
@Getter
@Setter
public class APICoverageDTO {

	private Set<String> areaNameSet = new LinkedHashSet<String>(); //area names in the country

	/**
	 * Built once when the class loads and shared by all instances, so each new DTO starts out
	 * requiring every business mandatory field until a setter replaces the string.
	 */
	private static final String ALL_BUSINESS_MANDATORY_FIELDS	=	BusinessMandatoryField.getAllIds();
	private String countryName; //full country name
	private String stateShortName;
	private String stateName;
	private String countryCode;
	private String countryISO2;
	private long countryIdFromDb;
	private String areaCode;
	private String completePrefix;
	private int numberType;
	/**
	 * Insertion-ordered sets keep ids in the order they were added and drop duplicates.
	 */
	private LinkedHashSet<Integer> featureIdSet = new LinkedHashSet<Integer>();
	private int addressVerificationRequired;
	/**
	 * These defaults stay in place until a setter overwrites them; the class itself does not fix
	 * their units.
	 */
	private int lockingPeriod = 2;
	private int leadTime = 7;
	private boolean portabilitySupport; //porting out support
	private BigDecimal portingOutFee = BigDecimal.valueOf(0);
	private int portingLeadTime = 30;
	private String portingDocumentRequirements;
	private String remarks;
	private String registrationMessage;
	/**
	 * The area levels are kept as the enum's int value, not the enum itself, and both start at
	 * WORLDWIDE.
	 */
	private int businessAreaLevel = BusinessAreaLevel.WORLDWIDE.getValue();
	private int addressAreaLevel = AddressAreaLevel.WORLDWIDE.getValue();
	private int businessProofQuantity;
	private int addressProofQuantity;
	private LinkedHashSet<Integer> businessProofTypeSet = new LinkedHashSet<>();
	private LinkedHashSet<Integer> addressProofTypeSet = new LinkedHashSet<>();
	private String businessMandatoryFields = ALL_BUSINESS_MANDATORY_FIELDS;

}
