/*
 * Stand-in for Firebase Cloud Messaging's message: built from a Bundle, whose "gcm.notification.body"
 * (the key FCM uses for a notification's body) gives the notification.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Notification getNotification() {
        String body = bundle.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
