/*
 * Carries one listener and one finished task to the listener's executor, then picks the delivery
 * by kind when run. Kinds 11 to 13 hand the task, its exception or its result to the target a
 * ListenerDispatcher wraps. Kinds 9, 10 and the default run a continuation and pass its outcome on
 * to a dependent listener. An exception the continuation throws becomes that listener's failure
 * instead of escaping into the executor.
 */
package androidx.appcompat.widget;

import app.tasks.ForwardingListener;
import app.tasks.ListenerDispatcher;
import app.tasks.Task;
import app.tasks.TaskCanceledListener;
import app.tasks.TaskCompleteListener;
import app.tasks.TaskFailureListener;
import app.tasks.TaskSuccessContinuation;
import app.tasks.TaskSuccessListener;

import java.util.concurrent.Executor;

/**
 * Delivers a finished task to a listener on the listener's executor. Kinds 9 and 10 come from
 * ForwardingListener (continuation result, continuation task), 11 to 14 from ListenerDispatcher
 * (complete, failure, success, success continuation).
 */
public final class TaskDelivery implements Runnable {
    public final int kind;
    public final Object listener;
    public final Object task;

    public TaskDelivery(int kind, Object listener, Object task) {
        this.kind = kind;
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void run() {
        Task task = (Task) this.task;
        switch (kind) {
            case 9: {
                ForwardingListener forwarding = (ForwardingListener) listener;
                Object result;
                try {
                    // The continuation gets the task whatever its outcome, so it also runs for a
                    // failed or canceled task.
                    result = forwarding.continuation.continueWith(task);
                } catch (Exception e) {
                    forwarding.onFailure(e);
                    return;
                }
                forwarding.onSuccess(result);
                return;
            }
            case 10: {
                ForwardingListener forwarding = (ForwardingListener) listener;
                Task next;
                try {
                    // The cast sits inside the try. A continuation that returns something other
                    // than a Task throws ClassCastException, which is caught and reported as a
                    // failure.
                    next = (Task) forwarding.continuation.continueWith(task);
                } catch (Exception e) {
                    forwarding.onFailure(e);
                    return;
                }
                forwardOutcome(next, forwarding.executor, forwarding);
                return;
            }
            case 11:
                ((TaskCompleteListener) ((ListenerDispatcher) listener).target).onComplete(task);
                return;
            case 12:
                ((TaskFailureListener) ((ListenerDispatcher) listener).target).onFailure(task.getException());
                return;
            case 13:
                ((TaskSuccessListener) ((ListenerDispatcher) listener).target).onSuccess(task.getResult());
                return;
            default: {
                ListenerDispatcher dispatcher = (ListenerDispatcher) listener;
                // Cancel is checked before success because a canceled task has no exception. In
                // the other order, the task would be reported as a failure with a null exception.
                if (task.canceled) {
                    dispatcher.onCanceled();
                    return;
                }
                if (!task.isSuccessful()) {
                    dispatcher.onFailure(task.getException());
                    return;
                }
                Task next;
                try {
                    // The success continuation is kept in the dispatcher's lock field. As with the
                    // cast above, a throw or a wrong type fails the dependent step.
                    next = ((TaskSuccessContinuation) dispatcher.lock).then(task.getResult());
                } catch (Exception e) {
                    dispatcher.onFailure(e);
                    return;
                }
                forwardOutcome(next, dispatcher.executor, dispatcher);
            }
        }
    }

    // The outcome of the task a continuation returned goes to the dependent task; none fails it.
    private static <L extends TaskSuccessListener & TaskFailureListener & TaskCanceledListener> void forwardOutcome(
            Task next, Executor executor, L target) {
        if (next == null) {
            target.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // The target hears success on the caller's executor, and failure or cancel on the executor
        // that addOnFailureListener and addOnCanceledListener choose.
        next.addOnSuccessListener(executor, target);
        next.addOnFailureListener(target);
        next.addOnCanceledListener(target);
    }
}
