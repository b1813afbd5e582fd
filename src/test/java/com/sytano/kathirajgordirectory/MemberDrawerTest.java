/*
 * Drives the signed-in member home: drawer rows, the notification settings screen, the rate prompt
 * and exit flow on back presses, and sign-out when the stored password is rejected. Each test
 * starts from TestServer and the sign-in helpers of SignInTest or MemberHomeTest. It then checks
 * the fragment in R.id.content_frame or the next intent recorded by the activity's shadow. After
 * each drawer tap the main looper must be idled for HomeActivity.NAVDRAWER_LAUNCH_DELAY, because
 * the row's action runs only after that delay.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;

import common.SharedPreferencesClass;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.time.Duration;

import lib.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberDrawerTest {

    /**
     * Returns whichever fragment holds the content frame, or null if none has been added; PushTest
     * reuses it.
     */
    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a drawer row and waits for the row's delayed action. */
    static void tapRow(HomeActivity home, int row) {
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        // Idling for the launch delay runs the posted row action; without it the fragment swap or
        // activity start would not yet be visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeActivity.NAVDRAWER_LAUNCH_DELAY));
    }

    @Test
    public void drawerRowsOpenTheMemberScreens() {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        assertEquals(1, PrefUtils.getFavorite(home).length());
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Row 0 is the header; its view is built straight from the adapter rather than read from
        // the laid-out list.
        assertEquals("Hi, Ramesh", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.txtNavItem)).getText().toString());

        // Rows 0 to 3 map by index onto these fragment classes, so rows 0 and 2 both show the
        // profile fragment.
        Class<?>[] fragments = {FgProfile.class, FgHome.class, FgProfile.class, FgMyFamily.class};
        for (int row = 0; row < fragments.length; row++) {
            tapRow(home, row);
            assertTrue(fragments[row].isInstance(shown(home)));
        }
        // Rows 5 and 9 also swap in fragments, while rows 4, 6, 7, 8 and 10 start activities and
        // are checked through the next started intent.
        tapRow(home, 5);
        assertTrue(shown(home) instanceof FgMyFavorite);
        tapRow(home, 9);
        assertTrue(shown(home) instanceof FgContactUs);

        tapRow(home, 4);
        assertEquals(com.sytano.kathirajgordirectory.Activity.MyBioDataList.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapRow(home, 6);
        // Row 6 starts a chooser; the actual share intent travels inside it under EXTRA_INTENT and
        // carries the share text kept in preferences.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new SharedPreferencesClass(home).getShare_text_Pref(), share.getStringExtra(Intent.EXTRA_TEXT));
        tapRow(home, 7);
        // Rows 7 and 8 open web links, so they are checked by the intent's data rather than by its
        // component.
        assertEquals("https://www.facebook.com/", shadowOf(home).getNextStartedActivity().getDataString());
        tapRow(home, 8);
        assertEquals("https://www.youtube.com/", shadowOf(home).getNextStartedActivity().getDataString());

        // Row 10 signs out: it starts MainActivity, finishes the home, clears the stored user and
        // writes the login flag as the string "false".
        tapRow(home, 10);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(PrefUtils.getUserDetails(home));
        assertEquals("false", new SharedPreferencesClass(home).getIsLogin());
    }

    @Test
    public void settingsTurnPushNotificationsOffAndOn() throws Exception {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // The settings icon is clicked on a header view taken straight from the adapter; the
        // intent it starts is then used to build the settings screen.
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.iv_setting).performClick();
        SettingsActivity_Notification settings = Robolectric.buildActivity(SettingsActivity_Notification.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Switch notifications = settings.findViewById(R.id.switchNotification);
        // Notifications start enabled, so one click turns the switch off and the status is stored
        // as "0".
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertEquals("0", new SharedPreferencesClass(settings).getSetting_Notification_status_Pref());
        // Earlier starts are cleared so that the null check below reflects only the tapped push.
        shadowOf(home).clearNextStartedActivities();
        PushTest.open("{\"msg_type\": \"death\"}");
        assertNull(shadowOf(home).getNextStartedActivity());

        // Turned back on, the same death push now starts the member home with load_fg set to
        // death.
        notifications.performClick();
        PushTest.open("{\"msg_type\": \"death\"}");
        assertEquals("death", shadowOf(home).getNextStartedActivity().getStringExtra("load_fg"));
        ((Switch) settings.findViewById(R.id.switchMatrimony)).performClick();
        assertEquals("0", new SharedPreferencesClass(settings).getSetting_Matrimony_status_Pref());
    }

    @Test
    public void ratePromptThenExitAdOnDoubleBack() throws Exception {
        // AppRate keeps the first context it is given for the whole process: let this app be its first
        Field singleton = AppRate.class.getDeclaredField("singleton");
        // The private static field is found by its name, so this depends on the library keeping a
        // field called singleton.
        singleton.setAccessible(true);
        singleton.set(null, null);
        TestServer.start();
        Intent next = SignInTest.backToStart(SignInTest.signIn("9825011111", "ramesh123"));
        // installed long ago and opened often: the rate prompt is due
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", 1).putInt("android_rate_launch_times", 9).commit();
        // Building the home shows the rate dialog during setup, before the member sync has
        // finished.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Waiting for initialisation means the back presses below reach a fully set up home.
        TestServer.idleUntil(() -> home.initialised);
        // Back is pressed at most five times, half a second apart, stopping once the home
        // finishes; the cap keeps the loop bounded if it never does.
        for (int i = 0; i < 5 && !home.isFinishing(); i++) {
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The exit screen is built from the intent the home started, and its close control
        // finishes it.
        ExitAdActivity exit = Robolectric.buildActivity(ExitAdActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        exit.findViewById(R.id.relClose).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void aStoredPasswordTheServerNoLongerTakesSignsTheMemberOut() {
        TestServer.start();
        Intent next = SignInTest.backToStart(SignInTest.signIn("9426022221", "hasmukh123"));
        // The stored user's password is replaced after sign-in, so the home sends a password the
        // server rejects.
        UserProfile user = PrefUtils.getUserDetails(RuntimeEnvironment.getApplication());
        user.setPassword("old-password");
        PrefUtils.setUserDetails(RuntimeEnvironment.getApplication(), user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The home is expected to finish on its own once the server's reply arrives, which is what
        // this waits for.
        TestServer.idleUntil(home::isFinishing);
        assertFalse(PrefUtils.isLoggedIn(home));
        assertNull(PrefUtils.getUserDetails(home));
    }
}
