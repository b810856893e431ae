/*
 * Runs work off the main thread on one shared thread pool, created lazily, and posts work back to
 * the main thread through a handler on the main looper. executeWithCallback joins the two: the
 * callable runs on the pool and its result is handed to the callback on the main thread.
 * postWhenIdle instead defers work until the calling thread's message queue is idle.
 */
package com.zennolix.libs.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import collections.Function;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {

    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Gets the number of available cores
     * (not always the same as the maximum number of cores)
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Gives 2 to 4 core threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) = 1, which
     * is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * With 8 CPUs this is 17. Threads beyond the core count start only once the 128-slot queue is
     * full; past that, the default policy rejects the task.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Numbers threads from 1, giving names such as "ThreadUtil #1".
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ThreadUtil #" + counter.getAndIncrement());
        }
    };

    public static Looper MAIN_LOOPER = Looper.getMainLooper();
    public static Handler MAIN_HANDLER = new Handler(MAIN_LOOPER);

    private static ExecutorService executor = null;

    public static <T> void executeWithCallback(final Callable<T> callable, final Function<T, Void> callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = callable.call();
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.apply(result);
                        }
                    });
                } catch (Throwable e) {
                    // When the callable throws, the callback is never called; the exception is
                    // rethrown on the pool thread instead of reaching the caller.
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static boolean runDirectly(Runnable runnable) {
        runnable.run();
        // Returning false from queueIdle removes the idle handler, so the runnable runs only once.
        return false;
    }

    @SuppressLint("NewApi")
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128), THREAD_FACTORY);
        }
        return executor;
    }

    public static void postWhenIdle(final Runnable runnable) {
        // Uses the queue of the calling thread, which must therefore have a Looper.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                return runDirectly(runnable);
            }
        });
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes only runnables posted through MAIN_HANDLER, such as by postDelayed or the
        // posting branch of runOnMainThread.
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    @SuppressLint("NewApi")
    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void execute(Runnable runnable, boolean newThread) {
        if (newThread) {
            // Starts a fresh, unnamed thread outside the pool, so the pool sizes and queue do not
            // limit it.
            new Thread(runnable).start();
        } else {
            execute(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it is queued instead.
        if (Thread.currentThread() == MAIN_LOOPER.getThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
