package country;

import lombok.Data;

@Data
public class CountryDTO {
    private long countryID;
    private String m_countryName;
    private String countryISO2;
    private String countryCode;
}
