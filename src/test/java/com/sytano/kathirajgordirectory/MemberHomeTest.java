/*
 * Holds the member-home helpers other tests use and checks that home tiles open their screens.
 * home() starts TestServer, signs in through SignInTest, builds HomeActivity from the intent
 * sign-in leads back to, and waits until the activity reports initialised. menu() builds the
 * current options menu into a fresh MenuBuilder.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MemberHomeTest {

    /** Signs the member in from the guest home and starts the member home it lands in, synced. */
    static ActivityController<HomeActivity> home(String mobile, String password) {
        TestServer.start();
        Intent next = SignInTest.backToStart(SignInTest.signIn(mobile, password));
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Waiting on initialised means callers get a home whose first sync against the test server
        // has finished.
        TestServer.idleUntil(() -> c.get().initialised);
        return c;
    }

    /** The options menu the member home shows now, with its fragments' items. */
    static Menu menu(HomeActivity home) {
        Menu menu = new MenuBuilder(home);
        // Going through onCreatePanelMenu lets the activity and its attached fragments each add
        // their items, so the menu matches the fragment now shown.
        home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void homeTilesOpenTheMemberScreens() {
        HomeActivity home = home("9825011111", "ramesh123").get();
        TestServer.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgHome);
        home.findViewById(R.id.tileDeathNotes).performClick();
        TestServer.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgDathnews);

        // Popping the back stack returns synchronously to the home fragment; its sahitya tile
        // starts an activity rather than swapping a fragment.
        home.getSupportFragmentManager().popBackStackImmediate();
        Fragment fg = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fg instanceof FgHome);
        fg.getView().findViewById(R.id.tileSahitya).performClick();
        assertEquals(SahityaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
