// Stand-in for the OneSignal notification extender: a Service started with a payload JSON string in EXTRA_PAYLOAD; displayNotification posts it through NotificationManager (stubs/, not the real library).
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_PAYLOAD = "payload";
    private static final String CHANNEL = "push";
    private static int lastId;
    private OSNotificationReceivedResult received;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            received = new OSNotificationReceivedResult(
                    new OSNotificationPayload(new JSONObject(intent.getStringExtra(EXTRA_PAYLOAD))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The result is ignored here, so nothing shows unless the subclass calls
        // displayNotification. OneSignal shows its default notification when this returns false.
        onNotificationProcessing(received);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setContentTitle(received.payload.title)
                .setContentText(received.payload.body)
                .setAutoCancel(true);
        if (settings.extender != null) {
            builder.extend(settings.extender);
        }
        int id = ++lastId;
        manager.notify(id, builder.build());
        return new OSNotificationDisplayedResult(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
