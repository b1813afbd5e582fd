/*
 * Intercepts each OneSignal notification before it is shown and displays it with a custom small
 * icon and accent colour applied through an extender. It then logs the Android notification id
 * that was assigned. Returning true tells OneSignal that this service has handled display, so its
 * default notification is not shown as well.
 */
package common;

import androidx.core.app.NotificationCompat;

import com.sytano.kathirajgordirectory.R;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class OneSignalNotificationExtender extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                Logger.e("Register one Signal Device-1");
                // The accent colour below parses "3b6299" in base 16, which gives 0x3B6299 =
                // 3,891,865 as the int passed to setColor.
                builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);

                // Sets the notification accent color on Android 5.0+ devices.
                builder.setColor(new BigInteger("3b6299", 16).intValue());

                return builder;
            }
        };

        // displayNotification applies the extender to the builder, posts the notification, and
        // returns the result carrying the assigned id.
        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Logger.e("OneSignalExampleNotification displayed with id: " + displayedResult.androidNotificationId);

        return true;
    }
}
