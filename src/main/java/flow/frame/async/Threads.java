/*
 * Static holder of one cached worker pool and one Handler on the main looper; runOnUiThread posts
 * through that handler, so the work runs on the main thread whichever thread calls it.
 */
package flow.frame.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The framework's shared worker pool and the main thread's handler.
 */
public final class Threads {

    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * A cached pool reuses idle threads and creates new ones on demand.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Threads are named flow-worker-1, flow-worker-2 and so on; as daemon threads they do
            // not keep the JVM from exiting.
            Thread thread = new Thread(r, "flow-worker-" + sCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Handler sUiHandler;

    private Threads() {
    }

    public static Executor getExecutor() {
        return sExecutor;
    }

    /**
     * Always posts, even when called on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0L);
    }

    public static void runOnUiThread(Runnable runnable, long delayMs) {
        // A negative delay such as -50 is clamped to 0, which posts with no delay.
        getUiHandler().postDelayed(runnable, Math.max(0L, delayMs));
    }

    private static Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }
}
