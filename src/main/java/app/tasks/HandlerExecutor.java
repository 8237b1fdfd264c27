/*
 * Executor that posts to the main looper for kinds 0 and 1, or hands work to a wrapped
 * ExecutorService for kind 2.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import handler.LooperHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import runnables.RunnableWrapper;

public final class HandlerExecutor implements Executor {

    public final int kind;

    public final Object target;

    public HandlerExecutor(int kind) {
        this.kind = kind;
        // Kind 1 gets a plain Handler, while any other kind passed here, including 0, gets a
        // LooperHandler on the main looper.
        if (kind != 1) {
            target = new LooperHandler(Looper.getMainLooper(), 4);
            return;
        }
        target = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                ((Handler) target).post(runnable);
                return;
            case 1:
                ((Handler) target).post(runnable);
                return;
            default:
                ((Executor) target).execute(new RunnableWrapper(runnable));
                return;
        }
    }

    public HandlerExecutor(ExecutorService executor) {
        kind = 2;
        target = executor;
    }
}
