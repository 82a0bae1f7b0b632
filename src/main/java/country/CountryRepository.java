package country;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.extern.slf4j.Slf4j;

@Slf4j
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

    private CountryDTO getCountry(String sql, Object key) {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setObject(1, key);
                ResultSet rs = stmt.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                CountryDTO dto = new CountryDTO();
                dto.setM_countryName(rs.getString("coName"));
                dto.setCountryISO2(rs.getString("coISO2"));
                return dto;
            }
        } catch (Exception e) {
            log.error("Failed to read country {}", key, e);
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
        return null;
    }
}
