/*
 * Delegates run to the wrapped runnable and adds nothing; a null runnable throws when run.
 */
package runnables;

/** Runs the wrapped runnable; what HandlerExecutor hands to an ExecutorService. */
public final class RunnableWrapper implements Runnable {
    public final Runnable runnable;

    public RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
