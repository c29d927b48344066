/*
 * Runs background work on one shared, lazily created worker thread. It also posts runnables to the
 * main thread and sometimes saves a string to shared preferences. submitTask and executeTask both
 * create the executor on first use, so tasks from either run one at a time, in the order queued.
 */
package ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程相关工具类
 */
public abstract class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();
    /**
     * Volatile so a thread that sees it non-null also sees the fully built executor.
     */
    private static volatile ThreadPoolExecutor executor;

    /**
     * The unsynchronized null check is fast once created; initExecutor checks again under the
     * lock.
     */
    public static Future submitTask(Callable callable) {
        if (executor == null) {
            initExecutor();
        }
        return executor.submit(callable);
    }

    private static synchronized void initExecutor() {
        // 并发的首次提交只建一个执行器
        if (executor != null) {
            return;
        }
        // One core and one max thread with an unbounded queue, so tasks run one after another and
        // are never rejected for capacity; the 30-second keep-alive does not stop the core thread
        // unless core timeout is enabled.
        executor = new ThreadPoolExecutor(
                1,
                1,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
    }

    public static void executeTask(Runnable runnable) {
        if (executor == null) {
            initExecutor();
        }
        executor.execute(runnable);
    }

    /**
     * nextInt(100) gives 0 to 99, and five of those values pass.
     */
    public static void saveSampledString(String key, Context context) {
        if (context == null) {
            return;
        }
        // 仅约5%的调用会写入
        if (random.nextInt(100) < 5) {
            try {
                // apply writes asynchronously, and each sampled call overwrites the same "ks"
                // entry, so only the last one is kept.
                context.getSharedPreferences("cb_test", Context.MODE_PRIVATE)
                        .edit().putString("ks", key).apply();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mainHandler is bound to the main Looper when the class loads, so the runnable runs on the UI
     * thread.
     */
    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
