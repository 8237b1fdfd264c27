/*
 * TaskDelivery calls this only for a successful task; a throw or a null return fails the dependent
 * task.
 */
package app.tasks;

/**
 * Receives a successful task's result and returns the task a dependent step follows.
 */
public interface TaskSuccessContinuation {

    Task then(Object result);
}
