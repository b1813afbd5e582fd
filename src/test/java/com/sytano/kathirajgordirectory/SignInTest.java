/*
 * Covers sign-in and registration against the test server. A member who signs in returns through
 * MainActivity, which starts HomeActivity, and the user is stored. A wrong password or a pending
 * account leaves no user stored. Registering from the sign-in screen ends with the thank-you
 * toast. signIn opens PassengerLoginActivity from the guest home's ll_login tile, types the login,
 * taps Sign in and waits. A test then follows the started intents or reads the latest toast.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import common.SharedPreferencesClass;
import lib.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        // start resets the server to its seed before each test, so a number registered in one test
        // does not carry over.
        TestServer.start();
    }

    /** Opens the sign-in screen from the guest home's sign-in tile. */
    static PassengerLoginActivity openSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_login).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PassengerLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PassengerLoginActivity.class, next).setup().get();
    }

    /** Types the login on the sign-in screen and taps Sign in; returns the sign-in screen. */
    static PassengerLoginActivity signIn(String mobile, String password) {
        PassengerLoginActivity login = openSignIn();
        ((EditText) login.findViewById(R.id.txtMobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Either outcome ends the wait: success finishes the screen, while a refusal leaves it
        // open with a toast.
        TestServer.idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Follows the sign-in back to the start screen, as the app does, and returns what it opens next. */
    static Intent backToStart(Activity login) {
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // Building MainActivity from the login's intent lets it route the user. Its next started
        // intent shows where it sent them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void activeMemberLandsInTheMemberHome() {
        PassengerLoginActivity login = signIn("9825011111", "ramesh123");
        Intent home = backToStart(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Ramesh", PrefUtils.getUserDetails(login).getFname());
        // The login is checked in both stores: the SharedPreferencesClass flag as the string
        // "true", and PrefUtils.
        assertEquals("true", new SharedPreferencesClass(login).getIsLogin());
        assertTrue(PrefUtils.isLoggedIn(login));
    }

    @Test
    public void wrongPasswordAndPendingAccountStaySignedOut() {
        PassengerLoginActivity login = signIn("9825011111", "wrong");
        assertEquals("Mobile number or password is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(PrefUtils.getUserDetails(login));

        // signIn waits for any toast, so the old one is cleared first. Otherwise the next wait
        // would end at once on the wrong-password toast.
        ShadowToast.reset();
        login = signIn("9898033331", "nilesh123");
        // The pending account still leaves the login screen. The pending toast appears only after
        // MainActivity is built, and the login flag stays empty.
        backToStart(login);
        assertEquals("Account verification is pending.", ShadowToast.getTextOfLatestToast());
        assertNull(PrefUtils.getUserDetails(login));
        assertEquals("", new SharedPreferencesClass(login).getIsLogin());
    }

    @Test
    public void newMemberRegistersFromTheSignInScreen() {
        PassengerLoginActivity login = openSignIn();
        login.findViewById(R.id.txtRegister).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((EditText) register.findViewById(R.id.txtFirstName)).setText("Jayesh");
        ((EditText) register.findViewById(R.id.txtLastName)).setText("Vyas");
        ((EditText) register.findViewById(R.id.txtMobile1)).setText("9000000001");
        register.findViewById(R.id.btnRegister).performClick();
        TestServer.idleUntil(register::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for registering."));

        signIn("9000000001", "");
        // A blank password fails with the entry toast even for the newly registered number.
        assertEquals("Please enter mobile number and password", ShadowToast.getTextOfLatestToast());
    }
}
