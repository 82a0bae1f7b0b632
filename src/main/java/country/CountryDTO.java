/*
 * A country's name and two-letter ISO code, filled by CountryRepository.
 */
package country;

import lombok.Data;

@Data
public class CountryDTO {
    private String m_countryName;
    private String countryISO2;
}
