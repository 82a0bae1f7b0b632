/*
 * Runs each scheduler task through one or more passes on a reset test database seeded with TestDb
 * and raw SQL, then checks balances, history rows, number state, sequencer rows, alerts and replay
 * files. JUnit makes a fresh instance per test, so the DAOs and now belong to one test, and the
 * handler tasks share didNumberDao with historyDao. Tests that reuse one task across passes show
 * that no row is renewed and no credit counted twice.
 */
package dalveRix.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static testsupport.TestDb.DAY;
import static testsupport.TestDb.count;
import static testsupport.TestDb.exec;
import static testsupport.TestDb.value;

import dalveRix.dao.ClientBalanceDao;
import dalveRix.dao.CommittedBalanceHistoryDao;
import dalveRix.dao.DIDBuyingInfoDao;
import dalveRix.dao.DIDNumberDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.alert.AlertSender;
import dalveRix.service.apiProvider.APIProviderFactory;
import dalveRix.util.QueryFileWriter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.TestDb;

/**
 * Each scheduler task, built as DalveRix builds it, on one pass over rows the test loads.
 */
class SchedulerJobsTest {
    /**
     * dnhHistoryType values as the rows and queries below use them.
     */
    private static final int PURCHASED = 1, RENEWED = 2, HOLD = 3, CLOSED = 4;
    private final DIDNumberDao didNumberDao = new DIDNumberDao();
    private final DIDNumberHistoryDao historyDao = new DIDNumberHistoryDao(didNumberDao, new DIDBuyingInfoDao());
    private final AlertSender alertSender = new AlertSender();
    private final ClientBalanceDao clientBalanceDao = new ClientBalanceDao();
    private final APIProviderFactory apiProviderFactory = new APIProviderFactory();
    /**
     * Taken once per test, so every seeded time in a test is an offset from one base.
     */
    private final long now = System.currentTimeMillis();

    @BeforeEach
    void reset() {
        TestDb.reset();
    }

    /**
     * One pass: the task gets the list findAllDIDNumberHistory(90) returns at this call, so rows
     * seeded afterwards need another pass.
     */
    private void pass(ScheduledTask task) {
        task.doTask(historyDao.findAllDIDNumberHistory(90));
    }

    private RenewChecker renewChecker() {
        return new RenewChecker(historyDao, alertSender, clientBalanceDao, apiProviderFactory);
    }

    private HoldOrReleaseHandler holdOrReleaseHandler() {
        return new HoldOrReleaseHandler(historyDao, alertSender, apiProviderFactory, didNumberDao);
    }

    /**
     * Plan and rate share one id, so rate(1, 5.0) makes plan 1 cost 5.0 a month.
     */
    private static void rate(long plan, double monthlyCost) {
        exec("INSERT INTO didInboundRate (irID, irMonthlyCost) VALUES (?, ?)", plan, monthlyCost);
        exec("INSERT INTO didInboundPlanDetails (ipdPlanID, ipdCoverageID, ipdFeatureMask, ipdInboundRateID) VALUES (?, 7, 1, ?)", plan, plan);
    }

    /**
     * An account with no row here has no wallet, which the failed debit and credit tests rely on.
     */
    private static void balance(long account, double balance, double committed) {
        exec("INSERT INTO vbClientBalance (cbAccountID, cbBalance, cbCommittedBalance) VALUES (?, ?, ?)", account, balance, committed);
    }

    private static double balanceOf(long account) {
        return ((Number) value("SELECT cbBalance FROM vbClientBalance WHERE cbAccountID = ?", account)).doubleValue();
    }

    private static long alerts(int template, long account, boolean admin) {
        return count("SELECT COUNT(*) FROM alert WHERE alTemplateID = ? AND alAccountID = ? AND alIsAdmin = ?", template, account, admin);
    }

