// Stand-in for the OneSignal notification payload: id, title, body and additional data, read from and written to JSON (stubs/, not the real library).
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public JSONObject additionalData;

    public OSNotificationPayload(JSONObject json) {
        notificationID = json.optString("notificationID", null);
        title = json.optString("title", null);
        body = json.optString("body", null);
        additionalData = json.optJSONObject("additionalData");
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject().put("notificationID", notificationID).put("title", title)
                    .put("body", body).put("additionalData", additionalData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
