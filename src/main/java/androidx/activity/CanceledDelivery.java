/*
 * Runnable that, when an executor runs it, treats the listener as a ListenerDispatcher and calls
 * onCanceled on its target. The kind field is stored but never read.
 */
package androidx.activity;

import app.tasks.ListenerDispatcher;
import app.tasks.TaskCanceledListener;

/** Kind 10: tells a ListenerDispatcher's canceled listener that its task was canceled. */
public final class CanceledDelivery implements Runnable {
    public final int kind;
    public final Object listener;

    public CanceledDelivery(int kind, Object listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void run() {
        ((TaskCanceledListener) ((ListenerDispatcher) listener).target).onCanceled();
    }
}
