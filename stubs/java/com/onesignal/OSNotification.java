// Stand-in for a OneSignal notification: holds its payload; JSON form {"payload": {...}} (stubs/, not the real library).
package com.onesignal;

import org.json.JSONObject;

import java.util.Collections;

public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }

    public JSONObject toJSONObject() {
        return new JSONObject(Collections.singletonMap("payload", payload.toJSONObject()));
    }
}
