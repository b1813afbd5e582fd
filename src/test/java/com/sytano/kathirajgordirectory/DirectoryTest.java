package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.model.UserProfile;

import java.io.InputStream;
import java.net.URL;

import lib.PrefUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /** Taps the view of the screen and starts the activity the tap opens. */
    static <T extends Activity> T follow(Activity from, View tap, Class<T> type) {
        shadowOf(from).clearNextStartedActivities();
        tap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps a search or paging button and waits for the paging label the reply fills. */
    static String page(View tap, TextView paging) {
        tap.performClick();
        TestServer.idleUntil(() -> paging.getText().length() > 0);
        return paging.getText().toString();
    }

    /** Opens a tile of the member home and returns the view of the fragment it shows. */
    static View tile(HomeActivity home, int tile, Class<?> type) {
        TestServer.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgHome);
        home.findViewById(tile).performClick();
        TestServer.idleUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Taps Download in the download dialog and reads the PDF the app opens, as the browser would. */
    static String download(Activity from) throws Exception {
        shadowOf(from).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pdf(shadowOf(from).getNextStartedActivity());
    }

    static String pdf(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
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
        assertEquals("10/11", page(searchButton, paging));
        assertEquals("11/11", page(search.findViewById(R.id.btnNext), paging));
        assertEquals("Hetal", ((UserProfile) list.getItemAtPosition(1)).getFname());
        // a new search starts again at the first page
        assertEquals("10/11", page(searchButton, paging));

        ViewMemberProfile profile = follow(search, list.getAdapter().getView(1, null, list).findViewById(R.id.relMember),
                ViewMemberProfile.class);
        assertEquals("RN. R-1001", ((TextView) profile.findViewById(R.id.txtPUID)).getText().toString());
        profile.findViewById(R.id.btnTab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) profile.findViewById(R.id.listMembers)).getCount());

        shadowOf(search).clickMenuItem(R.id.arrange_by);
        ((ListView) search.findViewById(R.id.listResultBy)).performItemClick(null, 1, 1);
        TestServer.idleUntil(() -> paging.getText().length() > 0);
        assertEquals("Dipak", ((UserProfile) list.getItemAtPosition(1)).getFname());

        shadowOf(search).clickMenuItem(R.id.download);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerDownloadResult)).setSelection(1);
        String surnames = download(search);
        assertTrue(surnames, surnames.startsWith("Members List\nR-1007  Bhatt Dipak Mansukhlal  (Junagadh)  9825077771\nR-1012"));

        ((TextView) search.findViewById(R.id.txtCity)).setText("nobody");
        assertEquals("0/0", page(searchButton, paging));
        assertEquals("No member found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, list.getCount());
    }

    @Test
    public void memberSearchesTheDirectoryWithFiltersAndDownloadsTheList() throws Exception {
        HomeActivity home = MemberHomeTest.home("9426022221", "hasmukh123");
        View fg = tile(home, R.id.tileDirectory, FgDirectory_new.class);
        ((Spinner) fg.findViewById(R.id.txtSBloodGroup)).setSelection(3);
        fg.findViewById(R.id.radioSTMain).performClick();
        assertEquals("2/2", page(fg.findViewById(R.id.btnSearchMember), fg.findViewById(R.id.txtPaging)));
        ListView list = fg.findViewById(R.id.listSearchMember);
        assertEquals("Ramesh", ((UserProfile) list.getItemAtPosition(0)).getFname());
        assertEquals("Bhavna", ((UserProfile) list.getItemAtPosition(1)).getFname());

        ((ListView) fg.findViewById(R.id.listResultBy)).performItemClick(null, 4, 4);
        String members = download(home);
        assertTrue(members, members.startsWith("Members List\nR-1001  Joshi Ramesh Dhanjibhai  (Gondal)  9825011111\nR-1004"));
        assertEquals(10, members.split("\n").length);
    }

    @Test
    public void memberProfileReloadsAddsAFavouriteAndDownloads() throws Exception {
        HomeActivity home = MemberHomeTest.home("9426022221", "hasmukh123");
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
        TestServer.idleUntil(() -> PrefUtils.getFavorite(profile).length() == 1);
        assertEquals(1, PrefUtils.getFavorite(profile).getJSONObject(0).getInt("uid"));

        shadowOf(profile).clearNextStartedActivities();
        shadowOf(profile).clickMenuItem(R.id.action_download_profile);
        String pdf = pdf(shadowOf(profile).getNextStartedActivity());
        assertTrue(pdf, pdf.startsWith("Ramesh Joshi\nR-1001  Joshi Ramesh Dhanjibhai\n"));
        assertTrue(pdf, pdf.contains("R-1002  Joshi Meena Ramesh") && pdf.contains("R-1003  Joshi Kunal Ramesh"));
    }
}
