// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging is not
// served): records the subscribed topics and logs each subscription under the tag
// "FirebaseMessaging".
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.i("FirebaseMessaging", "subscribeToTopic: " + topic);
        return Tasks.forResult(null);
    }
}
