/*
 * Runs scheduled work in submission order on one private thread. Schedule returns the worker
 * itself, so disposing any returned handle ends the whole worker.
 */
package workers;

import app.scheduler.Worker;

import disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** A Worker backed by its own single thread. */
public final class ThreadWorker extends Worker {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile boolean disposed;

    @Override
    public Disposable schedule(Runnable run, TimeUnit timeUnit) {
        executor.execute(run);
        return this;
    }

    /** Stops the thread, interrupting a task that still runs. */
    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            // Once shut down, the executor rejects further work, so a schedule call after dispose
            // throws RejectedExecutionException.
            executor.shutdownNow();
        }
    }
}
