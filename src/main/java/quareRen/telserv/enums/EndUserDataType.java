/*
 * Lists the end-user data fields, each with a display label and a mandatory flag; every constant
 * sets mandatory to true, so filtering on the flag keeps all eight.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum EndUserDataType {
    COMPANY_NAME("Company name", true),
    End_User_Name("End user name", true),
    Commercial_Register_Number_or_Date_of_Birth("Commercial register number / Date of birth", true),
    STREET("Street", true),
    STREET_NUMBER("Street number", true),
    ZIP_CODE("Zip code", true),
    CITY("City", true),
    COUNTRY("Country", true);

    private final String label;
    private final boolean mandatory;

    EndUserDataType(String label, boolean mandatory) {
        this.label = label;
        this.mandatory = mandatory;
    }
}
