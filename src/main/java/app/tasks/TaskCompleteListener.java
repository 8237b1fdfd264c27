/*
 * Callback given the finished Task, whatever its outcome.
 */
package app.tasks;

public interface TaskCompleteListener {

    void onComplete(Task task);
}
