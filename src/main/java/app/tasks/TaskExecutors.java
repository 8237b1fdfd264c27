/*
 * Shared executors: main-thread posting through kind 0, and a thread-pool holder.
 */
package app.tasks;

public abstract class TaskExecutors {

    public static final HandlerExecutor MAIN_THREAD = new HandlerExecutor(0);

    public static final ThreadPoolExecutorHolder EXECUTOR_HOLDER = new ThreadPoolExecutorHolder();
}
