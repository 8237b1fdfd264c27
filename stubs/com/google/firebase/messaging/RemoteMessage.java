// Stand-in for Firebase Cloud Messaging's RemoteMessage, which is not available here: a data
// message, without a notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Object getNotification() {
        // Always null in this stub; the library returns the notification payload when the message
        // carries one.
        return null;
    }
}
