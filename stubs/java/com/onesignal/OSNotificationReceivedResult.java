// Stand-in for a OneSignal received-notification result: the payload handed to NotificationExtenderService (stubs/, not the real library).
package com.onesignal;

public class OSNotificationReceivedResult {
    public final OSNotificationPayload payload;

    public OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
