/*
 * Wraps one task so a Worker can run it and callers can dispose it. Running it records the current
 * thread and runs the task. Any throwable is reported to KotlinRuntime.handleError and rethrown.
 * In every case the worker is disposed afterwards.
 */
package app.scheduler;

import androidx.appcompat.widget.TaskDelivery;

import disposables.Disposable;

import support.KotlinRuntime;

import workers.ThreadWorker;

public final class ScheduledRunnable implements Disposable, Runnable {
    public final Runnable task;
    public final Worker worker;
    /**
     * Non-null only while run executes; dispose compares it with the calling thread.
     */
    public Thread runnerThread;

    public ScheduledRunnable(TaskDelivery action, Worker worker) {
        this.task = action;
        this.worker = worker;
    }

    @Override
    public final void dispose() {
        // Disposing from the worker's own thread only shuts its executor down.
        if (runnerThread == Thread.currentThread() && worker instanceof ThreadWorker) {
            ThreadWorker neww = (ThreadWorker) worker;
            if (!neww.disposed) {
                neww.disposed = true;
                neww.executor.shutdown();
            }
            return;
        }
        worker.dispose();
    }

    @Override
    public final void run() {
        this.runnerThread = Thread.currentThread();
        try {
            try {
                task.run();
            } catch (Throwable th) {
                KotlinRuntime.handleError(th);
                throw th;
            }
        } finally {
            dispose();
            // Cleared after dispose, so a later dispose from any thread goes through
            // worker.dispose().
            runnerThread = null;
        }
    }
}
