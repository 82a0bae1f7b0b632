/*
 * Carries the outcome of a number order: result and error codes, location, number state, expiry,
 * fees, balance, registration status and ordered numbers. It exposes Lombok getters, setters and
 * toString.
 */
package jalmenia.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import numberApproval.util.IRNDTO;

/**
 * 
 * It gives the response of successful or unsuccessful DID orders
 * 
 */

@ToString
@Getter
@Setter
public class OrderResponseDTO {

	private int result;
	private String countryName;
	private String countryISO;
	private String cityName;
	private String cityPrefix;
	private int cityID;
	private String didNumber;
	private int didStatus;
	private long didTimeLeft;
	private String didExpireDateGmt;
	private long didExpireDateGmtUnix;
	private String orderID;
	private String orderStatus;
	private String didMappingFormat;
	private double didSetupFee;
	private double didMonthlyFee;
	private int didPeriod;
	private int enableAutoRenewable;
	private double prepaidBalance;
	private String responseCode;
	private String errorMessage;
	private String verificationStatus;
	private boolean awaitingRegistration;
	
	private String registrationProfileID;
	private String didFeatures;
	/**
	 * Stays null until a setter assigns a list.
	 */
	private ArrayList<String> orderedNumbers;
	/**
	 * For a boolean named with an "is" prefix, Lombok generates isBackOrder() and setBackOrder(),
	 * not isIsBackOrder().
	 */
	private boolean isBackOrder;
	private List <IRNDTO> irnDTOs;
	/**
	 * Leaves every field at its Java default: zero, false or null.
	 */
	public OrderResponseDTO() {
	
	}
}
