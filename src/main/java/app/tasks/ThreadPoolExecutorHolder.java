/*
 * Executor that forwards every runnable to one cached pool, which reuses idle threads and makes
 * new ones when none is free.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the canceled and failure listeners on a shared pool of background threads.
 */
public final class ThreadPoolExecutorHolder implements Executor {
    private final ExecutorService pool = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
