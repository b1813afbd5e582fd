/*
 * Tests the contact screens under Robolectric: a guest checks the contact list, where its rows
 * lead and sends feedback from that screen and from the separate contact form; another test strips
 * fields from the stored contacts and office location before opening the screen; a member sends a
 * suggestion through the home's feedback dialog. type and awaitToast are the shared steps for
 * sending the form and waiting on its reply.
 */
package com.sytano.kathirajgordirectory;

import static com.sytano.kathirajgordirectory.SahityaTest.open;
import static com.sytano.kathirajgordirectory.SahityaTest.started;
import static com.sytano.kathirajgordirectory.SahityaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.UserProfile;

import common.SharedPreferencesClass;

import lib.PrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * Sets all three fields before clicking send, so each call replaces what an earlier call
     * typed; ContactActivity uses the same ids, so the helper serves both forms.
     */
    static void type(Activity a, String name, String mobile, String description) {
        ((EditText) a.findViewById(R.id.etname)).setText(name);
        ((EditText) a.findViewById(R.id.etmobileno)).setText(mobile);
        ((EditText) a.findViewById(R.id.txtFeedbackDescription)).setText(description);
        a.findViewById(R.id.btnFeedback).performClick();
    }

    /**
     * Only the latest toast is compared, so a toast with the same text left by an earlier send
     * would end the wait at once.
     */
    static void awaitToast(String text) {
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestSeesContactsAndTheOfficeAndSendsFeedback() {
        MainActivity main = SahityaTest.guestHome();
        ContactUsActivity contact = open(main, main.findViewById(R.id.rl_feedback), ContactUsActivity.class);
        ListView list = contact.findViewById(R.id.contactlist);
        assertEquals(3, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.txtMemName);
        assertEquals("Trivedi Hasmukh Valjibhai (Savarkundla)", row.getText().toString());
        // Position 2 is a member contact whose tap starts a screen with a member extra of uid 4,
        // while position 0 opens the office details instead.
        list.performItemClick(null, 2, 0);
        assertEquals(Integer.valueOf(4), ((UserProfile) shadowOf(contact).getNextStartedActivity().getSerializableExtra("member")).getUid());
        list.performItemClick(null, 0, 0);
        ContactUsDetailsActivity office = started(contact, ContactUsDetailsActivity.class);
        assertEquals("Samaj Bhavan, Yagnik Road, Rajkot 360001", text(office, R.id.tv_address));

        type(contact, "Jayesh Vyas", "982509999", "Please add the Amreli families.");
        // A nine-digit number is rejected with an error on the field; the ten-digit retry below
        // goes through.
        assertEquals("Please enter valid mobile no.", ((EditText) contact.findViewById(R.id.etmobileno)).getError().toString());
        type(contact, "Jayesh Vyas", "9825099999", "Please add the Amreli families.");
        awaitToast("Thank you for your feedback.");
        // A successful send empties the description field.
        assertEquals("", text(contact, R.id.txtFeedbackDescription));

        ContactActivity form = open(contact, contact.findViewById(R.id.btnContact), ContactActivity.class);
        type(form, "Jayesh Vyas", "9825099999", "The news page is very useful.");
        // The form finishes itself after its send, and that is the only outcome this step checks.
        TestServer.idleUntil(form::isFinishing);
    }

    @Test
    public void contactWithoutPictureOrMiddleNameAndOfficeWithoutCoordinatesStillShow() throws Exception {
        MainActivity main = SahityaTest.guestHome();
        JSONArray contacts = PrefUtils.getContactUs(main);
        // The first stored contact loses its picture and middle name, and the office location gets
        // an empty lat, before the screen reads them, so both must still render.
        contacts.getJSONObject(0).put("profile_pic", "").remove("mname");
        PrefUtils.setContactUs(main, contacts.toString());
        new SharedPreferencesClass(main).setContact_us_location("{\"address\": \"Samaj Bhavan\", \"lat\": \"\"}");
        ContactUsActivity contact = open(main, main.findViewById(R.id.rl_feedback), ContactUsActivity.class);
        ListView list = contact.findViewById(R.id.contactlist);
        // Row 1 is where the test expects the edited contact, after the office row at position 0;
        // its name shows without a middle name and the relation field carries the mobile number.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Joshi Ramesh (Gondal)", ((TextView) row.findViewById(R.id.txtMemName)).getText().toString());
        assertEquals("9825011111", ((TextView) row.findViewById(R.id.txtMemRelation)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("Samaj Bhavan", text(started(contact, ContactUsDetailsActivity.class), R.id.tv_address));
    }

    @Test
    public void memberSendsASuggestionFromTheDialog() {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        // Home views appear only after loading, so each lookup waits until the view exists before
        // clicking it.
        TestServer.idleUntil(() -> home.findViewById(R.id.tileFeedback) != null);
        home.findViewById(R.id.tileFeedback).performClick();
        TestServer.idleUntil(() -> home.findViewById(R.id.btnContact) != null);
        home.findViewById(R.id.btnContact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty description sets an error and keeps the dialog open; the second tap, after text
        // is entered, sends.
        dialog.findViewById(R.id.btnFeedbackdia).performClick();
        EditText description = dialog.findViewById(R.id.txtFeedback);
        assertEquals("Please enter description.", description.getError().toString());
        assertTrue(dialog.isShowing());
        description.setText("Please add a blood group search.");
        dialog.findViewById(R.id.btnFeedbackdia).performClick();
        awaitToast("Thank you for your feedback.");
    }
}
