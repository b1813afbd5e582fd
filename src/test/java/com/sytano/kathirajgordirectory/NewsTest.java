/*
 * Covers news, greetings, upcoming events and death notes for guests and members, driving real
 * activities and fragments against TestServer, which setUp starts before each test. Helpers wait
 * for a list to reach a row count, check and consume the next started intent by class, and build
 * the screen that intent names. They also read the picture URI out of a share chooser. Several
 * tests start screens the way a notification would, with extras such as by_notification, open_ac,
 * load_fg and news_id. They check that the notified item opens only once even when later pages
 * load. Waits mostly poll through TestServer.idleUntil or answered rather than sleeping.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.model.News;
import com.yalantis.ucrop.UCropActivity;

import common.SharedPreferencesClass;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Assumes the id names a TextView under root; a missing view throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the list to hold n rows, laid out, and returns it. */
    static ListView rows(Activity a, int n) {
        // The pattern-matching instanceof also covers the moment before the list exists; waiting
        // for !isLayoutRequested means getChildAt returns laid-out rows, not null or stale ones.
        TestServer.idleUntil(() -> a.findViewById(R.id.listNews) instanceof ListView list
                && list.getCount() == n && !list.isLayoutRequested());
        return a.findViewById(R.id.listNews);
    }

    static Intent next(Activity a, Class<?> expected) {
        // Consumes the intent, so a second call sees the following start; no start at all fails
        // with an exception on getComponent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Builds the expected screen from the intent the previous screen started, so its extras
        // reach it as they would in the app.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    /** The member home of a member with the add-news right, once its sync has stored the right. */
    static HomeActivity memberHome() {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        SharedPreferencesClass prefs = new SharedPreferencesClass(home);
        TestServer.idleUntil(() -> prefs.getAdd_news_pref().equals("1") && shown(home) instanceof FgHome);
        return home;
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Shares the screen's capture and returns the picture's URI, which the chosen app must be able to read. */
    static Uri shared(Activity a) {
        // The share item is expected to start a chooser; the picture travels in the wrapped
        // intent's EXTRA_STREAM.
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static void tap(HomeActivity home, int tile) {
        // The tile is looked up in the current fragment's view, so the fragment holding that tile
        // must be showing.
        shown(home).getView().findViewById(tile).performClick();
    }

    @Test
    public void signedInNewsTileListsCachesAndOpensNews() throws Exception {
        // Once signed in, MainActivity forwards to HomeActivity at once; that intent is consumed
        // here so the news intent comes next.
        SignInTest.signIn("9825011111", "ramesh123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(main, HomeActivity.class);
        main.findViewById(R.id.rl_news).performClick();
        Intent news = next(main, NewsActivity.class);
        NewsActivity list = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        // Four rows come from the server; the first is checked and opened.
        View row = rows(list, 4).getChildAt(0);
        assertEquals("Blood donation camp", text(row, R.id.txtNewTitle));
        assertEquals("upcoming news", text(row, R.id.txtNewsCategory));
        row.findViewById(R.id.relNews).performClick();

        NewsDetailActivity detail = open(list, NewsDetailActivity.class);
        assertEquals("Blood donation camp", detail.getSupportActionBar().getTitle());
        assertEquals("6", text(detail.getWindow().getDecorView(), R.id.txtDNewsLikes));

        // read to the end, the next visit shows the rows cached in SQLite before the server
        // answers, then each row once
        ((ListView) list.findViewById(R.id.listNews)).setSelection(3);
        // Outstanding requests are settled before replies are held, so only the second screen's
        // requests wait on the latch.
        TestServer.answered();
        CountDownLatch unanswered = TestServer.holdReplies();
        ListView cached = Robolectric.buildActivity(NewsActivity.class, news).setup().get().findViewById(R.id.listNews);
        // Four rows are present right after setup while the reply is still held, so they can only
        // come from the local cache.
        assertEquals(4, cached.getCount());
        cached.setSelection(3);
        // Scrolling to the end and idling briefly lets any next-page request start while replies
        // are still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Releasing the latch lets the held replies through; the count staying at four shows they
        // added no duplicate rows.
        unanswered.countDown();
        TestServer.answered();
        assertEquals(4, cached.getCount());
    }

    @Test
    public void memberOpensAGreetingsPhotoAndAddsAGreeting() {
        HomeActivity home = memberHome();
        tap(home, R.id.tileGreetings);
        ActivityController<ShubhechhaActivity> c = Robolectric.buildActivity(ShubhechhaActivity.class,
                next(home, ShubhechhaActivity.class)).setup();
        ShubhechhaActivity greetings = c.get();
        ListView list = rows(greetings, 2);
        // Row 1 is built from the adapter and clicked, opening the second greeting without relying
        // on layout.
        list.getAdapter().getView(1, null, list).findViewById(R.id.relNews).performClick();
        ShubhechaaDetailActivity detail = open(greetings, ShubhechaaDetailActivity.class);
        assertEquals("શુભેચ્છા: Happy Diwali", detail.getSupportActionBar().getTitle());
        detail.findViewById(R.id.imgNews1).performClick();
        // The photo opens full-screen, with the gallery passed as JSON text in galJSON.
        assertTrue(next(detail, FullScreenViewActivity.class).getStringExtra("galJSON").contains("greeting1.png"));
        // A content scheme means the picture is shared through a content provider rather than as a
        // file URI.
        assertEquals("content", shared(detail).getScheme());

        // Adding from the greetings list passes the category subhechha to the shared AddNews form.
        shadowOf(greetings).clickMenuItem(R.id.menu_add);
        Intent add = next(greetings, AddNews.class);
        assertEquals("subhechha", add.getStringExtra("category"));
        AddNews form = Robolectric.buildActivity(AddNews.class, add).setup().get();
        // Submitting with an empty title sets an error on that field and keeps the form open.
        form.findViewById(R.id.btnAddNews).performClick();
        assertEquals("Please enter title.", ((EditText) form.findViewById(R.id.txtTitle)).getError().toString());
        ((EditText) form.findViewById(R.id.txtTitle)).setText("Happy Janmashtami");
        ((EditText) form.findViewById(R.id.txtDescription)).setText("Wishes to every family.");
        form.findViewById(R.id.btnAddNews).performClick();
        // The form finishes only after the server has accepted the post.
        TestServer.idleUntil(form::isFinishing);
        assertEquals("Greeting added.", ShadowToast.getTextOfLatestToast());

        // back on the list, it is loaded again from its first page
        c.pause().resume();
        assertEquals("Happy Janmashtami", text(rows(greetings, 3).getChildAt(0), R.id.txtNewTitle));
    }

    @Test
    public void greetingsOpenedForAnItemOpenItOnlyOnce() throws Exception {
        // Started with a news_id, the greetings list opens that item's detail itself once its rows
        // load.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), ShubhechhaActivity.class).putExtra("news_id", "1");
        ActivityController<ShubhechhaActivity> c = Robolectric.buildActivity(ShubhechhaActivity.class, opened).setup();
        TestServer.answered();
        assertEquals("Happy Diwali", ((News) next(c.get(), ShubhechaaDetailActivity.class).getSerializableExtra("newsObj")).getNewsTitle());
        // back from the detail, the list reloads without opening it again
        c.pause().resume();
        // After the reload settles, no further start is recorded; a second open of the detail
        // would show up here.
        TestServer.answered();
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void guestDeathNotesAndNotifiedNewsClearTheUnreadBadges() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The guest home shows the unread death count only after its background fetch has been
        // answered.
        TestServer.idleUntil(() -> main.findViewById(R.id.ll_death_count).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_extranews).performClick();
        DathNewsActivity deaths = open(main, DathNewsActivity.class);
        ListView list = rows(deaths, 3);
        // The row shows the date day first, while the detail below shows the same date year first.
        assertEquals("અવસાન તારીખ: 02-02-2025", text(list.getChildAt(0), R.id.txtDate));
        list.performItemClick(list.getChildAt(0), 0, 0);
        DeathDetailActivity note = open(deaths, DeathDetailActivity.class);
        View detail = note.getWindow().getDecorView();
        assertEquals("Jayaben Dhanjibhai Joshi", text(detail, R.id.txtName));
        assertEquals("અવસાન તારીખ: 2025-02-02", text(detail, R.id.txtDate));
        assertEquals("content", shared(note).getScheme());
        // a long press is consumed: its release does not also open the note
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        // A guest pressing the add button gets a toast instead of the form.
        deaths.findViewById(R.id.btnadddathnote).performClick();
        assertEquals("Please login.", ShadowToast.getTextOfLatestToast());

        // a guest opens the news from a notification; its rows ask for sign-in
        Intent notified = new Intent(main, MainActivity.class).putExtra("by_notification", true).putExtra("open_ac", "news");
        NewsActivity news = open(Robolectric.buildActivity(MainActivity.class, notified).setup().get(), NewsActivity.class);
        rows(news, 4).getChildAt(0).findViewById(R.id.relNews).performClick();
        assertEquals("Please Login to view news", ShadowToast.getTextOfLatestToast());
        // Besides the toast, tapping the row starts the login screen.
        next(news, PassengerLoginActivity.class);

        // A fresh MainActivity reads the counters again; both must reach "0" and hide their
        // badges, showing that the visits above marked them read.
        MainActivity after = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferencesClass prefs = new SharedPreferencesClass(after);
        TestServer.idleUntil(() -> prefs.getNews_Unread_Count_Pref().equals("0") && prefs.getDeathNews_Unread_Count_Pref().equals("0"));
        assertEquals(View.GONE, after.findViewById(R.id.ll_news_count).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.ll_death_count).getVisibility());
    }

    @Test
    public void notifiedNewsOpensItsItemOnlyOnce() throws Exception {
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("by_notification", true).putExtra("open_ac", "news").putExtra("news_id", "3");
        NewsActivity news = open(Robolectric.buildActivity(MainActivity.class, notified).setup().get(), NewsActivity.class);
        // scrolled to the end, the next (empty) page loads; only the first reply opens the item
        rows(news, 4).setSelection(3);
        TestServer.answered();
        List<String> opened = new ArrayList<>();
        // Drains every started intent, keeping only detail starts that carry a newsObj, so a
        // duplicate open would add a second title.
        for (Intent i; (i = shadowOf(news).getNextStartedActivity()) != null; ) {
            if (i.hasExtra("newsObj")) {
                opened.add(((News) i.getSerializableExtra("newsObj")).getNewsTitle());
            }
        }
        assertEquals(List.of("Snehmilan 2025"), opened);
    }

    @Test
    public void memberDeletesADeathNoteFromTheNotifiedList() throws Exception {
        SignInTest.signIn("9825011111", "ramesh123");
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("by_notification", true).putExtra("load_fg", "death");
        // With load_fg set to death, the member home forwards to DathNewsActivity.
        DathNewsActivity deaths = open(Robolectric.buildActivity(HomeActivity.class, notified).setup().get(), DathNewsActivity.class);
        ListView list = rows(deaths, 3);
        // Pending replies are settled before the long press, so the delete acts on a fully loaded
        // list.
        TestServer.answered();
        // The long press on the member's own first note shows a confirm dialog; confirming leaves
        // two rows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("Valjibhai Premjibhai Trivedi", text(rows(deaths, 2).getChildAt(0), R.id.txtName));
    }

    @Test
    public void notifiedUpcomingEventOpensItsDetail() {
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("by_notification", true).putExtra("open_ac", "upcoming").putExtra("news_id", "3");
        UpcomingActivity upcoming = open(Robolectric.buildActivity(MainActivity.class, notified).setup().get(), UpcomingActivity.class);
        // Peeking does not consume the intent, so next() below still finds the detail start.
        TestServer.idleUntil(() -> shadowOf(upcoming).peekNextStartedActivity() != null);
        News news = (News) next(upcoming, NewsDetailActivity.class).getSerializableExtra("newsObj");
        assertEquals("Snehmilan 2025", news.getNewsTitle());
        // Behind the opened detail, the list still loads its two rows.
        assertEquals(2, rows(upcoming, 2).getCount());
    }

    @Test
    public void memberNewsFeedOpensAndAddsNews() {
        HomeActivity home = memberHome();
        tap(home, R.id.tileNews);
        // In the member home the news feed is a fragment, so the list is found among the home's
        // own views.
        rows(home, 4).getChildAt(0).findViewById(R.id.relNews).performClick();
        next(home, NewsDetailActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_addnews);
        AddNews form = open(home, AddNews.class);
        ((EditText) form.findViewById(R.id.txtTitle)).setText("Youth cricket tournament");
        ((EditText) form.findViewById(R.id.txtCity)).setText("Jamnagar");
        ((EditText) form.findViewById(R.id.txtDescription)).setText("Teams of every town can register.");
        form.findViewById(R.id.btnAddNews).performClick();
        TestServer.idleUntil(form::isFinishing);
        assertEquals("News added.", ShadowToast.getTextOfLatestToast());

        // After popping back, tapping the tile again reloads the feed with five rows, the new item
        // first under the general category.
        home.getSupportFragmentManager().popBackStackImmediate();
        tap(home, R.id.tileNews);
        View row = rows(home, 5).getChildAt(0);
        assertEquals("Youth cricket tournament", text(row, R.id.txtNewTitle));
        assertEquals("general news", text(row, R.id.txtNewsCategory));
    }

    @Test
    public void memberUpcomingNotificationOpensTheNotifiedItemOnce() {
        SignInTest.signIn("9825011111", "ramesh123");
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("by_notification", true).putExtra("load_fg", "upcoming").putExtra("news_id", "4");
        // With load_fg set to upcoming, the home shows the upcoming list as a fragment and opens
        // item 4 from it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, notified).setup().get();
        // scrolled to its end, the list loads its next (empty) page; only the first reply opens
        // the detail
        rows(home, 2).setSelection(1);
        // A one-second wall-clock wait through idleUntil keeps the looper and server working while
        // the next-page reply arrives, since there is no row count to wait for.
        long end = System.currentTimeMillis() + 1000;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
        List<Integer> opened = new ArrayList<>();
        // Detail starts are collected by id, so a second open of item 4 after the empty page would
        // make the list longer than one.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.hasExtra("newsObj")) {
                opened.add(((News) i.getSerializableExtra("newsObj")).getNewsId());
            }
        }
        assertEquals(List.of(4), opened);
    }

    @Test
    public void memberAddsViewsAndDeletesADeathNote() throws Exception {
        ActivityController<HomeActivity> c = MemberHomeTest.home("9825011111", "ramesh123");
        HomeActivity home = c.get();
        TestServer.idleUntil(() -> shown(home) instanceof FgHome);
        tap(home, R.id.tileDeathNotes);
        rows(home, 3);
        // back from the background, the add item is still offered
        c.pause().stop().restart().start().resume();
        // menu() has the activity and its fragments build the menu again, so the check reflects
        // the state after returning from the background.
        assertTrue(MemberHomeTest.menu(home).findItem(R.id.menu_add).isVisible());
        rows(home, 3).findViewById(R.id.btnadddathnote).performClick();
        TestServer.idleUntil(() -> shown(home) instanceof FgAddDathNews);
        View form = shown(home).getView();
        ((EditText) form.findViewById(R.id.txtname)).setText("Lakshmiben Mohanlal Vyas");
        ((EditText) form.findViewById(R.id.txtage)).setText("79");
        ((EditText) form.findViewById(R.id.txtcity)).setText("Morbi");
        ((EditText) form.findViewById(R.id.txtnativeplace)).setText("Tankara");
        ((EditText) form.findViewById(R.id.txtmembername)).setText("Ramesh Joshi");
        ((EditText) form.findViewById(R.id.txtMobile1)).setText("9825011111");
        form.findViewById(R.id.btndathdate).performClick();
        // The date dialog appears asynchronously, so the test polls for it before using it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: month 2 is March, so 7 March 2025 reads back as 7-3-2025,
        // without zero padding.
        date.updateDate(2025, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> !date.isShowing());
        assertEquals("7-3-2025", text(form, R.id.btndathdate));

        // the photo: picked, then cropped by the stand-ins
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(R.id.img_photo).performClick();
        // The picked image is a temporary copy of a bundled test image, so the picker result
        // points at a readable file URI.
        File picked = File.createTempFile("picked", ".png");
        Files.copy(Path.of("stubs/server/images/death1.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Answering the picker's request with that URI makes the home start the crop screen for a
        // result next.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        // The crop screen runs from the home's intent, and its result code and data are handed
        // back to the home as the crop result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        form.findViewById(R.id.btnadddathnews).performClick();
        TestServer.idleUntil(() -> shown(home) instanceof FgDathnews);
        assertEquals("Death note added.", ShadowToast.getTextOfLatestToast());

        // back on the list the new note comes first, with its uploaded photo
        ListView list = rows(home, 4);
        // The new note's row shows the chosen date as 07-03-2025, zero-padded and day first.
        assertEquals("અવસાન દિવસ: 07-03-2025", text(list.getChildAt(0), R.id.txtDate));
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestServer.idleUntil(() -> shown(home) instanceof FgDeathDetail);
        assertEquals("Lakshmiben Mohanlal Vyas", text(shown(home).getView(), R.id.txtName));
        // The detail fragment's data argument is JSON; fetching its img URL shows the photo was
        // uploaded and is served back.
        String img = new JSONObject(shown(home).getArguments().getString("data")).getString("img");
        assertTrue(new URL(img).openConnection().getInputStream().readAllBytes().length > 0);
        // shared as a picture of the note, through the app's file provider
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent shared = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // Reading the content URI through the resolver shows the file provider hands out the
        // picture's bytes.
        assertTrue(home.getContentResolver().openInputStream(picture).readAllBytes().length > 0);
        // Popping back returns to the list; the list variable still refers to that same ListView.
        home.getSupportFragmentManager().popBackStackImmediate();

        // a note of another member offers no delete; one's own is deleted after confirming
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
        // For another member's note the latest dialog is not a confirm dialog, so nothing can be
        // confirmed.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // For the member's own note at position 0 the listener consumes the press and shows the
        // confirm dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The same list reloads to three rows, so the note that was first before the add is first
        // again.
        TestServer.idleUntil(() -> list.getCount() == 3);
        assertEquals("Death note deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("Jayaben Dhanjibhai Joshi", text(rows(home, 3).getChildAt(0), R.id.txtName));
    }
}
