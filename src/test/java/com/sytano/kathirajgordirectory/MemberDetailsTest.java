/*
 * Tests the signed-in member's drawer screens for editing their own profile, managing family
 * members and listing favourites, against the stub server. The helpers wait for toasts, press OK
 * on framework AlertDialogs, save a member screen and accept the server's answer, grant photo
 * permissions, and feed a generated PNG through the picker and uCrop. Drawer rows are opened by
 * index through MemberDrawerTest.tapRow, and data the app keeps is read back through PrefUtils. A
 * member who isn't head of the family sees the list without click handlers.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.model.UserProfile;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import lib.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailsTest {

    static void waitForToast(String text) {
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Unlike the GroupsTest version, this one expects the framework AlertDialog and idles the main
     * looper so work posted by the click has run before the caller goes on.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the member screen's save and the OK of the server's answer, which closes the screen. */
    static void saveAndConfirm(Activity screen) {
        // Clearing the recorded dialogs makes the wait below match only the dialog with the
        // server's answer, not one left from before.
        ShadowDialog.reset();
        screen.findViewById(R.id.btnSaveProfile).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm();
        assertTrue(screen.isFinishing());
    }

    static void grantPhotoPermissions(Activity a) {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Picks a picture in the picker the screen opens, and crops it, as a user does. */
    static void pickAndCropPhoto(Activity host) throws Exception {
        ShadowActivity shadow = shadowOf(host);
        File picture = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void myDetailsSaveAndANewPhoto() throws Exception {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        // Row 2 is the profile; after saving a new first name, the stored details have the new
        // name and still have the blood group.
        MemberDrawerTest.tapRow(home, 2);
        FgProfile profile = (FgProfile) MemberDrawerTest.shown(home);
        ((EditText) profile.getView().findViewById(R.id.txtFname)).setText("Rameshbhai");
        profile.getView().findViewById(R.id.btnSaveProfile).performClick();
        waitForToast("Profile updated successfully");
        assertEquals("Rameshbhai", PrefUtils.getUserDetails(home).getFname());
        assertEquals("B+", PrefUtils.getUserDetails(home).getBloodGroup());

        MemberDrawerTest.tapRow(home, 2);
        profile = (FgProfile) MemberDrawerTest.shown(home);
        grantPhotoPermissions(home);
        profile.getView().findViewById(R.id.imgProfile).performClick();
        // The upload stores a profile picture URL that must download, and the stored password
        // stays the same.
        pickAndCropPhoto(home);
        waitForToast("Profile Picture changed successfully.");
        String pic = PrefUtils.getUserDetails(home).getProfilePic();
        assertTrue(pic.endsWith("/images/upload1.jpg"));
        assertTrue(new URL(pic).openStream().readAllBytes().length > 0);
        assertEquals("ramesh123", PrefUtils.getUserDetails(home).getPassword());
    }

    @Test
    public void myFamilyAddEditAndDelete() throws Exception {
        // Kept so the home screen can be paused and resumed, which reloads the family list after
        // an add or edit screen closes.
        ActivityController<HomeActivity> c = MemberHomeTest.home("9825011111", "ramesh123");
        HomeActivity home = c.get();
        MemberDrawerTest.tapRow(home, 3);
        ListView list = MemberDrawerTest.shown(home).getView().findViewById(R.id.listMembers);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);

        MemberDrawerTest.shown(home).getView().findViewById(R.id.btn_add_family_members).performClick();
        ActivityController<FamilyMemberManageActivity> addScreen = Robolectric.buildActivity(FamilyMemberManageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        FamilyMemberManageActivity add = addScreen.get();
        ((EditText) add.findViewById(R.id.txtFname)).setText("Riya");
        ((EditText) add.findViewById(R.id.txtMname)).setText("Kunal Ramesh Joshi");
        // her own surname, and as a widow her maternal place in the field shown for it
        ((Spinner) add.findViewById(R.id.txtSurname)).setSelection(5);
        ((Spinner) add.findViewById(R.id.spinner1)).setSelection(5);
        ((EditText) add.findViewById(R.id.txtfatherno)).setText("Junagadh");
        // A fake contacts cursor: every column maps to index 0 and every read returns the same
        // number, which the contact pick stores as the new member's first mobile number.
        shadowOf(add.getContentResolver()).setCursor(new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return "9825099999"; }
            @Override public void close() { }
        });
        // The contact icon starts a picker for a result; the returned content URI is resolved
        // through the fake cursor.
        add.findViewById(R.id.imgContact).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        grantPhotoPermissions(add);
        add.findViewById(R.id.imgProfile).performClick();
        pickAndCropPhoto(add);
        // After a pause and resume the image view must still hold the bitmap loaded from a path
        // containing "crop_", so the cropped picture survives the resume.
        addScreen.pause().resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.imgProfile)).getDrawable()).getBitmap();
        assertTrue(shadowOf(shown).getCreatedFromPath().contains("crop_"));
        saveAndConfirm(add);
        c.pause().resume();
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 4);
        // The new member is row 3, with the surname from the spinner, the maternal place from the
        // field and the number from the contact.
        UserProfile riya = (UserProfile) list.getItemAtPosition(3);
        assertEquals("Bhatt", riya.getLname());
        assertEquals("Junagadh", riya.getMaternalPlace());
        assertEquals("9825099999", riya.getMobile1());

        // Tapping row 1 opens the edit screen filled with that member's name; the new photo is
        // uploaded at once, before save.
        list.performItemClick(null, 1, 1);
        FamilyMemberManageActivity edit = Robolectric.buildActivity(FamilyMemberManageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Meena", ((EditText) edit.findViewById(R.id.txtFname)).getText().toString());
        grantPhotoPermissions(edit);
        edit.findViewById(R.id.imgProfile).performClick();
        pickAndCropPhoto(edit);
        waitForToast("Profile Picture changed successfully.");
        ((EditText) edit.findViewById(R.id.txtFname)).setText("Meenaben");
        saveAndConfirm(edit);
        c.pause().resume();
        // The row shows the surname and then the edited first name once the list reloads.
        TestServer.idleUntil(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtMemName))
                .getText().toString().equals("Joshi Meenaben"));

        // The long-click listener is called directly for row 3; after confirming, the list goes
        // back to 3 rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        confirm();
        waitForToast("Member deleted.");
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aMemberWhoIsNotTheHeadSeesTheFamilyButCannotManageIt() {
        HomeActivity home = MemberHomeTest.home("9825011112", "meena123").get();
        MemberDrawerTest.tapRow(home, 3);
        ListView list = MemberDrawerTest.shown(home).getView().findViewById(R.id.listMembers);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Joshi Ramesh", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtMemName)).getText().toString());
        // A member who isn't head of the family gets no click or long-click handlers, so the
        // family can't be changed from this list.
        assertNull(list.getOnItemLongClickListener());
        assertNull(list.getOnItemClickListener());
    }

    @Test
    public void favouritesListAndRemove() {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        // Row 5 is favourites; each row shows the full name with the place in parentheses, and a
        // tap opens ViewMemberProfile.
        MemberDrawerTest.tapRow(home, 5);
        ListView list = MemberDrawerTest.shown(home).getView().findViewById(R.id.listMembers);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.txtMemName);
        assertEquals("Trivedi Hasmukh Valjibhai (Savarkundla)", name.getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals(ViewMemberProfile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Removal by long-click empties both the list and the stored favourites.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitForToast("Removed from favourites.");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, PrefUtils.getFavorite(home).length());
    }
}
