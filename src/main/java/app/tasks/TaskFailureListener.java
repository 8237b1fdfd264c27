/*
 * Also implemented by the dispatchers, which receive a continuation's thrown exception through it.
 */
package app.tasks;

/**
 * Receives the exception of a task that failed.
 */
public interface TaskFailureListener {

    void onFailure(Exception exception);
}
