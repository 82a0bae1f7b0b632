/*
 * Looks up one country by numeric id or by ISO2 code through a shared repository instance; both
 * lookups go through one row mapper, so they fill the same two fields.
 */
package country;

import util.DatabaseUtil;

public class CountryRepository {
    private static CountryRepository instance;

    public static synchronized CountryRepository getInstance() {
        if (instance == null) {
            instance = new CountryRepository();
        }
        return instance;
    }

    /**
     * Returns null for an unknown country or a failed read.
     */
    public CountryDTO getCountryDTO(long countryID) {
        return getCountry("SELECT * FROM country WHERE coID = ?", countryID);
    }

    public CountryDTO getCountryByISO2(String countryISO2) {
        return getCountry("SELECT * FROM country WHERE coISO2 = ?", countryISO2);
    }

    /**
     * The key is bound as the query's only parameter, so the SQL must have exactly one placeholder
     * whose column fits the key's type, as the two public methods supply.
     */
    private CountryDTO getCountry(String sql, Object key) {
        return DatabaseUtil.queryFirstRow(sql, rs -> {
            CountryDTO dto = new CountryDTO();
            dto.setM_countryName(rs.getString("coName"));
            dto.setCountryISO2(rs.getString("coISO2"));
            return dto;
        }, key);
    }
}
