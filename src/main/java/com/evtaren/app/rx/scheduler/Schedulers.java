package com.evtaren.app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where a Single runs its work or delivers its result.
 */
public enum Schedulers {
    /**
     * A pool of daemon background threads, created as needed and reused.
     */
    IO {
        @Override
        public void execute(Runnable task) {
            IoPool.EXECUTOR.execute(task);
        }
    },
    /**
     * The main looper. The task is always posted, even from the main thread.
     */
    MAIN {
        @Override
        public void execute(Runnable task) {
            new Handler(Looper.getMainLooper()).post(task);
        }
    };

    public abstract void execute(Runnable task);

    /**
     * Holds the pool so its threads are only created on first use of IO.
     */
    static final class IoPool {
        static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "rx-io");
            thread.setDaemon(true);
            return thread;
        });
    }
}
