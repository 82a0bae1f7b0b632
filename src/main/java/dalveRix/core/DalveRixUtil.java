/*
 * Wraps start and shutdown of the DalveRix singleton, logging any exception rather than throwing
 * it, so callers continue after a failed start or stop.
 */
package dalveRix.core;

import dalveRix.service.DalveRix;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DalveRixUtil {
    private static final Logger logger = LoggerFactory.getLogger(DalveRixUtil.class);
    /**
     * Not final; read only by the start-up debug log.
     */
    public static String VERSION = "1.0.0";

    public static void startScheduler() {
        try {
            logger.debug("Starting DID Scheduler...{}", VERSION);
            DalveRix.getInstance().start();
        } catch (Exception ee) {
            logger.error("Exception at main app: ", ee);
        }
    }

    public static void stopScheduler() {
        try {
            DalveRix.getInstance().shutDown();
        } catch (Exception ee) {
            logger.error("Error in shutdown: ", ee);
        }
    }


}
