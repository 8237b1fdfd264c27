/*
 * Owns one Task and completes it at most once through its try methods. These set the outcome under
 * the task's lock, then drain the task's listener queue outside it.
 */
package app.tasks;

public final class TaskCompletionSource {
    public final Task task = new Task();

    public final void setResult(Object obj) {
        this.task.setResult(obj);
    }

    public final boolean trySetException(Exception exc) {
        Task task = this.task;
        if (exc == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (task.lock) {
            // A second completion loses: it returns false and leaves the first outcome untouched.
            if (task.complete) {
                return false;
            }
            task.complete = true;
            task.exception = exc;
        }
        // Listeners are drained after the lock is released, so a listener reading the task does
        // not wait on it.
        task.listeners.drain(task);
        return true;
    }

    public final void trySetResult(Object result) {
        Task task = this.task;
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.result = result;
        }
        task.listeners.drain(task);
    }
}
