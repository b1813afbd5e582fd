/*
 * Turns a JSON push payload into a system notification. notify starts an AsyncTask that downloads
 * the optional image off the main thread, then builds the notification on the main thread. The tap
 * action comes from msg_type: a web link, or an activity screen that depends on login state. A
 * static counter gives each notification its own id and request code. A missing required field is
 * caught and printed and no notification is shown; a failed image download only drops the picture.
 */
package common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sytano.kathirajgordirectory.R;

import com.sytano.kathirajgordirectory.HomeActivity;
import com.sytano.kathirajgordirectory.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import lib.AlertMessage;
import lib.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Shared by all Utils instances in the process; it starts at 0 on each process start, so ids
     * repeat across restarts.
     */
    private static final AtomicInteger ID = new AtomicInteger(0);
    Context context;
    ConnectionDetector cd;
    AlertMessage alertD;
    Response_string<String> resp;
    RequestMaker req;
    public Utils(Context context) {
        this.context = context;
        cd = new ConnectionDetector(this.context);
        alertD = new AlertMessage(this.context);
    }

    /**
     * A payload without msg_title makes the task constructor throw, which is caught here, so
     * nothing is shown; the string passed to execute is ignored.
     */
    public void notify(JSONObject object) {
        try {
            new generatePictureStyleNotification(context, object).execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String imageUrl, title, message;
        private JSONObject json;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        /**
         * Leaves message empty, so content text comes only from msg_body later; image_url is
         * optional and stays "" when absent.
         */
        public generatePictureStyleNotification(Context context, JSONObject jsonObject) throws JSONException {
            super();
            this.mContext = context;
            title = jsonObject.getString("msg_title");
            json = jsonObject;
            message = "";
            imageUrl = "";
            if (jsonObject.has("image_url")) {
                imageUrl = jsonObject.getString("image_url");
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // No image URL means no network work; onPostExecute then receives null and uses the
            // launcher icon.
            if (imageUrl.equals(""))
                return null;

            InputStream in;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                try {
                    // decodeStream returns null for data that is not an image, which takes the
                    // same no-image path as a failed download; the inner finally closes the stream
                    // before returning.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            try {
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentTitle(title);
                // msg_body is required: getString throws when it is absent, which skips the
                // notification. This text style is the default and is replaced below when an image
                // was loaded.
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(json.getString("msg_body")));
                if (!message.equals("")) {//message not empty
                    builder.setContentText(message);
                }
                if (result != null) {//image not null
                    builder.setLargeIcon(result);
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result));
                    builder.setSubText(json.getString("msg_body"));
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher));
                    builder.setContentText(json.getString("msg_body"));
                }
                // Any msg_type containing "http" anywhere is treated as a link opened in a viewer
                // on tap, bypassing the activity routing below.
                if (json.getString("msg_type").toString().indexOf("http") != -1) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("msg_type").toString()));
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
                } else {
                    Intent i;
                    // Matching is exact and case-sensitive: "death" and "Upcoming" get their own
                    // screens, and every other value, including lower-case "upcoming", falls
                    // through to news. For example, msg_type "Upcoming" sends a logged-in user to
                    // HomeActivity with load_fg "upcoming".
                    if(!PrefUtils.isLoggedIn(context)) {
                        i = new Intent(context, MainActivity.class);
                        if (json.getString("msg_type").toString().equals("death"))
                            i.putExtra("open_ac", "death");
                        else if (json.getString("msg_type").toString().equals("Upcoming"))
                            i.putExtra("open_ac", "upcoming");
                        else
                            i.putExtra("open_ac", "news");
                    }
                    else {
                        // Logged-in users go to HomeActivity with load_fg instead of open_ac; for
                        // upcoming and news it also passes false to the matching PrefUtils
                        // first-time marker.
                        i = new Intent(context, HomeActivity.class);
                        if (json.getString("msg_type").toString().equals("death"))
                            i.putExtra("load_fg", "death");
                        else if (json.getString("msg_type").toString().equals("Upcoming")){
                            i.putExtra("load_fg", "upcoming");
                            PrefUtils.markFirstTimeUpcomingLoaded(context, false);
                        }
                        else {
                            i.putExtra("load_fg", "news");
                            PrefUtils.markFirstTimeNewsLoaded(context, false);
                        }
                    }
                    i.putExtra("by_notification", true);
                    // isNull is true for both a missing key and JSON null, so news_id is attached
                    // only when it is present and not "-1".
                    if (!json.isNull("news_id") && !json.getString("news_id").equals("-1"))
                        i.putExtra("news_id", json.getString("news_id"));
                    // The request code equals the id this notification gets below, so
                    // FLAG_UPDATE_CURRENT does not replace the extras of an earlier notification's
                    // pending intent. For example, the first notification uses 0 for both, and the
                    // next uses 1.
                    builder.setContentIntent(PendingIntent.getActivity(context, ID.get(), i, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                // Defaults are applied after build, adding vibration and lights; the sound comes
                // from setSound above.
                notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

                // getAndIncrement returns the value read for the request code, then advances the
                // counter, so for activity taps the id and request code match.
                notificationManager.notify(ID.getAndIncrement(), notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
