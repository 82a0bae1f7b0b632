/*
 * Reserves consecutive internal routing numbers by raising one counter row and expanding the new
 * top value into IRNDTOs; the pooled connection is returned in finally.
 */
package util.irnUtil;

import com.reve.db.manager.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import numberApproval.util.IRNDTO;

public class IRNGenerationUtil {
    /**
     * Hands out the next count internal routing numbers from the counter in irnSequence, so no
     * IRN is given twice.
     */
    public static List<IRNDTO> generateIRNBatch(int count) throws SQLException {
        Connection conn = null;
        try {
            conn = DatabaseManager.getInstance().getConnection();
            long last;
            // LAST_INSERT_ID(expr) keeps the new value per connection, so the SELECT below reads
            // this call's top even if other calls raise the counter meanwhile.
            try (PreparedStatement stmt = conn.prepareStatement(
                    "UPDATE irnSequence SET isLastIRN = LAST_INSERT_ID(isLastIRN + ?) WHERE isID = 1")) {
                stmt.setInt(1, count);
                if (stmt.executeUpdate() != 1) {
                    throw new SQLException("irnSequence has no counter row");
                }
            }
            try (PreparedStatement stmt = conn.prepareStatement("SELECT LAST_INSERT_ID()")) {
                ResultSet rs = stmt.executeQuery();
                rs.next();
                last = rs.getLong(1);
            }
            List<IRNDTO> irnDTOs = new ArrayList<>();
            // Count 5 with a new top of 105 gives 101 to 105; count 0 gives an empty list.
            for (long irn = last - count + 1; irn <= last; irn++) {
                irnDTOs.add(new IRNDTO(irn));
            }
            return irnDTOs;
        } finally {
            DatabaseManager.getInstance().freeConnection(conn);
        }
    }
}
