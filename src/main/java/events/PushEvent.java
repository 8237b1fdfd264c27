/*
 * Wraps the map exactly as given: stored without copying, and typed raw.
 */
package events;

import java.util.Map;

/** The data of a push message, string keys to string values. */
public final class PushEvent {
    public final Map values;

    public PushEvent(Map values) {
        this.values = values;
    }
}
