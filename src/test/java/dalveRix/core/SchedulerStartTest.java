/*
 * Starts the real scheduler on a reset test database, polls until the reminder job updates one
 * seeded history row, then stops the scheduler in finally so it does not outlive the test.
 */
package dalveRix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalveRix.service.DalveRix;

import org.junit.jupiter.api.Test;

import testsupport.TestDb;

class SchedulerStartTest {

    /** The started scheduler runs its first pass over the database: a due reminder goes out and the loop keeps running. */
    @Test
    void firstPassRunsAllTasksWithoutError() throws Exception {
        TestDb.reset();
        TestDb.client(10, 1, false, 0, 0, 0);
        TestDb.client(20, 1, false, 0, 0, 0);
        TestDb.number(1, "4420000001", 7);
        // Ends 40 days out, the case that SchedulerJobsTest shows earns reminder template 342.
        long id = TestDb.history(1, 10, 20, 500, 1, System.currentTimeMillis() + 40 * TestDb.DAY);

        DalveRixUtil.startScheduler();
        try {
            // Polls every 200 ms for up to 30 seconds, since the pass runs apart from the test
            // thread.
            long deadline = System.currentTimeMillis() + 30_000;
            while (TestDb.count("SELECT dnhAlertCount FROM didNumberHistory WHERE dnhID = ?", id) == 0
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals(1, TestDb.count("SELECT dnhAlertCount FROM didNumberHistory WHERE dnhID = ?", id));
            assertEquals(1, TestDb.count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 342 AND alAccountID = 10"));
            // A short wait lets the pass go on before running is checked.
            Thread.sleep(500);
            assertTrue(DalveRix.running, "the pass ended without an exception");
        } finally {
            DalveRixUtil.stopScheduler();
            DalveRix.getInstance().interrupt();
        }
    }
}
