/*
 * Maps a finished Task to a value for a follow-on step.
 */
package app.tasks;

public interface TaskContinuation {
    Object continueWith(Task task);
}
