/*
 * Holds a result that completes once: setResult, setException or setCanceled set the state under
 * the lock. Every add call queues a listener, and the queue drains to each listener's executor
 * once the task is or becomes complete. The continuation methods create a dependent task and queue
 * a dispatcher that completes it from this task's outcome. Calls can therefore be chained before
 * or after completion.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * The outcome of an operation, completed once (result, exception or cancel). Listeners added
 * before or after completion run once, after it, on their executor.
 */
public final class Task {
    /**
     * Guards complete, canceled, result and exception; the getters also read these under it.
     */
    public final Object lock = new Object();
    public final CompleteListenerQueue listeners = new CompleteListenerQueue();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            // A task completed with setResult(null) still counts as successful; its result is
            // simply null.
            return complete && !canceled && exception == null;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** A task completes once; completing it again is refused. */
    public void setResult(Object value) {
        finish(value, null);
    }

    public void setException(Exception value) {
        finish(null, value);
    }

    /** Returns false when the task had already completed. */
    public boolean setCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        listeners.drain(this);
        return true;
    }

    /** The listener runs on the main thread. */
    public Task addOnCompleteListener(TaskCompleteListener listener) {
        return addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task addOnCompleteListener(Executor executor, TaskCompleteListener listener) {
        return add(new ListenerDispatcher(executor, listener));
    }

    public Task addOnSuccessListener(Executor executor, TaskSuccessListener listener) {
        return add(new ListenerDispatcher(executor, listener));
    }

    public Task addOnFailureListener(TaskFailureListener listener) {
        return add(new ListenerDispatcher(TaskExecutors.EXECUTOR_HOLDER, listener));
    }

    public Task addOnCanceledListener(TaskCanceledListener listener) {
        return add(new ListenerDispatcher(TaskExecutors.EXECUTOR_HOLDER, listener));
    }

    /** A task that completes like the one the continuation returns for this task's result. */
    public Task onSuccessTask(Executor executor, TaskSuccessContinuation continuation) {
        Task next = new Task();
        // If this task is canceled or fails, that outcome is passed to the dependent task without
        // calling the continuation.
        add(new ListenerDispatcher(executor, continuation, next));
        return next;
    }

    /** A task holding what the continuation returns for this task. */
    public Task continueWith(Executor executor, TaskContinuation continuation) {
        Task next = new Task();
        add(new ForwardingListener(executor, continuation, next, 0));
        return next;
    }

    /** A task that completes like the task the continuation returns for this task. */
    public Task continueWithTask(Executor executor, TaskContinuation continuation) {
        Task next = new Task();
        add(new ForwardingListener(executor, continuation, next, 1));
        return next;
    }

    private void finish(Object value, Exception error) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
        }
        // Draining happens after the lock is released, so handing off listeners never holds it.
        listeners.drain(this);
    }

    private Task add(TaskListener listener) {
        // The listener is queued before the completion check. If the task completes between the
        // two steps, finish's own drain finds this listener; checking first could let it slip past
        // both drains.
        listeners.enqueue(listener);
        synchronized (lock) {
            if (!complete) {
                return this;
            }
        }
        // The task is already complete, so no later finish will drain; this call must.
        listeners.drain(this);
        return this;
    }
}
