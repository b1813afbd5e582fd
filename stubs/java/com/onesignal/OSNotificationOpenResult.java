// Stand-in for a OneSignal opened-notification result: JSON form {"notification": {"payload": {...}}} (stubs/, not the real library).
package com.onesignal;

import org.json.JSONObject;

import java.util.Collections;

public class OSNotificationOpenResult {
    private final OSNotification notification;

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }

    public JSONObject toJSONObject() {
        return new JSONObject(Collections.singletonMap("notification", notification.toJSONObject()));
    }
}
