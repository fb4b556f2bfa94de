/*
 * Robolectric tests for Task and CoreTask. async() runs exec on another thread and delivers
 * listener events on the main thread in start, success or failure, done order. An attached
 * indicator is shown as soon as exec is called and dismissed at the end. Cancelling, or destroying
 * the owner of an auto task, turns the outcome into a CancelException; cache keeps the first
 * output its callback accepts. Listener events arrive after the task's own result, so the checks
 * wait for "done" before asserting.
 */
package flow.frame.async;

import android.os.Looper;

import flow.frame.Waits;
import flow.frame.activity.LifeCycleImpl;
import flow.frame.util.callback.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Records each event with whether it came on the main thread.
     */
    static class Recorder<R> extends TaskListenerImpl<R> {
        final List<String> events = new ArrayList<>();
        /**
         * Set once any event arrives off the main thread, and never cleared, because of the |=.
         */
        boolean offMain;

        private void add(String event) {
            // myLooper is null on a thread without a looper, so such threads also count as off
            // main.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }

        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onSuccess(R result) {
            add("success " + result);
        }

        @Override
        public void onFailure(Throwable e) {
            add("failure " + e.getClass().getSimpleName());
        }

        @Override
        public void onDone() {
            add("done");
        }
    }

    /**
     * Implementing CancelableCtrl lets the task hand itself to the indicator through set; the
     * first test checks that it does.
     */
    static class BlockingIndicator implements Indicator, CancelableCtrl {
        final List<String> events = new ArrayList<>();
        Cancelable cancelable;

        @Override
        public void show() {
            events.add("show");
        }

        @Override
        public void dismiss() {
            events.add("dismiss");
        }

        @Override
        public void set(Cancelable cancelable) {
            this.cancelable = cancelable;
        }
    }

    /**
     * exec waits for the gate, then answers the length of its input.
     */
    static Task<String, Integer> gated(final CountDownLatch gate, final List<Thread> execThreads) {
        return new Task<String, Integer>() {
            @Override
            public Integer exec(String input) throws Exception {
                // Records the thread so the test can check that exec did not run on the test
                // thread.
                execThreads.add(Thread.currentThread());
                // Waits at most 5 s; if the gate never opens, exec carries on anyway, since the
                // await result is ignored.
                gate.await(5, TimeUnit.SECONDS);
                // For "hello" this answers 5.
                return input.length();
            }
        };
    }

    @Test
    public void asyncRunsOffMainAndReportsOnMainInOrder() throws Exception {
        List<Thread> execThreads = new ArrayList<>();
        Recorder<Integer> recorder = new Recorder<>();
        BlockingIndicator indicator = new BlockingIndicator();
        // A latch with count 0 is already open, so exec returns at once.
        CoreTask<String, Void, Integer> task = gated(new CountDownLatch(0), execThreads).async();
        task.add(recorder).indicator(indicator).exec("hello");
        // show happens within the exec call, before any result.
        assertEquals(Arrays.asList("show"), indicator.events);
        assertSame(task, indicator.cancelable);

        // get blocks for the result, but listener events are delivered later on the main thread,
        // hence the wait for "done".
        task.get(5, TimeUnit.SECONDS);
        Waits.until(() -> recorder.events.contains("done"));
        assertEquals(Arrays.asList("start", "success 5", "done"), recorder.events);
        assertFalse(recorder.offMain);
        assertEquals(Arrays.asList("show", "dismiss"), indicator.events);
        assertNotSame(Thread.currentThread(), execThreads.get(0));
        assertEquals(Integer.valueOf(5), task.getResult());
    }

    @Test
    public void failureAndCancelReachListeners() throws Exception {
        Recorder<Object> failed = new Recorder<>();
        CoreTask<Void, Void, Object> failing = Task.from((Callable<Object>) () -> {
            throw new IOException("down");
        }).async();
        failing.add(failed).exec();
        Waits.until(() -> failed.events.contains("done"));
        assertEquals(Arrays.asList("start", "failure IOException", "done"), failed.events);

        CountDownLatch gate = new CountDownLatch(1);
        Recorder<Integer> cancelled = new Recorder<>();
        CoreTask<String, Void, Integer> task = gated(gate, new ArrayList<>()).async();
        task.add(cancelled).exec("x");
        // Cancel comes while exec is still blocked on the gate. Opening the gate lets exec return
        // its 1, yet the outcome reported is a CancelException.
        task.cancel();
        gate.countDown();
        Waits.until(() -> cancelled.events.contains("done"));
        assertEquals(Arrays.asList("start", "failure CancelException", "done"), cancelled.events);
        assertTrue(task.getException() instanceof CancelException);
    }

    @Test
    public void autoCancelsAndUnhooksWhenOwnerIsDestroyed() throws Exception {
        LifeCycleImpl owner = new LifeCycleImpl();
        CountDownLatch gate = new CountDownLatch(1);
        Recorder<Integer> recorder = new Recorder<>();
        CoreTask<String, Void, Integer> task = gated(gate, new ArrayList<>()).async();
        // auto(owner, true) ties the task to the owner's lifecycle and returns the listener
        // wrapper through which it is started.
        AutoTaskListener<String, Void, Integer> auto = task.auto(owner, true).add(recorder);
        auto.exec("x");

        // The owner is destroyed before exec finishes. The test expects the task to be cancelled
        // and the auto listener removed, so the recorder hears only start: no failure, no done.
        owner.onDestroy();
        gate.countDown();
        Waits.until(() -> task.getException() instanceof CancelException);
        assertFalse(task.contains(auto));
        assertEquals(Arrays.asList("start"), recorder.events);
    }

    @Test
    public void cacheKeepsTheFirstAcceptedOutput() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        // Each exec runs the increment, so its outputs are 1, 2, 3 in turn.
        Task<Void, Integer> counting = Task.from(runs::incrementAndGet);
        // Outputs are cached only once the callback accepts them. Run 1 gives 1 and is rejected
        // because 1 < 2; run 2 gives 2 and is kept; the third exec answers the cached 2 without
        // running.
        Task<Void, Integer> cached = counting.cache(new ResultCallback<Integer, Boolean>() {
            @Override
            public Boolean onCall(Integer out) {
                return out >= 2;
            }
        });
        assertEquals(Integer.valueOf(1), cached.exec(null));
        assertEquals(Integer.valueOf(2), cached.exec(null));
        assertEquals(Integer.valueOf(2), cached.exec(null));
        assertEquals(2, runs.get());

        // A null callback keeps the first output. counting runs a third time and gives 3, and
        // every later exec answers 3.
        Task<Void, Integer> always = counting.cache(null);
        assertEquals(Integer.valueOf(3), always.exec(null));
        assertEquals(Integer.valueOf(3), always.exec(null));
    }
}
