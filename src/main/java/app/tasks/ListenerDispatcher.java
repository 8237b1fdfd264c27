/*
 * Bridges a completed Task to one registered listener by posting a TaskDelivery or
 * CanceledDelivery to an executor. Kinds 0 to 3 each fire only for their matching outcome. Before
 * posting, each of them checks target under lock and posts nothing if it is null. Kind 4 posts
 * every completion, and its onSuccess, onFailure and onCanceled settle the Task it holds.
 */
package app.tasks;

import androidx.appcompat.widget.TaskDelivery;

import java.util.concurrent.Executor;

// Kind 0: canceled, 1: complete, 2: failure, 3: success listener, 4: success continuation.
public final class ListenerDispatcher implements TaskListener, TaskSuccessListener, TaskFailureListener, TaskCanceledListener {
    public final int kind;

    // Lock for kinds 0 to 3; holds the success continuation for kind 4.
    public final Object lock;

    public final Executor executor;

    // The listener for kinds 0 to 3; the task for kind 4.
    public final Object target;

    public ListenerDispatcher(ThreadPoolExecutorHolder executorHolder, TaskCanceledListener taskCanceledListener) {
        kind = 0;
        lock = new Object();
        executor = executorHolder;
        target = taskCanceledListener;
    }

    /**
     * Complete listeners fire for any outcome: success, failure or cancellation.
     */
    private final void dispatchComplete(Task task) {
        synchronized (lock) {
            if (target == null) {
                return;
            }
        }
        executor.execute(new TaskDelivery(11, this, task));
    }

    private final void dispatchFailure(Task task) {
        // Canceled tasks are excluded so a cancellation is not reported as a failure.
        if (!task.isSuccessful() && !task.canceled) {
            synchronized (lock) {
                if (target == null) {
                    return;
                }
            }
            executor.execute(new TaskDelivery(12, this, task));
            return;
        }
    }

    private final void dispatchSuccess(Task task) {
        // Posts only when isSuccessful is true; any other outcome is dropped for this kind.
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (target == null) {
                    return;
                }
            }
            executor.execute(new TaskDelivery(13, this, task));
            return;
        }
    }

    @Override
    public final void onComplete(final Task task) {
        switch (kind) {
            case 0:
                // Only canceled tasks reach a canceled listener, and the delivery carries this
                // dispatcher rather than the task.
                if (task.canceled) {
                    synchronized (lock) {
                        if (target == null) {
                            return;
                        }
                    }
                    executor.execute(new androidx.activity.CanceledDelivery(10, this));
                }
                return;
            case 1:
                dispatchComplete(task);
                return;
            case 2:
                dispatchFailure(task);
                return;
            case 3:
                dispatchSuccess(task);
                return;
            default:
                // Kind 4 posts every completion with delivery code 14 and does no target check.
                executor.execute(new TaskDelivery(14, this, task));
                return;
        }
    }

    /**
     * Valid only for kind 4, where target holds the Task to settle; the other kinds store a
     * listener there.
     */
    @Override
    public final void onCanceled() {
        ((Task) target).setCanceled();
    }

    @Override
    public final void onFailure(Exception exception) {
        ((Task) target).setException(exception);
    }

    @Override
    public final void onSuccess(Object object) {
        ((Task) target).setResult(object);
    }

    public ListenerDispatcher(ThreadPoolExecutorHolder executorHolder, TaskFailureListener taskFailureListener) {
        this.kind = 2;
        this.lock = new Object();
        this.executor = executorHolder;
        this.target = taskFailureListener;
    }

    public ListenerDispatcher(Executor executor, TaskCompleteListener taskCompleteListener) {
        this.kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.target = taskCompleteListener;
    }

    public ListenerDispatcher(Executor executor, TaskSuccessListener taskSuccessListener) {
        this.kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.target = taskSuccessListener;
    }

    /**
     * Kind 4 never synchronises, because its onComplete branch posts without reading lock.
     */
    public ListenerDispatcher(Executor executor, TaskSuccessContinuation continuation, Task task) {
        this.kind = 4;
        this.executor = executor;
        this.lock = continuation;
        this.target = task;
    }
}
