/*
 * Runs submitted runnables and is itself disposable; the one-argument schedule passes
 * TimeUnit.NANOSECONDS.
 */
package app.scheduler;

import disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class Worker implements Disposable {

    public void schedule(Runnable runnable) {
       schedule(runnable, TimeUnit.NANOSECONDS);
    }

    public abstract Disposable schedule(Runnable run, TimeUnit timeUnit);
}
