/*
 * Drives the app's photo gallery screens in Robolectric against the local stub server that
 * TestServer starts, asserting what each screen shows and which activity it opens next. A guest is
 * sent to login, while a signed-in user goes from the album grid to an album's thumbnails and on
 * to a full-screen pager. The admin tests add, edit and remove an album, with its cover picture
 * passed through uCrop. Other tests cover an empty gallery and a gallery refresh answered with an
 * error. Some tests point the static URL fields of Common elsewhere and restore them in a finally
 * block, because those fields are shared by every later test.
 */
package com.sytano.kathirajgordirectory;

import static com.sytano.kathirajgordirectory.GroupsTest.next;
import static com.sytano.kathirajgordirectory.GroupsTest.shown;
import static com.sytano.kathirajgordirectory.GroupsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.UCropActivity;

import common.Common;
import common.RequestMakerBg;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import lib.PrefUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Finds the gallery grid in the fragment's view and idles until its adapter is set and it
     * reports count items. The adapter check matters when count is 0, because an AdapterView with
     * no adapter also reports 0 and would pass before any data arrived.
     */
    static AbsListView albums(Fragment fg, int count) {
        AbsListView grid = fg.getView().findViewById(R.id.gridGallery);
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getCount() == count);
        return grid;
    }

    @Test
    public void signedInUserOpensAnAlbumAndItsPhotosFullScreen() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As a guest, tapping the gallery tile only shows a toast and starts
        // PassengerLoginActivity.
        main.findViewById(R.id.rl_gellary).performClick();
        assertEquals("Please Login to view photos", ShadowToast.getTextOfLatestToast());
        assertEquals(PassengerLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SignInTest.signIn("9426022221", "hasmukh123");
        // A new MainActivity is built after signing in so it starts in the signed-in state;
        // clearing the queue leaves the tile tap's intent as the next one next() reads.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_gellary).performClick();
        GalleryAllActivity all = next(main, GalleryAllActivity.class);
        AbsListView grid = all.findViewById(R.id.gridGallery);
        TestServer.idleUntil(() -> grid.getCount() == 2);
        assertEquals("Navratri 2024", text(grid.getAdapter().getView(0, null, grid), R.id.txtGalName));
        // Tapping album 0 opens its thumbnails with the album name as the title; tapping thumbnail
        // 1 then opens the pager at item 1 of 3.
        shadowOf(grid).performItemClick(0);

        GalleryThumbActivity thumbs = next(all, GalleryThumbActivity.class);
        assertEquals("Navratri 2024", thumbs.getTitle().toString());
        AbsListView photos = thumbs.findViewById(R.id.gridThumb);
        assertEquals(3, photos.getCount());
        shadowOf(photos).performItemClick(1);
        FullScreenViewActivity full = next(thumbs, FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void calendarOpensAtTheAskedMonth() throws Exception {
        JSONArray photos = new JSONArray();
        // Thirteen identical photo entries go into the intent as a JSON string, with position 3 as
        // the month to open.
        for (int i = 0; i < 13; i++) {
            photos.put(new JSONObject().put("item_path", TestServer.start().baseUrl() + "images/gallery1.png"));
        }
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), CalenderTabActivity.class)
                .putExtra("photos", photos.toString()).putExtra("position", 3);
        CalenderTabActivity calendar = Robolectric.buildActivity(CalenderTabActivity.class, opened).setup().get();
        // Both the pager and the month tabs must land on index 3.
        assertEquals(3, ((ViewPager) calendar.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(3, ((TabLayout) calendar.findViewById(R.id.month)).getSelectedTabPosition());
    }

    @Test
    public void adminAddsEditsAndRemovesAnAlbum() throws Exception {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        // From the public gallery a tapped album opens with tag "main"; menu_add then switches to
        // the admin's own list (FgMyGallery), and a second menu_add opens the add form.
        shown(home, FgHome.class).getView().findViewById(R.id.tileGallery).performClick();
        shadowOf(albums(shown(home, FgGallery.class), 2)).performItemClick(1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("main", open.getStringExtra("tag"));
        shadowOf(home).clickMenuItem(R.id.menu_add);
        albums(shown(home, FgMyGallery.class), 2);

        shadowOf(home).clickMenuItem(R.id.menu_add);
        Fragment add = shown(home, FgGalleryAdd.class);
        ((EditText) add.getView().findViewById(R.id.ettitle)).setText("Holi 2025");
        // Saving with a title but no picture is refused with a toast.
        add.getView().findViewById(R.id.btnsavegroup).performClick();
        assertEquals("છબી પસંદ કરો", ShadowToast.getTextOfLatestToast());
        // Permissions are granted before the image tap so that the tap goes on to start the
        // picker, whose intent is read next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        add.getView().findViewById(R.id.iv_image1).performClick();
        // A stub photo is copied into the cache dir and returned as the picker's result; the app
        // then starts uCrop, which is built with that intent and has its result fed back to home.
        File picked = new File(home.getCacheDir(), "picked.png");
        Files.copy(Path.of("stubs/server/images/photo1.png"), picked.toPath());
        Intent pick = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(home).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        add.getView().findViewById(R.id.btnsavegroup).performClick();

        // The save adds a third album, and its stored cover URL must download non-empty bytes.
        AbsListView list = albums(shown(home, FgMyGallery.class), 3);
        assertEquals("Album saved.", ShadowToast.getTextOfLatestToast());
        String cover = PrefUtils.getGallery(home).get(2).getString("gal_cover");
        assertTrue(new URL(cover).openStream().readAllBytes().length > 0);
        // The edit icon on row 2 reopens the form with the saved title; only the title changes,
        // and the cover URL must stay the same.
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_edit).performClick();
        Fragment edit = shown(home, FgGalleryAdd.class);
        EditText title = edit.getView().findViewById(R.id.ettitle);
        assertEquals("Holi 2025", title.getText().toString());
        title.setText("Holi Utsav 2025");
        edit.getView().findViewById(R.id.btnsavegroup).performClick();

        list = albums(shown(home, FgMyGallery.class), 3);
        assertEquals("Holi Utsav 2025", PrefUtils.getGallery(home).get(2).getString("gal_name"));
        assertEquals(cover, PrefUtils.getGallery(home).get(2).getString("gal_cover"));
        // A row tapped in the admin's list opens with tag "child", not the "main" tag used by the
        // public grid.
        shadowOf(list).performItemClick(2);
        assertEquals("child", shadowOf(home).getNextStartedActivity().getStringExtra("tag"));
        // a delete the server never gets is reported, and the album comes back
        String remove = Common.URL_Remove_Gallery_Album;
        // Port 0 takes any free port; stopping the server at once leaves the delete URL pointing
        // at a port with nothing listening.
        StubServer down = StubServer.start(0);
        Common.URL_Remove_Gallery_Album = down.baseUrl() + "remove_gallery_album";
        down.stop();
        try {
            list.getAdapter().getView(2, null, list).findViewById(R.id.iv_delete).performClick();
            TestServer.idleUntil(() -> "Network error. Couldn't remove album.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even if the wait fails, so later tests reach the real delete endpoint.
            Common.URL_Remove_Gallery_Album = remove;
        }
        // After the failed delete the list still holds 3 albums.
        list = albums(shown(home, FgMyGallery.class), 3);
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_delete).performClick();
        // The count drops to 2 before the server's answer, whose toast is only awaited afterwards.
        assertEquals(2, list.getCount());
        TestServer.idleUntil(() -> "Album removed.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminMayAddAnAlbumToAnEmptyGallery() throws Exception {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        for (String album : new String[] {"1", "2"}) {
            // Both albums are removed directly through RequestMakerBg with an empty callback, so
            // the gallery screen first opens with nothing to show.
            new RequestMakerBg(reply -> {}, List.of(new BasicNameValuePair("uid", "1"),
                    new BasicNameValuePair("gal_id", album)), home).execute(Common.URL_Remove_Gallery_Album);
        }
        TestServer.answered();
        shown(home, FgHome.class).getView().findViewById(R.id.tileGallery).performClick();
        albums(shown(home, FgGallery.class), 0);
        TestServer.answered();
        // Even with no albums the admin's add item stays visible.
        assertTrue(MemberHomeTest.menu(home).findItem(R.id.menu_add).isVisible());
    }

    @Test
    public void cachedAlbumsStayOpenAfterAnErrorReply() {
        HomeActivity home = MemberHomeTest.home("9426022221", "hasmukh123").get();
        shown(home, FgHome.class).getView().findViewById(R.id.tileGallery).performClick();
        albums(shown(home, FgGallery.class), 2);
        // Going back to FgHome lets the next tile tap create a fresh FgGallery that loads again.
        home.getSupportFragmentManager().popBackStackImmediate();
        // the next visit is answered with an error (the admins' list, refused to a member)
        String gallery = Common.URL_GALLERY;
        // A member asking for the admins' list gets an error reply, which makes the refresh fail.
        Common.URL_GALLERY = Common.URL_Manage_Get_Gallery;
        AbsListView grid;
        try {
            shown(home, FgHome.class).getView().findViewById(R.id.tileGallery).performClick();
            // The two albums loaded on the first visit must still show after the error.
            grid = albums(shown(home, FgGallery.class), 2);
            TestServer.idleUntil(() -> "You can't manage the gallery.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Common.URL_GALLERY = gallery;
        }
        shadowOf(grid).performItemClick(1);
        // The tapped album's JSON, passed as galJSON, still holds the cached album.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("galJSON").contains("Snehmilan 2025"));
    }
}
