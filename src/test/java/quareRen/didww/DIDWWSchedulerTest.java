/*
 * Runs the scheduler's renewal and hold-or-release tasks against numbers whose supplier buys
 * through provider 99, which DidwwStandInTest points at the local server. load() seeds a buyer,
 * the supplier, two plans and two number histories. pass() runs RenewChecker and then
 * HoldOrReleaseHandler, each over its own fresh history read. The assertions compare the database
 * with the DID attributes the server holds. The second test swaps in a key the server refuses, and
 * the after-each hook puts the accepted key back.
 */
package quareRen.didww;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static testsupport.TestDb.DAY;
import static testsupport.TestDb.count;
import static testsupport.TestDb.exec;

import com.fasterxml.jackson.databind.JsonNode;

import dalveRix.dao.ClientBalanceDao;
import dalveRix.dao.DIDBuyingInfoDao;
import dalveRix.dao.DIDNumberDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.HoldOrReleaseHandler;
import dalveRix.service.RenewChecker;
import dalveRix.service.alert.AlertSender;
import dalveRix.service.apiProvider.APIProviderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.TestDb;

/**
 * The scheduler's DIDWW path: RenewChecker and HoldOrReleaseHandler, built as DalveRix builds them, for a supplier
 * whose numbers are bought through DIDWW (API support, provider 99).
 */
class DIDWWSchedulerTest extends DidwwStandInTest {
    /**
     * These are the history types as stored in dnhHistoryType.
     */
    private static final int PURCHASED = 1, RENEWED = 2, CLOSED = 4;
    private static final String RENEW = "12125550190", CANCEL = "12125550191";
    private final DIDNumberDao didNumberDao = new DIDNumberDao();
    private final DIDNumberHistoryDao historyDao = new DIDNumberHistoryDao(didNumberDao, new DIDBuyingInfoDao());
    private final AlertSender alertSender = new AlertSender();
    private final APIProviderFactory apiProviderFactory = new APIProviderFactory();

    @AfterEach
    void restoreKey() {
        // Puts back the key the server accepts, which the refused-call test replaced.
        exec("UPDATE didAPIProvider SET apKey = 'didww-key' WHERE apProviderType = 99");
    }

    /** Number 1 due for auto-renewal and number 2 expired and decided, both bought by buyer 99001 from supplier 99101. */
    private void load() {
        // The buyer starts at balance 100 and the supplier at 0; the renewal test expects the
        // buyer at 95 afterwards.
        long buyer = 99001, supplier = 99101, now = System.currentTimeMillis();
        TestDb.client(buyer, 1, false, 0, 0, 0);
        TestDb.client(supplier, 2, false, 0, 1, 99);
        // Plan 1 costs 5.0 a month and plan 2 costs 3.0, both on coverage 7 with feature mask 1.
        for (long plan = 1; plan <= 2; plan++) {
            exec("INSERT INTO didInboundRate (irID, irMonthlyCost) VALUES (?, ?)", plan, plan == 1 ? 5.0 : 3.0);
            exec("INSERT INTO didInboundPlanDetails (ipdPlanID, ipdCoverageID, ipdFeatureMask, ipdInboundRateID) VALUES (?, 7, 1, ?)", plan, plan);
        }
        exec("INSERT INTO vbClientBalance (cbAccountID, cbBalance, cbCommittedBalance) VALUES (?, 100, 0), (?, 0, 0)", buyer, supplier);
        TestDb.number(1, RENEW, 7);
        // Number 1 ends in ten days and is set to auto-renew, so the renewal task handles it.
        exec("UPDATE didNumberHistory SET dnhAutoRenew = 1 WHERE dnhID = ?", TestDb.history(1, buyer, supplier, 9901, PURCHASED, now + 10 * DAY));
        TestDb.number(2, CANCEL, 7);
        // Number 2 ended two days ago with its decision taken, so it is the one the
        // hold-or-release task cancels.
        exec("UPDATE didNumberHistory SET dnhIsDecisionTaken = 1 WHERE dnhID = ?", TestDb.history(2, buyer, supplier, 9902, PURCHASED, now - 2 * DAY));
    }

    private void pass() {
        // Each task reads the histories anew, so the second one sees rows the first wrote. Both
        // tasks share the same DAOs, alert sender and provider factory.
        new RenewChecker(historyDao, alertSender, new ClientBalanceDao(), apiProviderFactory).doTask(historyDao.findAllDIDNumberHistory(90));
        new HoldOrReleaseHandler(historyDao, alertSender, apiProviderFactory, didNumberDao).doTask(historyDao.findAllDIDNumberHistory(90));
    }

    private JsonNode didAtDidww(String number) throws Exception {
        return raw("dids?filter[number]=" + number).path("data").path(0).path("attributes");
    }

    @Test
    void renewalExtendsAndCancelTerminatesTheNumberAtDidww() throws Exception {
        load();

        pass();

        // Renewal adds one RENEWED row and charges the buyer 5 (from 100 to 95). It also raises
        // the DID's billing cycles at the server from 2 to 3.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 1 AND dnhHistoryType = ?", RENEWED));
        assertEquals(95.0, ((Number) TestDb.value("SELECT cbBalance FROM vbClientBalance WHERE cbAccountID = 99001")).doubleValue());
        assertEquals(3, didAtDidww(RENEW).path("billing_cycles_count").asInt());
        assertFalse(didAtDidww(RENEW).path("terminated").asBoolean());
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 2 AND dnhHistoryType = ?", CLOSED));
        // A cancelled number's ID is negated in didNumber, so 2 becomes -2. Meanwhile, the server
        // marks the DID both terminated and blocked.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = -2"));
        assertTrue(didAtDidww(CANCEL).path("terminated").asBoolean());
        assertTrue(didAtDidww(CANCEL).path("blocked").asBoolean());
        // The buyer gets one non-admin alert 340, and no alert 346 is raised.
        assertEquals(1, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 340 AND alAccountID = 99001 AND alIsAdmin = 0"));
        assertEquals(0, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 346"));
    }

    @Test
    void refusedCallsAlert346AndLeaveTheRecordsForTheNextPass() throws Exception {
        load();
        // The server refuses every call made with this key, so both the renewal and the cancel
        // fail.
        exec("UPDATE didAPIProvider SET apKey = 'revoked-key' WHERE apProviderType = 99");

        pass();

        // Nothing is written on failure: no new history rows, no decision flag on number 1, an
        // unchanged balance of 100, and number 2 keeps its ID. The next pass can therefore try
        // again.
        assertEquals(0, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhHistoryType IN (?, ?)", RENEWED, CLOSED));
        assertEquals(0, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 1 AND dnhIsDecisionTaken = 1"));
        assertEquals(100.0, ((Number) TestDb.value("SELECT cbBalance FROM vbClientBalance WHERE cbAccountID = 99001")).doubleValue());
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = 2"));
        // Each failed call raises one admin alert 346, whose text starts with the operation and
        // the number it concerned.
        assertEquals(1, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 346 AND alIsAdmin = 1 AND alText LIKE ?",
                "Renew API of DIDWWProvider failed for DID numbers " + RENEW + "%"));
        assertEquals(1, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 346 AND alIsAdmin = 1 AND alText LIKE ?",
                "Cancel API of DIDWWProvider failed for DID numbers " + CANCEL + "%"));
        assertEquals(2, didAtDidww(RENEW).path("billing_cycles_count").asInt());
        assertFalse(didAtDidww(CANCEL).path("terminated").asBoolean());
    }
}
