/* Stand-in for Firebase Cloud Messaging's RemoteMessage:
   reads sender, data and notification body from the Bundle a push delivers. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private static final String NOTIFICATION_BODY = "gcm.notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    @SuppressWarnings("deprecation")
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            // Unlike Firebase, keys message_type and collapse_key still pass into the data here.
            if (key.equals("from") || key.startsWith("google.") || key.startsWith("gcm.")) {
                continue;
            }
            data.put(key, (String) value);
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                // Only the body is read; the real Notification also carries title, icon and more.
                return new Notification(bundle.getString(NOTIFICATION_BODY));
            }
        }
        return null;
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
