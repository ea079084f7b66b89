/*
 * Runs a SimpleTask's doInBackground on a shared fixed pool and posts its result to a Handler on
 * the main looper, where onSuccess runs unless cancel() was called first. The volatile cancelled
 * flag is the only state shared between the two threads. A Throwable from doInBackground is only
 * logged, and onSuccess is not called for it.
 */
package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：任务在后台运行，结果回到主线程
 */
public class ThreadUtils {
    /**
     * Sized to the core count plus one, so 8 cores give 9 threads; tasks beyond that wait in the
     * executor's queue.
     */
    private static final ExecutorService CPU_POOL =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void executeByCpu(final SimpleTask<T> task) {
        CPU_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read on the main thread only at delivery time, so
                            // cancel() suppresses onSuccess but never stops doInBackground already
                            // running.
                            if (!task.cancelled) {
                                task.onSuccess(result);
                            }
                        }
                    });
                } catch (Throwable e) {
                    Log.e("ThreadUtils", "task failed", e);
                }
            }
        });
    }

    public abstract static class SimpleTask<T> {
        private volatile boolean cancelled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void cancel() {
            cancelled = true;
        }
    }
}
