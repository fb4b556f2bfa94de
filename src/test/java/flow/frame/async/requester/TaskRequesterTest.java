/*
 * Robolectric tests for the TaskRequester that task.requester() makes. load starts one run of the
 * task; a second load during that run starts no new one, and the task handed back waits for the
 * running result. Once loaded, get and load answer the held value; consume replaces or clears it,
 * reload starts a fresh run, and a failed run leaves the requester idle.
 */
package flow.frame.async.requester;

import flow.frame.Waits;
import flow.frame.async.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TaskRequesterTest {

    /**
     * Counts exec runs across the test; each result is named after its run number, as in "run 2".
     */
    private final AtomicInteger mRuns = new AtomicInteger();
    /**
     * Starts closed, so the first run stays loading until countDown. The latch then stays at zero,
     * so later runs do not wait.
     */
    private final CountDownLatch mGate = new CountDownLatch(1);

    /**
     * Waits for the gate, then answers "run N", or fails when asked to.
     */
    private Task<Void, String> task(final boolean fail) {
        return new Task<Void, String>() {
            @Override
            public String exec(Void params) throws Exception {
                int run = mRuns.incrementAndGet();
                mGate.await(5, TimeUnit.SECONDS);
                if (fail) {
                    throw new IOException("run " + run);
                }
                return "run " + run;
            }
        };
    }

    @Test
    public void loadRunsOnceGetConsumeAndReload() throws Exception {
        final TaskRequester<String> requester = task(false).requester("test");
        assertNull(requester.get());

        Task<Void, String> waiting = requester.load();
        // A second load while loading starts no second run; mRuns is still 1 below.
        requester.load();
        assertTrue(requester.isLoading());
        mGate.countDown();
        // The task handed back while loading waits for the running one.
        assertEquals("run 1", waiting.exec(null));
        Waits.until(requester::isLoaded);
        assertEquals(1, mRuns.get());
        assertEquals("run 1", requester.get());
        // Once loaded, load hands back a task that answers the held value without a new run.
        assertEquals("run 1", requester.load().exec(null));

        // consume with a value replaces the held result and answers true.
        assertTrue(requester.consume("kept"));
        assertEquals("kept", requester.get());
        // consume without a value clears the result, leaving the requester neither loaded nor
        // loading.
        assertTrue(requester.consume());
        assertFalse(requester.isLoaded() || requester.isLoading());
        assertNull(requester.get());

        requester.reload();
        Waits.until(requester::isLoaded);
        assertEquals("run 2", requester.get());
        // reload while loaded drops the held value and starts run 3.
        requester.reload();
        assertTrue(requester.isLoading());
        Waits.until(requester::isLoaded);
        assertEquals("run 3", requester.get());
    }

    @Test
    public void failureLeavesTheRequesterIdle() throws Exception {
        final TaskRequester<String> requester = task(true).requester();
        Task<Void, String> waiting = requester.load();
        mGate.countDown();
        try {
            // The waiting task rethrows the run's own IOException, message included.
            waiting.exec(null);
            fail();
        } catch (IOException expected) {
            assertEquals("run 1", expected.getMessage());
        }
        Waits.until(() -> !requester.isLoading());
        assertFalse(requester.isLoaded());
        assertNull(requester.get());
        // Nothing is held after a failure, so consume answers false.
        assertFalse(requester.consume("nothing held"));

        // A failed load leaves room for a new run, which makes mRuns 2.
        requester.load();
        Waits.until(() -> !requester.isLoading());
        assertEquals(2, mRuns.get());
    }
}