    /** A buyer and a supplier (rate plans 1 and 2 at 5.0 and 3.0), number 1 and one PURCHASED row ending at cycleEnd. */
    private long renewable(long buyer, long supplier, long cycleEnd) {
        TestDb.client(buyer, 1, false, 0, 0, 0);
        TestDb.client(supplier, 2, false, 0, 0, 0);
        TestDb.number(1, "4420000001", 7);
        long id = TestDb.history(1, buyer, supplier, 600, PURCHASED, cycleEnd);
        exec("UPDATE didNumberHistory SET dnhAutoRenew = 1 WHERE dnhID = ?", id);
        return id;
    }

    @Test
    void remindersFollowTheAlertCountAndOnlyInTheirWindow() {
        TestDb.client(3001, 1, false, 0, 0, 0);
        TestDb.number(1, "4420000001", 7);
        TestDb.number(2, "4420000002", 7);
        TestDb.number(3, "4420000003", 7);
        // 40 days out with no alert sent yet: gets template 342 and its count goes to 1.
        long first = TestDb.history(1, 3001, 3101, 501, PURCHASED, now + 40 * DAY);
        long second = TestDb.history(2, 3001, 3101, 502, RENEWED, now + 35 * DAY);
        // 35 days out after one alert: the count picks the second reminder, 343, and rises to 2.
        exec("UPDATE didNumberHistory SET dnhAlertCount = 1 WHERE dnhID = ?", second);
        // 50 days out lies outside every window, so no alert and the count stays 0.
        long notDue = TestDb.history(3, 3001, 3101, 503, PURCHASED, now + 50 * DAY);

        pass(new NotificationDispatcher(historyDao, alertSender));

        assertEquals(1, alerts(342, 3001, false));
        assertEquals(1, alerts(343, 3001, false));
        // Two alerts in all, so no row got both reminders and no admin copy was stored.
        assertEquals(2, count("SELECT COUNT(*) FROM alert"));
        // count reads the selected column's value here, dnhAlertCount itself, not a number of
        // rows.
        assertEquals(1, count("SELECT dnhAlertCount FROM didNumberHistory WHERE dnhID = ?", first));
        assertEquals(2, count("SELECT dnhAlertCount FROM didNumberHistory WHERE dnhID = ?", second));
        assertEquals(0, count("SELECT dnhAlertCount FROM didNumberHistory WHERE dnhID = ?", notDue));
    }

