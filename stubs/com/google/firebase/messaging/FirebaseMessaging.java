// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which is not available here: only the
// members the app calls. The push token is made on this device instead of by Google's servers.
package com.google.firebase.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskCompletionSource;
import app.tasks.Task;

import java.util.UUID;

import messaging.MessagingComponent;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The context the messaging component registers its receivers with. */
    public final Context b;

    private final String token = UUID.randomUUID().toString();

    public FirebaseMessaging(Context context) {
        b = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        // Unlike Firebase, which returns the instance bound to the default FirebaseApp, this stub
        // creates one lazily with a null context.
        if (instance == null) {
            instance = new FirebaseMessaging(null);
        }
        return instance;
    }

    /** The push token of this install. */
    public Task getToken() {
        TaskCompletionSource source = new TaskCompletionSource();
        source.setResult(token);
        return source.task;
    }

    /** Starts the component's sync after the delay, on the main thread. */
    public static void b(MessagingComponent component, long delaySeconds) {
        new Handler(Looper.getMainLooper()).postDelayed(component, delaySeconds * 1000);
    }
}
