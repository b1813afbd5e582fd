/*
 * Drives member search, profiles, matrimony and bio data under Robolectric, as a guest and as
 * logged-in members, against TestServer and its seed data. follow taps a view and builds the
 * activity the tap started, page and tile wait for a search reply or a home fragment, download and
 * pdf read the PDF behind a viewing intent, message returns the next alert's text, and addPhoto,
 * dragFirstPhotoRight and myBioData drive the bio data screens. Later steps in a test depend on
 * what earlier ones changed.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.UserProfile;
import com.sytano.kathirajgordirectory.Activity.BioDataManageActivity;
import com.sytano.kathirajgordirectory.Activity.DetailsBioData;
import com.sytano.kathirajgordirectory.Activity.MyBioDataList;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import lib.PrefUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /** Taps the view of the screen and starts the activity the tap opens. */
    static <T extends Activity> T follow(Activity from, View tap, Class<T> type) {
        // Clearing the queue first makes sure the intent read below was started by this tap and
        // not left over from an earlier step.
        shadowOf(from).clearNextStartedActivities();
        tap.performClick();
        // Idling runs work the click posted to the main looper, so a screen started from posted
        // code is queued too.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        // A tap that opened another screen fails here showing both class names; one that started
        // nothing leaves next null and throws on getComponent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the new activity through create, start, post-create, resume and visible, so
        // its views exist and can be tapped at once.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps a search or paging button and waits for the paging label the reply fills. */
    static String page(View tap, TextView paging) {
        tap.performClick();
        // The wait ends on any text in the label, so it returns at once if the previous page's
        // text is still there after the tap.
        TestServer.idleUntil(() -> paging.getText().length() > 0);
        return paging.getText().toString();
    }

    /** Opens a tile of the member home and returns the view of the fragment it shows. */
    static View tile(HomeActivity home, int tile, Class<?> type) {
        // Tile views belong to FgHome, so the home fragment is awaited before the click; the
        // second wait needs the content frame to hold a fragment of the requested type, whose root
        // view is returned.
        TestServer.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgHome);
        home.findViewById(tile).performClick();
        TestServer.idleUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Taps Download in the download dialog and reads the PDF the app opens, as the browser would. */
    static String download(Activity from) throws Exception {
        // The latest dialog must be the androidx AlertDialog of the download choice, or the cast
        // below throws; only its positive button is tapped.
        shadowOf(from).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // pdf needs an ACTION_VIEW intent to have been started by the time the looper is idle;
        // with none queued the intent is null and pdf throws.
        return pdf(shadowOf(from).getNextStartedActivity());
    }

    static String pdf(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The PDF is fetched from the intent's data URL and PDFBox extracts its text, whose
        // opening lines the tests compare with startsWith.
        try (InputStream in = new URL(view.getDataString()).openStream(); PDDocument doc = PDDocument.load(in)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    @Test
    public void guestSearchesPagesOpensAProfileSortsAndDownloadsTheList() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MemberSearchActivity search = follow(main, main.findViewById(R.id.rl_vevahik), MemberSearchActivity.class);
        ((Spinner) search.findViewById(R.id.spingAgeFrom)).setSelection(0);
        ((Spinner) search.findViewById(R.id.spingAgeTo)).setSelection(0);
        TextView paging = search.findViewById(R.id.txtPaging);
        ListView list = search.findViewById(R.id.listSearchMember);
        View searchButton = search.findViewById(R.id.btnSearchMember);
        // a guest searches the main members only: 11 of the seed's 14
        String first = page(searchButton, paging);
        assertEquals("10/11", first);
        // substring(3) skips the "10/" of "10/11" and reads the total, 11.
        int total = Integer.parseInt(first.substring(3));
        // The next page runs to the end, so its label shows the total on both sides, "11/11".
        assertEquals(total + "/" + total, page(search.findViewById(R.id.btnNext), paging));
        // That page holds 11 - 10 = 1 member, and the list counts 2 rows beyond its members, as
        // the empty search at the end also shows: 3 here.
        assertEquals(total - 10 + 2, list.getCount());
        // a new search starts again at the first page
        assertEquals(first, page(searchButton, paging));

        // The profile is opened from list position 1 of the repeated first search, through the
        // relMember layout of that row.
        ViewMemberProfile profile = follow(search, list.getAdapter().getView(1, null, list).findViewById(R.id.relMember),
                ViewMemberProfile.class);
        assertEquals("RN. R-1001", ((TextView) profile.findViewById(R.id.txtPUID)).getText().toString());
        profile.findViewById(R.id.btnTab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) profile.findViewById(R.id.listMembers)).getCount());

        // Sorting goes through the arrange_by menu's listResultBy; position 1 re-runs the search,
        // and the wait below is again on the paging label.
        shadowOf(search).clickMenuItem(R.id.arrange_by);
        ((ListView) search.findViewById(R.id.listResultBy)).performItemClick(null, 1, 1);
        TestServer.idleUntil(() -> paging.getText().length() > 0);
        assertEquals("Dipak", ((UserProfile) list.getItemAtPosition(1)).getFname());

        shadowOf(search).clickMenuItem(R.id.download);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerDownloadResult)).setSelection(1);
        // With position 1 chosen in the download dialog, each PDF line holds registration number,
        // full name, place in brackets and mobile number, separated by two spaces.
        String surnames = download(search);
        assertTrue(surnames, surnames.startsWith("Members List\nR-1007  Bhatt Dipak Mansukhlal  (Junagadh)  9825077771\nR-1012"));

        ((TextView) search.findViewById(R.id.txtSFname)).setText("nobody");
        // A name no member has gives "0/0" and an alert, and the list keeps only the two rows it
        // counts beyond members.
        assertEquals("0/0", page(searchButton, paging));
        assertEquals("No member found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, list.getCount());
    }

    @Test
    public void memberSearchesTheDirectoryWithFiltersAndDownloadsTheList() throws Exception {
        HomeActivity home = MemberHomeTest.home("9426022221", "hasmukh123").get();
        // The member directory is the FgDirectory_new fragment inside the home, so later lookups
        // go through its view rather than an activity.
        View fg = tile(home, R.id.tileDirectory, FgDirectory_new.class);
        ((Spinner) fg.findViewById(R.id.txtSBloodGroup)).setSelection(3);
        fg.findViewById(R.id.radioSTMain).performClick();
        // Blood group at spinner position 3 together with the main-member radio leaves two results
        // on a single page.
        assertEquals("2/2", page(fg.findViewById(R.id.btnSearchMember), fg.findViewById(R.id.txtPaging)));
        ListView list = fg.findViewById(R.id.listSearchMember);
        assertEquals("Ramesh", ((UserProfile) list.getItemAtPosition(0)).getFname());
        assertEquals("Bhavna", ((UserProfile) list.getItemAtPosition(1)).getFname());

        ((ListView) fg.findViewById(R.id.listResultBy)).performItemClick(null, 4, 4);
        // download is given the home because it is the activity that starts the viewing intent;
        // the item at position 4 of listResultBy has opened the download dialog it taps.
        String members = download(home);
        assertTrue(members, members.startsWith("Members List\nR-1001  Joshi Ramesh Dhanjibhai  (Gondal)  9825011111\nR-1004"));
    }

    @Test
    public void memberProfileReloadsAddsAFavouriteAndDownloads() throws Exception {
        HomeActivity home = MemberHomeTest.home("9426022221", "hasmukh123").get();
        // the groups' member picker opens a profile from a search row, to reload
        UserProfile stale = new UserProfile(new JSONObject("{\"uid\": 1, \"fname\": \"Ramesh\"}"));
        ViewMemberProfile profile = Robolectric.buildActivity(ViewMemberProfile.class,
                new Intent(home, ViewMemberProfile.class).putExtra("member", stale).putExtra("reload", "1")).setup().get();
        TextView regNo = profile.findViewById(R.id.txtPUID);
        TestServer.idleUntil(() -> regNo.getText().toString().equals("RN. R-1001"));
        assertEquals("Joshi Ramesh Dhanjibhai (Gondal)", ((TextView) profile.findViewById(R.id.txtPName)).getText().toString());
        profile.findViewById(R.id.btnTab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) profile.findViewById(R.id.listMembers)).getCount());

        shadowOf(profile).clickMenuItem(R.id.action_fav_profile);
        // The favourite is kept in PrefUtils' stored array; the wait polls its length, and the
        // single entry must carry the profile's uid 1.
        TestServer.idleUntil(() -> PrefUtils.getFavorite(profile).length() == 1);
        assertEquals(1, PrefUtils.getFavorite(profile).getJSONObject(0).getInt("uid"));

        shadowOf(profile).clearNextStartedActivities();
        shadowOf(profile).clickMenuItem(R.id.action_download_profile);
        // pdf reads the intent right after the menu click with no idling in between, so this item
        // starts the viewing intent directly, without a dialog.
        String pdf = pdf(shadowOf(profile).getNextStartedActivity());
        assertTrue(pdf, pdf.startsWith("Ramesh Joshi\nR-1001  Joshi Ramesh Dhanjibhai\n"));
        assertTrue(pdf, pdf.contains("R-1002  Joshi Meena Ramesh") && pdf.contains("R-1003  Joshi Kunal Ramesh"));
    }

    @Test
    public void matrimonySearchFiltersAndKeepsFavourites() {
        HomeActivity home = MemberHomeTest.home("9426022221", "hasmukh123").get();
        View fg = tile(home, R.id.tileMatrimony, FgMemberSearch.class);
        ListView list = fg.findViewById(R.id.listSearchMember);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 2);
        fg.findViewById(R.id.btnMale).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Kunal Rameshbhai Joshi", ((JSONObject) list.getItemAtPosition(0)).optString("name"));
        // Tapping the favourite icon marks the row; the favourites button then lists only marked
        // ones, where is_fav is 1, and the second icon tap unmarks it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivFevorite).performClick();

        fg.findViewById(R.id.btnFevrite).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        JSONObject favourite = (JSONObject) list.getItemAtPosition(0);
        assertEquals("Kunal Rameshbhai Joshi", favourite.optString("name"));
        assertEquals(1, favourite.optInt("is_fav"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivFevorite).performClick();

        // leaving the favourites searches again from the first page
        fg.findViewById(R.id.btnFevrite).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 2);
        // Because the favourite was just cleared, the fresh first page shows is_fav 0 for its
        // first row.
        assertEquals(0, ((JSONObject) list.getItemAtPosition(0)).optInt("is_fav"));

        // a second visit, through the drawer's Home row, lists them again from the first page
        MemberDrawerTest.tapRow(home, 1);
        // tile waits for FgHome again, which the drawer row brings back, before opening the
        // matrimony tile a second time.
        ListView again = tile(home, R.id.tileMatrimony, FgMemberSearch.class).findViewById(R.id.listSearchMember);
        TestServer.idleUntil(() -> again.getAdapter().getCount() == 2);
    }

    static String message(Runnable tap) {
        // The alert current before the tap is kept so the wait ends only once a different alert
        // object has been shown.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap.run();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Picks a picture of one colour, lets the cropper crop it and waits for its upload. */
    static void addPhoto(BioDataManageActivity bio, RecyclerView photos, int color) throws Exception {
        // The file is named after the colour's int value, so 0xFFFF0000 becomes "-65536.png" and
        // each colour gets its own file in the cache directory.
        File file = new File(bio.getCacheDir(), color + ".png");
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The count is taken before adding so the wait below ends on exactly one more photo.
        int count = photos.getAdapter().getItemCount();
        shadowOf(bio).clearNextStartedActivities();
        bio.findViewById(R.id.btnAddImages).performClick();
        // The add button started a picker; answering it with the file's URI makes the screen start
        // the cropper, whose intent is read next.
        shadowOf(bio).receiveResult(shadowOf(bio).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(bio).getNextStartedActivity();
        // The cropper is only created, and whatever result code and intent it holds then are
        // delivered back to the bio screen as if it had finished.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(bio).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        TestServer.idleUntil(() -> photos.getAdapter().getItemCount() == count + 1);
    }

    /** Touches the first photo and drags it to the right past the second. */
    static void dragFirstPhotoRight(RecyclerView photos) {
        View first = photos.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            // Ten moves of 0.15 widths each carry the finger 1.5 widths right, 20 ms apart in
            // event time, and 20 ms of looper time after each lets work posted during the drag
            // run; the up event lands on the same final spot.
            photos.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x + k * first.getWidth() * 0.15f, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + first.getWidth() * 1.5f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MyBioDataList> myBioData(HomeActivity home) {
        shadowOf(home).clearNextStartedActivities();
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        // Position 4 of the left drawer opens the member's own bio data list; the looper then runs
        // for 300 ms before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The controller is returned rather than the activity so callers can cycle it through
        // pause and resume, which the edit test uses to reload the list.
        ActivityController<MyBioDataList> c = Robolectric.buildActivity(MyBioDataList.class, shadowOf(home).getNextStartedActivity()).setup();
        ListView list = c.get().findViewById(R.id.listSearchMember);
        TestServer.idleUntil(() -> list.getAdapter().getCount() > 0);
        return c;
    }

    @Test
    public void memberAddsABioDataWithPhotosInTheOrderDraggedTo() throws Exception {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        View fg = tile(home, R.id.tileMatrimony, FgMemberSearch.class);
        BioDataManageActivity bio = follow(home, fg.findViewById(R.id.btnadddathnote), BioDataManageActivity.class);
        ((TextView) bio.findViewById(R.id.txtFname)).setText("Hetal Nareshbhai Bhatt");
        View save = bio.findViewById(R.id.btnSaveProfile);
        assertEquals("Please select Birthdate", message(save::performClick));

        bio.findViewById(R.id.btnDob).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is the fifth month, which the saved dob later
        // shows as 05.
        date.updateDate(1997, 4, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) bio.findViewById(R.id.spinGender)).setSelection(2);
        ((Spinner) bio.findViewById(R.id.spinnerMerraigStatus)).setSelection(1);
        ((Spinner) bio.findViewById(R.id.txtQualification)).setSelection(2);
        ((Spinner) bio.findViewById(R.id.txtProfession)).setSelection(1);
        ((TextView) bio.findViewById(R.id.txtcity_new)).setText("Rajkot");
        ((TextView) bio.findViewById(R.id.edtBirthPlace)).setText("Junagadh");
        ((TextView) bio.findViewById(R.id.txtqualifideatil)).setText("B.Sc.");
        ((TextView) bio.findViewById(R.id.txtProfessiondetail)).setText("Teacher");
        ((TextView) bio.findViewById(R.id.txtIncome1)).setText("20000");
        // a bride's bio data needs her family's details, a groom's only his income
        assertEquals("Please enter Weight", message(save::performClick));
        ((Spinner) bio.findViewById(R.id.spinGender)).setSelection(1);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        RecyclerView photos = bio.findViewById(R.id.rvUsserProfileImageList);
        addPhoto(bio, photos, 0xFFFF0000);
        addPhoto(bio, photos, 0xFF00FF00);
        // Idling lets the photo list lay out both new rows, since the drag reads getChildAt(0) and
        // its size.
        shadowOf(Looper.getMainLooper()).idle();
        dragFirstPhotoRight(photos);
        // With the gender switched back and two photos added, the save now succeeds; confirming
        // the alert closes the form.
        assertEquals("Bio data saved.", message(save::performClick));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bio.isFinishing());

        ListView list = myBioData(home).get().findViewById(R.id.listSearchMember);
        // The added bio data sits at position 1, after the member's existing one at 0.
        JSONObject added = (JSONObject) list.getItemAtPosition(1);
        assertEquals("Hetal Nareshbhai Bhatt", added.getString("name"));
        assertEquals("1997-05-08", added.getString("dob"));
        JSONArray urls = added.getJSONArray("photos");
        // The first photo was dragged past the second, so the saved order is reversed: upload2
        // comes before upload1.
        assertTrue(urls.getString(0).endsWith("/upload2.jpg") && urls.getString(1).endsWith("/upload1.jpg"));
    }

    @Test
    public void memberEditsViewsDownloadsAndDeletesABioData() throws Exception {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        ActivityController<MyBioDataList> mine = myBioData(home);
        ListView list = mine.get().findViewById(R.id.listSearchMember);
        BioDataManageActivity bio = follow(mine.get(), list.getAdapter().getView(0, null, list).findViewById(R.id.tvEdit),
                BioDataManageActivity.class);
        assertEquals("21-11-1998", ((TextView) bio.findViewById(R.id.btnDob)).getText().toString());
        ((TextView) bio.findViewById(R.id.txtProfessiondetail)).setText("Data analyst");
        assertEquals("Bio data updated.", message(bio.findViewById(R.id.btnSaveProfile)::performClick));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming the list screen is what makes it load again; the wait then covers
        // the reply.
        mine.pause().resume();
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Data analyst (B.E. Computer)",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtMemProfession)).getText().toString());

        View fg = tile(home, R.id.tileMatrimony, FgMemberSearch.class);
        ListView found = fg.findViewById(R.id.listSearchMember);
        // Two bio datas are listed, and position 0 is the one just edited, as its name and the
        // PDF's occupation show.
        TestServer.idleUntil(() -> found.getAdapter().getCount() == 2);
        DetailsBioData details = follow(home, found.getAdapter().getView(0, null, found).findViewById(R.id.cvOpenBioData),
                DetailsBioData.class);
        assertEquals("Kunal Rameshbhai Joshi", ((TextView) details.findViewById(R.id.tvUserBioName)).getText().toString());
        shadowOf(details).clearNextStartedActivities();
        details.findViewById(R.id.fbDownload).performClick();
        // peekNextStartedActivity leaves the intent on the queue, so getNextStartedActivity below
        // still returns it.
        TestServer.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is read from the KathiRajgor folder of external storage under the last path
        // segment of the viewed URI, so the download must have written it there.
        try (PDDocument doc = PDDocument.load(new File(Environment.getExternalStorageDirectory(), "KathiRajgor/" + view.getData().getLastPathSegment()))) {
            String pdf = new PDFTextStripper().getText(doc);
            assertTrue(pdf, pdf.startsWith("Kunal Rameshbhai Joshi\n") && pdf.contains("occupation: Data analyst"));
        }
        details.findViewById(R.id.fbShare).performClick();
        TestServer.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        // Share starts a chooser, so the real share intent is its EXTRA_INTENT, typed as a PDF.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());

        // deleted while its PDF is asked for: the failed download is told, and nothing is shared
        details.findViewById(R.id.fbShare).performClick();
        // The list screen from myBioData is still alive, and deleting its only row leaves it empty
        // while the share's download is outstanding.
        assertEquals("Bio data deleted.", message(list.getAdapter().getView(0, null, list).findViewById(R.id.tvDelete)::performClick));
        assertEquals(0, list.getAdapter().getCount());
        TestServer.answered();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error"));
    }
}
