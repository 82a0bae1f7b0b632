/*
 * Carries the input for placing or renewing a number order: number, location, period, type,
 * billing, quantity, contact and routing details, with Lombok accessors.
 */
package jalmenia.dto;

import didinboundrate.DIDInboundRateDTO;

import java.util.LinkedHashSet;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import numberApproval.util.IRNDTO;

/**
 * Used to create new did order or to renew existing did order
 */

@Getter
@Setter
@NoArgsConstructor
public class OrderRequestDTO {

	private String didNumber; //number
	private String countryISO;
	private String cityPrefix;
	private int periodInMonths;
	private int numberType; //type of did
	private int billingType;
	private String areaName;
	private int quantity;
	private String emailID;
	private List <IRNDTO> irndtoList;
	private String didXlDefaultTrunkName;
	
	private String telservDestinationIP;

	private DIDInboundRateDTO supplierRateDTO;
	/**
	 * Unlike the coverage DTO, this set starts as null.
	 */
	private LinkedHashSet<Integer> featureIdSet;

	/**
	 * Sets only the number, and every other field keeps its Java default until a setter assigns
	 * it.
	 */
	public OrderRequestDTO(String didNumber) {
		this.didNumber = didNumber;
	}
}
