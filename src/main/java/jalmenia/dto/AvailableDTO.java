/*
 * Carries an available-number count, product id, chosen-number map and prefix, with Lombok @Data
 * accessors.
 */
package jalmenia.dto;

import java.util.HashMap;

import lombok.Data;

@Data
public class AvailableDTO {

	private int availableCount = 0;
	private Integer telservProductID;
	private HashMap<String, Object> availableNumbersForChosenMap = new HashMap<>();
	private String prefix = "";
	private boolean registrationRequired;

}
