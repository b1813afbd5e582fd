/*
 * Drives the screens reached from the Sahitya tile under Robolectric against the test server, for
 * guests and for a signed-in member. Each step taps a view, takes the intent the tap started and
 * builds that activity from it, so extras arrive as the app sent them. Rows come from background
 * requests, so list taps and reads first idle the main looper until the data is in. The guest
 * tests start from guestHome, which resets the server and waits until the home has cached its
 * reply. They then read shown HTML or text through Robolectric shadows.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import lib.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SahityaTest {

    /** The guest home, once get_data is cached. */
    static MainActivity guestHome() {
        TestServer.start();
        // objUser is static and is cleared here, so the home starts with no user set by an earlier
        // test.
        HomeActivity.objUser = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The contact-us preference serves as the marker that the cached reply is stored. The
        // pages read later come from that cache.
        TestServer.idleUntil(() -> PrefUtils.getContactUs(main).length() > 0);
        return main;
    }

    /** Taps a view of the screen and starts the screen it opens. */
    static <T extends Activity> T open(Activity from, View tapped, Class<T> type) {
        tapped.performClick();
        return started(from, type);
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // can be taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the same intent, so its extras reach onCreate.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits for the screen's list to fill and taps a row. */
    static void tapRow(Activity from, int position) {
        ListView list = from.findViewById(R.id.listNews);
        // Waits until the adapter has more rows than the position; for example, position 0 needs
        // at least one row.
        TestServer.idleUntil(() -> list.getAdapter().getCount() > position);
        // Clicks with a null view and id 0, so the item listener works from the position alone.
        list.performItemClick(null, position, 0);
    }

    static SahityaActivity sahitya() {
        MainActivity main = guestHome();
        return open(main, main.findViewById(R.id.rl_sahity), SahityaActivity.class);
    }

    static String page(Activity a) {
        // Robolectric renders nothing, so the HTML last passed to loadDataWithBaseURL is read
        // through the WebView's shadow.
        return shadowOf((WebView) a.findViewById(R.id.webAbout)).getLastLoadDataWithBaseURL().data;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutHistoryAndObcPagesShowTheCachedHtml() {
        MainActivity main = guestHome();
        assertTrue(page(open(main, main.findViewById(R.id.rl_directory), AboutUsActivity.class)).startsWith("<h3>About us"));
        SahityaActivity s = open(main, main.findViewById(R.id.rl_sahity), SahityaActivity.class);
        // One AboutUsActivity shows History or OBC depending on which Sahitya button started it,
        // so each intent is built on its own.
        assertTrue(page(open(s, s.btnSanghDetails, AboutUsActivity.class)).startsWith("<h3>History"));
        assertTrue(page(open(s, s.btnPassengers, AboutUsActivity.class)).startsWith("<h3>OBC"));
    }

    @Test
    public void downloadedFileIsSavedAndHandedToAPdfViewer() throws Exception {
        SahityaActivity s = sahitya();
        DownloadFileActivity files = open(s, s.btnDownFile, DownloadFileActivity.class);
        tapRow(files, 0);
        Intent pdf = shadowOf(files).getNextStartedActivity();
        NewsDetailPdfActivity viewer = Robolectric.buildActivity(NewsDetailPdfActivity.class, pdf).setup().get();
        // The viewer downloads in the background and finishes after starting the view intent, so
        // finishing is the wait condition.
        TestServer.idleUntil(viewer::isFinishing);
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File saved = new File(viewer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "1_membership-form.pdf");
        // Decoding as ISO-8859-1 maps each byte to one char, so the %PDF check works on binary
        // content.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // a second open uses the saved file at once
        viewer = Robolectric.buildActivity(NewsDetailPdfActivity.class, pdf).setup().get();
        // No idling happens between setup and this check, so the viewer must finish during setup
        // itself.
        assertTrue(viewer.isFinishing());
        // Both view intents must carry the same data URI.
        assertEquals(view.getData(), shadowOf(viewer).getNextStartedActivity().getData());
    }

    @Test
    public void organisationsSaintsAndWellWishersOpenTheirDetails() {
        SahityaActivity s = sahitya();
        GnatiOrganizationActivity orgs = open(s, s.btnMyTicket, GnatiOrganizationActivity.class);
        tapRow(orgs, 0);
        GnatiDetailActivity org = started(orgs, GnatiDetailActivity.class);
        assertEquals("Kathi Rajgor Samaj Trust", text(org, R.id.tvcenter));
        // Detail labels put a Gujarati prefix before the server's value.
        assertEquals("સંપર્ક: 9825011111", text(org, R.id.tvname));
        org.findViewById(R.id.tvmobile).performClick();
        // Tapping the mobile line starts an intent whose data is a tel: URI of that number.
        assertEquals(Uri.parse("tel:9825011111"), shadowOf(org).getNextStartedActivity().getData());

        // Saints and well-wishers share GnatiSantoActivity, opened from btnHelpline and
        // btnSponsor, and both lead to GnatiDetailActivity.
        GnatiSantoActivity saints = open(s, s.btnHelpline, GnatiSantoActivity.class);
        tapRow(saints, 0);
        GnatiDetailActivity saint = started(saints, GnatiDetailActivity.class);
        assertEquals("Pujya Shantidas Bapu", text(saint, R.id.tvcenter));
        assertEquals("શહેર / ગામ: Gondal", text(saint, R.id.tvmobile));

        GnatiSantoActivity wishers = open(s, s.btnSponsor, GnatiSantoActivity.class);
        tapRow(wishers, 0);
        GnatiDetailActivity wisher = started(wishers, GnatiDetailActivity.class);
        assertEquals("Shree Jayantilal Vyas", text(wisher, R.id.tvcenter));
        // For the well-wisher the tvmobile line is GONE, while for the saint it held the town.
        assertEquals(View.GONE, wisher.findViewById(R.id.tvmobile).getVisibility());
    }

    @Test
    public void rajgorPagesOpenTheirPdfAndLavajamOpensForAGuest() {
        SahityaActivity s = sahitya();
        NewsAmrutdharActivity rajgor = open(s, s.btnRoute, NewsAmrutdharActivity.class);
        tapRow(rajgor, 0);
        Intent pdf = shadowOf(rajgor).getNextStartedActivity();
        assertTrue(pdf.getStringExtra("pdflink").endsWith("/files/rajgor-2025-01.pdf"));
        // The name extra is the file name with the prefix 7_.
        assertEquals("7_rajgor-2025-01.pdf", pdf.getStringExtra("name"));

        LavajamActivity lavajam = open(rajgor, rajgor.btnLavajam, LavajamActivity.class);
        lavajam.btnbooking.performClick();
        // A guest has no photo set, so booking is refused with the photo toast.
        assertEquals("Please set your photo.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberBooksLavajamWithAPhoto() throws Exception {
        // Signs in as the seeded member. The Sahitya tile appears only after a reply, hence the
        // wait.
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        TestServer.idleUntil(() -> home.findViewById(R.id.tileSahitya) != null);
        SahityaActivity s = open(home, home.findViewById(R.id.tileSahitya), SahityaActivity.class);
        NewsAmrutdharActivity rajgor = open(s, s.btnRoute, NewsAmrutdharActivity.class);
        LavajamActivity lavajam = open(rajgor, rajgor.btnLavajam, LavajamActivity.class);
        // The form fills from the member's data in the background, so the name is awaited before
        // the city is checked.
        TestServer.idleUntil(() -> text(lavajam, R.id.etfullname).equals("Ramesh Joshi"));
        assertEquals("Rajkot", text(lavajam, R.id.etcity));

        // The permissions are granted before the photo tap, so the tap goes on to start the picker
        // whose intent is read below.
        shadowOf(lavajam.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        lavajam.imgprofile.performClick();
        File picked = new File(lavajam.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40x30 JPEG is written, so the cropper has an image to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the picker with RESULT_OK and the file's URI, after which the form starts the
        // cropper read next.
        shadowOf(lavajam).receiveResult(shadowOf(lavajam).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(lavajam).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The cropper's own result code and intent are passed back, as if it had returned them
        // itself.
        shadowOf(lavajam).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ((EditText) lavajam.findViewById(R.id.etaddress)).setText("12, Shanti Nagar");
        lavajam.radlifetime.setChecked(true);
        lavajam.btnbooking.performClick();
        // A successful booking finishes the form after its toast.
        TestServer.idleUntil(lavajam::isFinishing);
        assertEquals("Your Lavajam booking is received.", ShadowToast.getTextOfLatestToast());

        LavajamActivity again = open(rajgor, rajgor.btnLavajam, LavajamActivity.class);
        // The reopened form loads the saved booking in the background, so the lifetime radio is
        // awaited.
        TestServer.idleUntil(() -> ((RadioButton) again.findViewById(R.id.radlifetime)).isChecked());
        assertEquals("12, Shanti Nagar", text(again, R.id.etaddress));

        // signed out, a guest gets the empty form
        MemberDrawerTest.tapRow(home, 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SahityaActivity guest = open(main, main.findViewById(R.id.rl_sahity), SahityaActivity.class);
        NewsAmrutdharActivity pages = open(guest, guest.btnRoute, NewsAmrutdharActivity.class);
        LavajamActivity form = open(pages, pages.btnLavajam, LavajamActivity.class);
        // answered lets all pending background requests end, so an empty name cannot mean a
        // request still running.
        TestServer.answered();
        assertEquals("", text(form, R.id.etfullname));
    }
}
