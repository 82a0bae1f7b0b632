/*
 * Registers a shutdown listener, then starts the scheduler; the listener stops the scheduler and
 * exits the JVM.
 */
package dalveRix.core;

import com.reve.shutdown.ShutDownListener;
import com.reve.shutdown.ShutDownService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainApp implements ShutDownListener {
    private final static Logger logger = LoggerFactory.getLogger(MainApp.class);

    public static void main(String[] args) {
        MainApp mainApp = new MainApp();

        logger.info("Started DID Scheduler");
        ShutDownService.getInstance().addShutDownListener(mainApp);

        DalveRixUtil.startScheduler();
    }


    public void shutDown(){
        DalveRixUtil.stopScheduler();
        // Runs even when stopping fails, because stopScheduler logs and swallows its exceptions.
        System.exit(0);
    }


}
