/*
 * Base for schedulers that run each direct task on its own newly created Worker and return the
 * ScheduledRunnable as the handle for disposing it.
 */
package app.scheduler;

import androidx.appcompat.widget.TaskDelivery;

import disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
    static {
        // Reads the drift-tolerance system properties, defaulting to 15 minutes; an unrecognised
        // unit string also falls back to minutes.
        long timeout = Long.getLong("rx3.scheduler.drift-tolerance", 15L).longValue();
        String timeUnitStr = System.getProperty("rx3.scheduler.drift-tolerance-unit", "minutes");
        TimeUnit unit =
                "seconds".equalsIgnoreCase(timeUnitStr) ? TimeUnit.SECONDS :
                        "milliseconds".equalsIgnoreCase(timeUnitStr) ? TimeUnit.MILLISECONDS :
                                TimeUnit.MINUTES;

        unit.toNanos(timeout);

    }

    public Disposable scheduleDirect(TaskDelivery run) {
        return schedule(run, TimeUnit.NANOSECONDS);
    }

    public Disposable schedule(TaskDelivery run, TimeUnit unit) {
        // One new worker per call; ScheduledRunnable disposes it once the task has run.
        Worker worker = createWorker();
        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(run, worker);
        worker.schedule(scheduledRunnable, unit);
        return scheduledRunnable;
    }

    public abstract Worker createWorker();
}
