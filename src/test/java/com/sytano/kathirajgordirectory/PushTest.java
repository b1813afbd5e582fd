/*
 * Checks push handling: taps on OneSignal notifications routed to the guest or member screen, and
 * notifications posted by the sync, by Utils.notify, by the OneSignal extender and by the Firebase
 * messaging service. It also checks that a refreshed Firebase token is stored. Other tests reuse
 * open() to simulate a tapped notification. posted() finds a notification by its exact title among
 * those the NotificationManager's shadow records.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import common.MyFirebaseInstanceIDService;
import common.MyFirebaseMessagingService;
import common.OneSignalNotificationExtender;
import common.SharedPreferencesClass;
import common.Utils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A OneSignal notification tapped, carrying the app's message in its additional data. */
    static void open(String message) throws Exception {
        // The app's message is nested as a JSON string, not an object, under
        // additionalData.message.
        JSONObject payload = new JSONObject().put("additionalData", new JSONObject().put("message", message));
        // Callers read the started intent right after this returns, so the open handler must start
        // it within this call.
        OneSignal.handleNotificationOpened(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(payload))));
    }

    /** The posted notification with this title, or null. */
    Notification posted(String title) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf turns a missing title into "null" instead of throwing; matching is
            // exact.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void tappedPushOpensTheGuestOrTheMemberScreen() throws Exception {
        // For a guest, a tap with msg_type "Upcoming" starts MainActivity with open_ac "upcoming",
        // and MainActivity then forwards news_id 3 to UpcomingActivity.
        open("{\"msg_type\": \"Upcoming\", \"news_id\": \"3\"}");
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals("upcoming", start.getStringExtra("open_ac"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Intent upcoming = shadowOf(main).getNextStartedActivity();
        assertEquals(UpcomingActivity.class.getName(), upcoming.getComponent().getClassName());
        assertEquals("3", upcoming.getStringExtra("news_id"));

        // After sign-in, a news tap starts HomeActivity instead, which shows the news feed
        // fragment with the item id in its arguments.
        Intent next = SignInTest.backToStart(SignInTest.signIn("9825011111", "ramesh123"));
        open("{\"msg_type\": \"news\", \"news_id\": \"1\"}");
        start = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        FgNewsFeed news = (FgNewsFeed) MemberDrawerTest.shown(home);
        assertEquals("1", news.getArguments().getString("news_id"));
    }

    @Test
    public void syncPushFirebaseAndTokenPostNotifications() throws Exception {
        // Starting the guest home runs its sync, which posts a notification for an upcoming item.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> posted("Snehmilan 2025") != null);
        Intent tap = shadowOf(posted("Snehmilan 2025").contentIntent).getSavedIntent();
        assertEquals("upcoming", tap.getStringExtra("open_ac"));
        assertEquals("3", tap.getStringExtra("news_id"));
        // a second notification, for another item, leaves the first one's tap as it was
        new Utils(app).notify(new JSONObject("{\"msg_title\": \"Condolence\", \"msg_body\": \"-\", \"msg_type\": \"death\", \"news_id\": \"7\"}"));
        TestServer.idleUntil(() -> posted("Condolence") != null);
        // Reading the first notification's tap intent again after the second one is posted shows
        // it still carries 3, not 7.
        assertEquals("3", shadowOf(posted("Snehmilan 2025").contentIntent).getSavedIntent().getStringExtra("news_id"));

        // The extender service receives the raw OneSignal payload under EXTRA_PAYLOAD and posts it
        // with the app's default small icon.
        Intent push = new Intent().putExtra(NotificationExtenderService.EXTRA_PAYLOAD, "{\"title\": \"Blood donation camp\"}");
        Robolectric.buildService(OneSignalNotificationExtender.class, push).create().startCommand(0, 1);
        assertEquals(R.drawable.ic_stat_onesignal_default, posted("Blood donation camp").getSmallIcon().getResId());

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Meeting on Sunday")));
        assertEquals(NewsActivity.class.getName(), shadowOf(posted("Firebase Push Notification").contentIntent).getSavedIntent().getComponent().getClassName());

        // Setting the instance token and then calling onTokenRefresh makes the service store it as
        // the device token.
        FirebaseInstanceId.getInstance().setToken("token-1");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("token-1", new SharedPreferencesClass(app).getDevice_Token());
    }
}
