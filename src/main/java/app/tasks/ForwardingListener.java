/*
 * Forwards completion of one task to an executor as a TaskDelivery that carries the continuation.
 * It also feeds success, failure or cancellation into a second task.
 */
package app.tasks;

import androidx.appcompat.widget.TaskDelivery;

import java.util.concurrent.Executor;

public final class ForwardingListener implements TaskListener, TaskSuccessListener, TaskFailureListener, TaskCanceledListener {

    /**
     * Picks the delivery code in onComplete: 0 sends 9, and any other value sends 10.
     */
    public final int kind;

    public final Executor executor;

    public final TaskContinuation continuation;

    public final Task task;

    public ForwardingListener(Executor executor, TaskContinuation taskContinuation, Task task, int kind) {
        this.kind = kind;
        this.executor = executor;
        continuation = taskContinuation;
        this.task = task;
    }

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0:
                executor.execute(new TaskDelivery(9, this, task));
                return;
            default:
                executor.execute(new TaskDelivery(10, this, task));
                return;
        }
    }

    @Override
    public final void onCanceled() {
        // These three callbacks settle the stored task, not the task passed to onComplete.
        task.setCanceled();
    }

    @Override
    public final void onFailure(Exception exception) {
        task.setException(exception);
    }

    @Override
    public final void onSuccess(Object object) {
        task.setResult(object);
    }
}
