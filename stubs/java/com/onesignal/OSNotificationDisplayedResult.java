// Stand-in for a OneSignal displayed-notification result: the id the notification was posted under (stubs/, not the real library).
package com.onesignal;

public class OSNotificationDisplayedResult {
    public final int androidNotificationId;

    public OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
