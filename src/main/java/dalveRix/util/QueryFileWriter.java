/*
 * Writes one balance UPDATE statement per call into a new .sql file under a relative
 * balance_update_failure_logs folder, headed by a comment line with the history ID and a message.
 * Any IOException is logged and swallowed, so callers get no sign of failure.
 */
package dalveRix.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class QueryFileWriter {
    private static final String ROOT_FOLDER="balance_update_failure_logs";
    public static void writeQueryToFile(long accountID, double amount, long historyID, String logMessage){
        try {
            File directory = new File(ROOT_FOLDER);
            // Check if the directory exists
            if (!directory.exists())
                // Create the directory if it doesn't exist
                directory.mkdirs();
            // The name is built from the current local time down to milliseconds, in the form
            // query_yyyyMMdd_HHmmss_SSS.sql.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
            String filename = "query_" + timestamp + ".sql";

            File file = Paths.get(ROOT_FOLDER, filename).toFile();

            // %s prints the double as Java renders it, so an amount of -12.5 yields cbBalance =
            // cbBalance + -12.5; the modification time is the millis at writing.
            String query = String.format("   UPDATE vbClientBalance\n" +
                    "   SET cbBalance = cbBalance + %s,\n" +
                    "       cbLastModificationTime = %s\n" +
                    "   WHERE cbAccountID = %s\n", amount, System.currentTimeMillis(), accountID);
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write("-- ["+historyID +"] " + logMessage);
                writer.write(System.lineSeparator());
                writer.write(query);
                writer.write(System.lineSeparator());
                writer.flush();
                log.debug("Query written to file: " + file.getAbsolutePath() + " for history ID "
                        + historyID);
            }
        } catch (IOException e) {
            log.error("Error writing query to file: ", e);
        }
    }

    public static void main(String[] args) {
        writeQueryToFile(123, -1000, 12001, " Testing");
    }
}
