/*
 * Runs the DID scheduler as one background thread. The constructor builds a single instance of
 * each DAO and hands the same ones to five scheduled tasks. run() repeatedly loads a history batch
 * and passes that same list to every task in a fixed order, then pauses 300000 ms (five minutes).
 * The loop ends when running is cleared, either by shutDown or by any exception thrown during a
 * pass.
 */
package dalveRix.service;

import didNumberHistory.DIDNumberHistoryDTO;

import dalveRix.dao.ClientBalanceDao;
import dalveRix.dao.CommittedBalanceHistoryDao;
import dalveRix.dao.DIDBuyingInfoDao;
import dalveRix.dao.DIDNumberDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.alert.AlertSender;
import dalveRix.service.apiProvider.APIProviderFactory;
import dalveRix.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DalveRix extends Thread {
	static Logger logger = LoggerFactory.getLogger(DalveRix.class);
	/**
	 * Volatile, so a change made by shutDown on another thread is seen by the loop.
	 */
	public static volatile boolean running = false;
	public static DalveRix instance = null;
	private final ScheduledTask notificationDispatcherTask, renewChecker, holdOrReleaseHandler, commitedBalanceDeduct, holdingPeriodCloser;
	private List<DIDNumberHistoryDTO> results;
    private final DIDNumberHistoryDao didNumberHistoryDao;


	private DalveRix() {
		super("DalveRix");
		AlertSender alertSender = new AlertSender();
		ClientBalanceDao clientBalanceDao = new ClientBalanceDao();
		DIDNumberDao didNumberDao = new DIDNumberDao();
		DIDBuyingInfoDao didBuyingInfoDao = new DIDBuyingInfoDao();
		CommittedBalanceHistoryDao committedBalanceHistoryDao = new CommittedBalanceHistoryDao();
		APIProviderFactory apiProviderFactory = new APIProviderFactory();
		didNumberHistoryDao = new DIDNumberHistoryDao(didNumberDao, didBuyingInfoDao);

		notificationDispatcherTask = new NotificationDispatcher(didNumberHistoryDao, alertSender);
		renewChecker = new RenewChecker(didNumberHistoryDao, alertSender, clientBalanceDao, apiProviderFactory);
		holdOrReleaseHandler = new HoldOrReleaseHandler(didNumberHistoryDao, alertSender, apiProviderFactory, didNumberDao);
		commitedBalanceDeduct = new CommittedBalanceChecker(clientBalanceDao, committedBalanceHistoryDao, didNumberHistoryDao, alertSender);
		holdingPeriodCloser = new HoldingPeriodClosure(didNumberHistoryDao, alertSender, didNumberDao, apiProviderFactory);

		results = new ArrayList<>();
	}

	/**
	 * Lazily creates the instance. The null check is repeated inside the synchronized
	 * createDalveRixInstance, so concurrent first callers construct only one instance.
	 */
	public static DalveRix getInstance() {
		if(instance == null) createDalveRixInstance();
		return instance;
	}

	private static synchronized void createDalveRixInstance() {
		if(instance == null) instance = new DalveRix();
	}
	
	@Override
	public void run() {
		running = true;
		
		while(running) {
			try {
				results.clear();

				logger.debug("Scheduler started at {} to process data.", DateUtils.dateFromMillis(System.currentTimeMillis()));

				// The batch is fetched once per pass. CommittedBalanceChecker and
				// HoldOrReleaseHandler only rebind their own parameter, so tasks later in the
				// sequence still receive this full list.
				results = didNumberHistoryDao.findAllDIDNumberHistory(90);

				notificationDispatcherTask.doTask(results);
				renewChecker.doTask(results);
				holdOrReleaseHandler.doTask(results);
				commitedBalanceDeduct.doTask(results);
				holdingPeriodCloser.doTask(results);

				logger.debug("Scheduler end at {} after process end.", DateUtils.dateFromMillis(System.currentTimeMillis()));

				sleep(300000L);
			} catch(Exception e) {
				logger.error("Exception:", e);
				running = false;
			}
		}
		logger.debug("Stop processing DID Tasks...");
	}
	
	private void sleep() throws InterruptedException {
        long currentTime = System.currentTimeMillis();
        long nextHourMillis = ((currentTime / (60 * 60 * 1000)) + 1) * (60 * 60 * 1000);
        long sleepTime = nextHourMillis - currentTime;
        logger.info("Sleeping for {} milliseconds until the next hour starts.", sleepTime);
        sleep(sleepTime);
    }
	
	/**
	 * This only clears the flag and does not interrupt the thread, so the scheduler stops after
	 * its current pass and sleep complete.
	 */
	public void shutDown() {
		logger.debug("shutdown called");
		running = false;
		logger.debug("Shutting down DID Scheduler successfully");
	}
}
