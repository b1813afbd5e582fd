/*
 * Handles OneSignal callbacks for the whole app. notificationReceived only logs the payload and an
 * optional customkey. notificationOpened reads the JSON string stored under
 * additionalData.message, parses it, and passes it to notificationClick. notificationClick either
 * opens a URL in a viewer, or starts MainActivity or HomeActivity depending on the login state
 * kept by PrefUtils. The chosen screen and an optional news id travel as intent extras. Every
 * intent carries FLAG_ACTIVITY_NEW_TASK because it is started from a stored Context, not from an
 * activity.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sytano.kathirajgordirectory.HomeActivity;
import com.sytano.kathirajgordirectory.MainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import lib.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalNotificationHandler
        implements OneSignal.NotificationReceivedHandler, OneSignal.NotificationOpenedHandler {
    Context mContext;
    public OneSignalNotificationHandler(Context mContext) {
        this.mContext=mContext;
    }
    // This fires when a notification is opened by tapping on it.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        try {
            // The result is round-tripped through a string so the path
            // notification.payload.additionalData.message can be read with plain JSONObject
            // lookups. The message value must itself be a JSON string, e.g.
            // {"msg_type":"death","news_id":"12"}. A missing key or bad JSON throws, the exception
            // is caught below, and the tap then opens nothing.
            String notificationdata = String.valueOf(result.toJSONObject());
            Logger.e("10 ONESIGNALE: S : " + notificationdata);
            JSONObject notiData = new JSONObject(notificationdata);
            JSONObject notiyObj = notiData.getJSONObject("notification").getJSONObject("payload").getJSONObject("additionalData");
            JSONObject NOTIY_DATA= new JSONObject(notiyObj.getString("message"));
            Logger.e("FINAL-NOTIY_DATA: " + NOTIY_DATA);
            notificationClick(NOTIY_DATA);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void notificationClick(JSONObject data) throws JSONException {
        // Any msg_type containing "http" anywhere, not only at the start, is treated as a URL and
        // opened with ACTION_VIEW. optString returns "" for an absent key, so a message without
        // msg_type takes the else branch.
        if(data.optString("msg_type").toString().indexOf("http") != -1)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("msg_type").toString()));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Logger.e("Starting ACtivity HTTP");
            mContext.startActivity(intent);
        }else {

            Intent intent;
            // Logged-out users land on MainActivity with an open_ac extra, and logged-in users on
            // HomeActivity with a load_fg extra. "death" maps to "death", exactly "Upcoming"
            // (case-sensitive) maps to "upcoming", and anything else, including an empty type,
            // maps to "news".
            if (!PrefUtils.isLoggedIn(mContext)) {
                // Not Logged in
                intent = new Intent(mContext, MainActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                if (data.optString("msg_type").toString().equals("death")) {
                    intent.putExtra("open_ac", "death");
                } else if(data.optString("msg_type").toString().equals("Upcoming")) {
                    intent.putExtra("open_ac", "upcoming");
                } else {
                    intent.putExtra("open_ac", "news");
                }

            }else {

                intent = new Intent(mContext, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                if (data.optString("msg_type").toString().equals("death")) {
                    intent.putExtra("load_fg", "death");
                } else if(data.optString("msg_type").toString().equals("Upcoming")) {
                    intent.putExtra("load_fg", "upcoming");
                    // Passes false to the PrefUtils first-time flag of the chosen screen before
                    // the activity starts. The death case leaves both flags untouched.
                    PrefUtils.markFirstTimeUpcomingLoaded(mContext,false);
                } else {
                    intent.putExtra("load_fg", "news");
                    PrefUtils.markFirstTimeNewsLoaded(mContext,false);
                }
            }

            //Show Details Activity by notification Click
            intent.putExtra("by_notification", true);
            // news_id is attached only when the key is present, not JSON null, and not "-1". For
            // example, "-1" adds no extra, while "57" adds "57".
            if (!data.isNull("news_id") && !data.optString("news_id").equals("-1")) {
                intent.putExtra("news_id", data.optString("news_id"));
            }
            Logger.e("Starting ACtivity");
            mContext.startActivity(intent);
        }
    }
    // This fires when a notification is received while your app is in focus.
    @Override
    public void notificationReceived(OSNotification notification) {
        OSNotificationPayload payload = notification.payload;

        Logger.e("0 ONESIGNALE: S : " + notification.toJSONObject());

        JSONObject data = payload.additionalData;
        Logger.e("1 ONESIGNALE: data: " + data);
        String customKey;

        Logger.e("OneSignalExampleNotificationID received: " + payload.notificationID);

        // additionalData is null when the push carried no custom data. optString with a null
        // fallback returns null for a missing customkey, so only a present value is logged.
        if (data != null) {
            customKey = data.optString("customkey", null);
            if (customKey != null)
                Logger.e("OneSignalExamplecustomkey set with value: " + customKey);
        }
    }
}
