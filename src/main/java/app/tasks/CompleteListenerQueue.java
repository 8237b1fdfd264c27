/*
 * Lazily created FIFO queue of task listeners, filled under a lock and drained by one caller at a
 * time.
 */
package app.tasks;

import android.view.View;

import viewcompat.ViewHandler;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Queue;

public final class CompleteListenerQueue implements ViewHandler {
    public final Object lock = new Object();
    public Object queue;
    /**
     * Set while one thread drains; a drain called meanwhile returns at once, and the running loop
     * also picks up listeners added later.
     */
    public boolean draining;

    @Override
    public final boolean accept(View view) {
        Objects.requireNonNull(lock);
        throw null;
    }

    public final void enqueue(TaskListener listener) {
        synchronized (lock) {
            if (queue == null) queue = new ArrayDeque<>();
            ((Queue) queue).add(listener);
        }
    }

    public final void drain(Task task) {
        synchronized (lock) {
            // Nothing has been enqueued yet, so there is nothing to drain.
            if (queue == null || draining) return;
            draining = true;
        }
        while (true) {
            TaskListener listener;
            synchronized (lock) {
                listener = (TaskListener) ((Queue) queue).poll();
                if (listener == null) {
                    draining = false;
                    return;
                }
            }
            // Called outside the lock, so a listener may enqueue more without deadlock; each
            // listener is polled off the queue and so called once.
            listener.onComplete(task);
        }
    }
}
