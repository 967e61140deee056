package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase Cloud Messaging's message (the library is not served by the registry).
 * A message is built from a Bundle: "from" is the sender, and "title"/"body" make up its
 * notification part; without either there is no notification part.
 */
public class RemoteMessage {

    private final String from;
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        String title = extras.getString("title");
        String body = extras.getString("body");
        notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
