// Stand-in for the OneSignal push SDK: init() registers the handlers, which get only the notifications a caller hands in, and none while the device is unsubscribed (stubs/, not the real library).
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Builder registered;
    private static boolean subscribed = true;

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static void handleNotificationReceived(OSNotification notification) {
        if (subscribed && registered != null && registered.receivedHandler != null) {
            registered.receivedHandler.notificationReceived(notification);
        }
    }

    public static void handleNotificationOpened(OSNotificationOpenResult result) {
        if (subscribed && registered != null && registered.openedHandler != null) {
            registered.openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /**
         * Ignored here; the SDK uses it to choose how notifications show while the app is in
         * focus.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /**
         * Ignored here; in the SDK, true unsubscribes the device once notifications are turned
         * off.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            registered = this;
        }
    }
}