    @Test
    void autoRenewalChargesBuyerCreditsSupplierAndAddsARenewedRow() {
        // Ends ten days out, close enough for this pass to renew.
        long oldEnd = now + 10 * DAY;
        long id = renewable(3001, 3101, oldEnd);
        rate(1, 5.0);
        rate(2, 3.0);
        balance(3001, 100, 0);
        balance(3101, 10, 0);
        // Links order history 600 to master order 9001, which the renewal alert text must show.
        exec("INSERT INTO didOrder (doOrderHistoryID, doMasterOrderID) VALUES (600, 9001)");

        pass(renewChecker());

        // Buyer pays plan 1's 5.0: 100 - 5 = 95; supplier earns plan 2's 3.0: 10 + 3 = 13.
        assertEquals(95.0, balanceOf(3001));
        assertEquals(13.0, balanceOf(3101));
        // The old row is marked decided, while the new row below starts undecided.
        assertEquals(1, count("SELECT dnhIsDecisionTaken FROM didNumberHistory WHERE dnhID = ?", id));
        // The new cycle starts 1 ms after the old end and ends 30 days after it, at both monthly
        // costs.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhHistoryType = ? AND dnhBuyerMonthlyCost = 5"
                + " AND dnhSupplierMonthlyCost = 3 AND dnhCycleStartTime = ? AND dnhCycleEndTime = ? AND dnhIsDecisionTaken = 0",
                RENEWED, oldEnd + 1, oldEnd + 30 * DAY));
        assertEquals(1, alerts(340, 3001, true));
        assertEquals(1, alerts(340, 3001, false));
        assertTrue(((String) value("SELECT alText FROM alert WHERE alTemplateID = 340 LIMIT 1")).contains("Order 9001"));
    }

    @Test
    void uncoveredBalanceStopsAutoRenewAndMarksTheDecision() {
        long id = renewable(3001, 3101, now + 10 * DAY);
        rate(1, 5.0);
        rate(2, 3.0);
        // The buyer's 1.0 is below the 5.0 cost, so the renewal is refused and the balance left
        // alone.
        balance(3001, 1, 0);
        balance(3101, 10, 0);

        pass(renewChecker());

        assertEquals(1.0, balanceOf(3001));
        assertEquals(0, count("SELECT dnhAutoRenew FROM didNumberHistory WHERE dnhID = ?", id));
        assertEquals(1, count("SELECT dnhIsDecisionTaken FROM didNumberHistory WHERE dnhID = ?", id));
        assertEquals(1, alerts(341, 3001, true));
        assertEquals(1, alerts(341, 3001, false));
        // Still only the seeded row: a refusal adds no RENEWED row.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory"));
    }

    @Test
    void missingRateAlertsAndLeavesTheRowForTheNextPass() {
        long id = renewable(3001, 3101, now + 10 * DAY);
        // Only plan 2 is rated, so the buyer's plan 1 has no monthly cost.
        rate(2, 3.0);
        balance(3001, 100, 0);

        pass(renewChecker());

        assertEquals(1, alerts(347, 3001, true));
        assertTrue(((String) value("SELECT alText FROM alert WHERE alTemplateID = 347")).contains("No Buyer MRC"));
        // Left undecided, so a later pass takes it up again; nothing is charged meanwhile.
        assertEquals(0, count("SELECT dnhIsDecisionTaken FROM didNumberHistory WHERE dnhID = ?", id));
        assertEquals(100.0, balanceOf(3001));
    }

    @Test
    void failedSupplierCreditAlertsAndWritesAReplayFileButStillRenews() throws Exception {
        renewable(3001, 3101, now + 10 * DAY);
        rate(1, 5.0);
        rate(2, 3.0);
        // No balance row for supplier 3101, so its 3.0 credit finds no row to update.
        balance(3001, 100, 0);
        // Files present before the pass; listFiles returns null while the directory does not
        // exist, which the filter below allows for.
        File[] before = new File("balance_update_failure_logs").listFiles();

        pass(renewChecker());

        assertEquals(95.0, balanceOf(3001));
        assertEquals(1, alerts(348, 3001, true));
        assertEquals(1, alerts(340, 3001, false));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhHistoryType = ?", RENEWED));
        File[] after = new File("balance_update_failure_logs").listFiles();
        // The first file absent before the pass; orElseThrow fails the test if none was written.
        File replay = Arrays.stream(after).filter(f -> before == null || !Arrays.asList(before).contains(f)).findFirst().orElseThrow();
        assertTrue(Files.readString(replay.toPath()).contains("SET cbBalance = cbBalance + 3.0"));
        assertTrue(Files.readString(replay.toPath()).contains("WHERE cbAccountID = 3101"));
    }

    /** A free number whose buyer has no wallet row: the debit fails, is written for replay and decided, so it is not renewed twice. */
    @Test
    void failedBuyerDebitIsWrittenForReplayAndDecided() throws Exception {
        long id = renewable(3001, 3101, now + 10 * DAY);
        // The buyer's plan costs 0.0 and the buyer gets no balance row, so the pass gets as far as
        // the debit, which has no row to change.
        rate(1, 0.0);
        rate(2, 3.0);
        balance(3101, 10, 0);
        RenewChecker renewChecker = renewChecker();

        pass(renewChecker);
        // Taken after the first pass, so equal lengths after the second show no second replay
        // file.
        File[] before = new File("balance_update_failure_logs").listFiles();
        pass(renewChecker);

        assertEquals(1, count("SELECT dnhIsDecisionTaken FROM didNumberHistory WHERE dnhID = ?", id));
        assertEquals(before.length, new File("balance_update_failure_logs").listFiles().length);
        // A failed debit credits no supplier: still 10.0, and no RENEWED row is added.
        assertEquals(10.0, balanceOf(3101));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory"));
    }

    /** Leases read vbClientBalance: a supplier's credit counts once, and a top-up is seen by the next pass. */
    @Test
    void leasesFollowTheDatabaseBalanceAcrossPasses() {
        long end = now + 10 * DAY;
        TestDb.client(3001, 1, false, 0, 0, 0);
        // Account 3101 is inserted with raw column values; it sells number 1 and later buys
        // numbers 2 and 3.
        exec("INSERT INTO didClient VALUES (3101, 1, 2, 0, 0, 0, 0)");
        TestDb.client(3102, 2, false, 0, 0, 0);
        rate(1, 5.0);
        rate(2, 3.0);
        balance(3001, 100, 0);
        balance(3101, 1, 0);
        balance(3102, 0, 0);
        TestDb.number(1, "4420000001", 7);
        TestDb.number(2, "4420000002", 7);
        TestDb.number(3, "4420000003", 7);
        TestDb.history(1, 3001, 3101, 601, PURCHASED, end);
        exec("UPDATE didNumberHistory SET dnhAutoRenew = 1");
        RenewChecker renewChecker = renewChecker();

        // First pass: 3001 pays 5.0 and supplier 3101 goes from 1.0 to 4.0.
        pass(renewChecker);
        long refused = TestDb.history(2, 3101, 3102, 602, PURCHASED, end);
        exec("UPDATE didNumberHistory SET dnhAutoRenew = 1 WHERE dnhID = ?", refused);
        // Second pass: 3101 now owes 5.0 but holds 4.0; were its 3.0 credit counted again it would
        // hold 7.0 and renew.
        pass(renewChecker);

        assertEquals(4.0, balanceOf(3101));
        assertEquals(0, count("SELECT dnhAutoRenew FROM didNumberHistory WHERE dnhID = ?", refused));
        assertEquals(1, alerts(341, 3101, false));

        // A top-up written straight to the table, which the next pass sees because the check reads
        // the database.
        exec("UPDATE vbClientBalance SET cbBalance = 100 WHERE cbAccountID = 3101");
        long renewed = TestDb.history(3, 3101, 3102, 603, PURCHASED, end);
        exec("UPDATE didNumberHistory SET dnhAutoRenew = 1 WHERE dnhID = ?", renewed);
        pass(renewChecker);

        // 100 - 5 = 95: the third row renewed against the topped-up balance.
        assertEquals(95.0, balanceOf(3101));
        assertEquals(1, count("SELECT dnhIsDecisionTaken FROM didNumberHistory WHERE dnhID = ?", renewed));
        // One RENEWED row from the first pass and one from the third; the refused row added none.
        assertEquals(2, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhHistoryType = ?", RENEWED));
    }

    /** Expired, decided numbers: hold supplier and a regular number go on HOLD; a TEST number or no hold support closes. */
    @Test
    void expiredNumbersAreHeldOrClosed() {
        long end = now - 2 * DAY;
        TestDb.client(3001, 1, false, 0, 0, 0);
        // Created with the hold flag and 10; the held row below ends exactly 10 days after the old
        // end.
        TestDb.client(3101, 2, true, 10, 0, 0);
        TestDb.client(3102, 2, false, 0, 0, 0);
        TestDb.number(1, "4420000001", 7);
        TestDb.number(2, "4420000002", 7);
        TestDb.number(3, "4420000003", 7);
        // Only number 2 gets this inventory type: sold by the hold supplier, it is still closed,
        // not held.
        exec("UPDATE didNumber SET dnInventoryType = 1 WHERE dnID = 2");
        TestDb.history(1, 3001, 3101, 701, PURCHASED, end);
        TestDb.history(2, 3001, 3101, 702, PURCHASED, end);
        TestDb.history(3, 3001, 3102, 703, RENEWED, end);
        exec("UPDATE didNumberHistory SET dnhIsDecisionTaken = 1");

        pass(holdOrReleaseHandler());

        // Number 1 gets a HOLD row ending 10 days after the old end, at no buyer cost.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 1 AND dnhHistoryType = ?"
                + " AND dnhCycleEndTime = ? AND dnhBuyerMonthlyCost = 0", HOLD, end + 10 * DAY));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = 1 AND dnCurrentState = 3 AND dnStatus = 2"));
        // Holding stamps both tables that Database lists in sequencer.
        assertEquals(2, count("SELECT COUNT(*) FROM sequencer WHERE tableName IN ('didNumber', 'didBuyingInfo')"));
        assertEquals(1, alerts(333, 3001, true));
        assertEquals(1, alerts(333, 3001, false));
        for (long number : new long[]{2, 3}) {
            assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = ? AND dnhHistoryType = ?", number, CLOSED));
            // A closed number's buying info is reset to -1 for both buyer and inbound trunk.
            assertEquals(1, count("SELECT COUNT(*) FROM didBuyingInfo WHERE dbDIDNumberID = ? AND dbBuyerAccountID = -1"
                    + " AND dbInboundTrunkID = -1", number));
            assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = ? AND dnCurrentState = 1 AND dnStatus = 1", number));
        }
        // Both closed numbers belong to buyer 3001, so it gets two 334 alerts; each supplier gets
        // one 335.
        assertEquals(2, alerts(334, 3001, false));
        assertEquals(1, alerts(335, 3101, false));
        assertEquals(1, alerts(335, 3102, false));
        assertTrue(((String) value("SELECT alText FROM alert WHERE alTemplateID = 334 AND alText LIKE '%4420000003%'")).contains("Geographic"));
    }

    /** A DIDXL that lists the expired number but refuses its cancel: the number is kept and the failure alerted. */
    @Test
    void refusedDidxlCancelKeepsTheNumberAndAlerts() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the provider URL.
        HttpServer didxl = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        didxl.createContext("/", exchange -> {
            // GET is the lookup and answers 200 with the number's id; any other method stands for
            // the cancel and answers 400.
            boolean lookup = exchange.getRequestMethod().equals("GET");
            byte[] body = (lookup ? "{\"count\":1,\"results\":[{\"id\":9001,\"did\":\"4420000001\"}]}"
                    : "{\"detail\":\"DID 9001 cannot be cancelled yet.\"}").getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(lookup ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        didxl.start();
        try {
            // Provider 101 matches the last value the supplier below is created with, so its calls
            // reach this server.
            TestDb.pointProviderAt(101, "http://127.0.0.1:" + didxl.getAddress().getPort() + "/");
            TestDb.client(3001, 1, false, 0, 0, 0);
            TestDb.client(3101, 2, false, 0, 1, 101);
            TestDb.number(1, "4420000001", 7);
            TestDb.history(1, 3001, 3101, 701, PURCHASED, now - 2 * DAY);
            exec("UPDATE didNumberHistory SET dnhIsDecisionTaken = 1");

            pass(holdOrReleaseHandler());
        } finally {
            // Stopped in finally, so the server goes away even if the pass throws.
            didxl.stop(0);
        }

        // A refused cancel closes nothing: no CLOSED row, and the number row stays.
        assertEquals(0, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhHistoryType = ?", CLOSED));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = 1"));
        assertEquals(1, alerts(346, 3001, true));
    }

    @Test
    void dueMonthIsChargedToTheCommittedBalance() {
        TestDb.client(3001, 1, false, 0, 0, 0);
        TestDb.client(3101, 2, false, 0, 0, 0);
        TestDb.number(1, "4420000001", 7);
        // A commitment of 24, twelve months at 2.
        balance(3001, 0, 24);
        balance(3101, 0, 0);
        long id = TestDb.history(1, 3001, 3101, 801, PURCHASED, now + 300 * DAY);
        // 12 of 12 cycles left with the cycle just begun: this month is due.
        exec("UPDATE didNumberHistory SET dnhPurchasedMonth = 12, dnhBillingCycleLeft = 12, dnhCycleStartTime = ?,"
                + " dnhBuyerMonthlyCost = 2, dnhSupplierMonthlyCost = 1 WHERE dnhID = ?", now - 1000, id);
        TestDb.number(2, "4420000002", 7);
        long notDue = TestDb.history(2, 3001, 3101, 802, PURCHASED, now + 300 * DAY);
        // 11 left with the same start: this month counts as already charged.
        exec("UPDATE didNumberHistory SET dnhPurchasedMonth = 12, dnhBillingCycleLeft = 11, dnhCycleStartTime = ?,"
                + " dnhBuyerMonthlyCost = 2, dnhSupplierMonthlyCost = 1 WHERE dnhID = ?", now - 1000, notDue);

        pass(new CommittedBalanceChecker(clientBalanceDao, new CommittedBalanceHistoryDao(), historyDao, alertSender));

        // 24 - 2 = 22: the month comes out of the committed balance, not cbBalance.
        assertEquals(22.0, ((Number) value("SELECT cbCommittedBalance FROM vbClientBalance WHERE cbAccountID = 3001")).doubleValue());
        // The supplier's 1 goes to its ordinary balance: 0 + 1.
        assertEquals(1.0, balanceOf(3101));
        assertEquals(1, count("SELECT COUNT(*) FROM didCommitedBalanceHistory WHERE accountID = 3001 AND orderHistoryID = 801"
                + " AND numberID = 1 AND operationType = 3 AND billingCycle = 12 AND amount = 2"));
        // The charged row drops from 12 to 11 cycles left; the other stays at 11.
        assertEquals(11, count("SELECT dnhBillingCycleLeft FROM didNumberHistory WHERE dnhID = ?", id));
        assertEquals(11, count("SELECT dnhBillingCycleLeft FROM didNumberHistory WHERE dnhID = ?", notDue));
        assertEquals(1, alerts(345, 3001, true));
        assertTrue(((String) value("SELECT alText FROM alert WHERE alTemplateID = 345 AND alIsAdmin = 0")).contains("left: 22.0"));
    }

    @Test
    void endedHoldIsClosedAndTheNumberMadeReady() {
        TestDb.client(3001, 1, false, 0, 0, 0);
        TestDb.client(3101, 2, true, 10, 0, 0);
        TestDb.number(1, "4420000001", 7);
        exec("UPDATE didNumber SET dnCurrentState = 3, dnStatus = 2");
        // Hold ended a day ago, so this number is closed.
        TestDb.history(1, 3001, 3101, 901, HOLD, now - DAY);
        TestDb.number(2, "4420000002", 7);
        // Hold ends in five days, so it is left; the single CLOSED row below checks that.
        TestDb.history(2, 3001, 3101, 902, HOLD, now + 5 * DAY);

        pass(new HoldingPeriodClosure(historyDao, alertSender, didNumberDao, apiProviderFactory));

        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhHistoryType = ?", CLOSED));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 1 AND dnhHistoryType = ?", CLOSED));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = 1 AND dnCurrentState = 1 AND dnStatus = 1"));
        // count here returns the buyer id itself, -1.
        assertEquals(-1, count("SELECT dbBuyerAccountID FROM didBuyingInfo WHERE dbDIDNumberID = 1"));
    }

    @Test
    void manualEntryPointsRunAgainstTheDatabaseAndWorkingDirectory() throws Exception {
        TestDb.client(3001, 1, false, 0, 0, 0);
        TestDb.client(3101, 2, false, 0, 0, 0);
        TestDb.number(1, "4420000001", 7);
        rate(1, 5.0);
        rate(2, 3.0);
        long id = TestDb.history(1, 3001, 3101, 1001, PURCHASED, now);
        exec("UPDATE didNumberHistory SET dnhID = 13 WHERE dnhID = ?", id);

        // Both mains are called directly, so they use the test database and the working directory
        // for files.
        DIDNumberHistoryDao.main(new String[0]);
        QueryFileWriter.main(new String[0]);

        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhHistoryType = ? AND dnhBuyerMonthlyCost = 5", RENEWED));
        File[] files = new File("balance_update_failure_logs").listFiles();
        assertTrue(Arrays.stream(files).anyMatch(f -> {
            try {
                return Files.readString(f.toPath()).startsWith("-- [12001]  Testing");
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
