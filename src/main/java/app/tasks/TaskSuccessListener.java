/*
 * Callback receiving the result value of a successfully completed task.
 */
package app.tasks;

public interface TaskSuccessListener {

    void onSuccess(Object result);
}
