/*
 * Tests the team screens, where each team is listed by year with its members, and provides static
 * helpers that GalleryTest also imports. The helpers idle through TestServer until the
 * content_frame fragment or a list reaches the expected state, build fresh row views, and start
 * the next activity from its intent. One test lets a guest browse teams by year and open a member.
 * Another shows a stored team while server replies are held back. The rest check that a member's
 * edit rights follow who created a team, and walk a creator through adding, editing and deleting
 * teams and team members.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.model.UserProfile;

import java.util.concurrent.CountDownLatch;

import lib.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Fragment transactions don't apply at once, so this idles until content_frame holds an
     * instance of type and then returns that fragment.
     */
    static Fragment shown(FragmentActivity a, Class<?> type) {
        TestServer.idleUntil(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The list's rows as its adapter draws them (a footer, if any, left out). */
    static ListView list(Fragment fg, int rows) {
        // Footer views count in the adapter but aren't data rows; for example, 2 teams plus one
        // footer gives an adapter count of 3 and still matches rows 2.
        ListView list = fg.getView().findViewById(R.id.listTeam);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row for that position each time, so
        // clicks on it run that position's listeners without touching the on-screen view.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fails if the next started activity is of another class; builds the activity from the started
     * intent through setup so it gets the same extras.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AppCompat AlertDialog;
     * MemberDetailsTest has its own version for the framework dialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void guestBrowsesTeamsByYearAndOpensAMemberProfile() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_group).performClick();
        GroupActivity groups = next(main, GroupActivity.class);
        Fragment fg = shown(groups, FgGroup.class);
        ListView teams = list(fg, 2);
        assertEquals("Shikshan Samiti", text(row(teams, 0), R.id.txtMemName));
        // Guests get no add/delete controls on a team row.
        assertEquals(View.GONE, row(teams, 0).findViewById(R.id.rel_add_del).getVisibility());
        ((Spinner) fg.getView().findViewById(R.id.spinYears)).setSelection(1);
        teams = list(fg, 1);
        assertEquals("Yuva Mandal", text(row(teams, 0), R.id.txtMemName));

        row(teams, 0).findViewById(R.id.rl_main).performClick();
        ListView members = list(shown(groups, FgOurTeam.class), 2);
        // A member without a profile only gives a toast; the first member opens ViewMemberProfile
        // with the UserProfile passed as the serializable "member" extra.
        row(members, 1).findViewById(R.id.rl_main).performClick();
        assertEquals("Profile isn't available", ShadowToast.getTextOfLatestToast());
        row(members, 0).findViewById(R.id.rl_main).performClick();
        Intent profile = shadowOf(groups).getNextStartedActivity();
        assertEquals(ViewMemberProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("Kunal", ((UserProfile) profile.getSerializableExtra("member")).getFname());

        // Back from the members list returns to the team list.
        groups.onBackPressed();
        shown(groups, FgGroup.class);
    }

    @Test
    public void olderTeamScreenListsTheStoredTeam() throws Exception {
        TestServer.start();
        // A stored team under one year key; with replies held, the single row can only come from
        // this stored data.
        PrefUtils.setTeam(RuntimeEnvironment.getApplication(), "{\"data\": {\"2016-2017\": [{\"uid\": 3, \"fname\": \"Kunal\"}]}}");
        CountDownLatch unanswered = TestServer.holdReplies();
        try {
            ListView team = Robolectric.buildActivity(GroupDetailActivity.class).setup().get().findViewById(R.id.listTeam);
            assertEquals(1, team.getCount());
        } finally {
            // Released in finally so the held replies can't stall later tests even if the
            // assertion fails.
            unanswered.countDown();
        }
        TestServer.answered();
    }

    static Fragment groupsTile(HomeActivity home) {
        shown(home, FgHome.class).getView().findViewById(R.id.tileGroups).performClick();
        return shown(home, FgGroup.class);
    }

    @Test
    public void memberWithoutRightsMayChangeOnlyTheTeamHeCreated() {
        HomeActivity home = MemberHomeTest.home("9426022221", "hasmukh123").get();
        FgGroup fg = (FgGroup) groupsTile(home);
        ListView teams = list(fg, 2);
        // This member gets no add button, but does get edit/delete on row 0 and not on row 1.
        assertEquals(View.GONE, fg.btnaddgroup.getVisibility());
        assertEquals(View.VISIBLE, row(teams, 0).findViewById(R.id.rel_add_del).getVisibility());
        assertEquals(View.GONE, row(teams, 1).findViewById(R.id.rel_add_del).getVisibility());
    }

    @Test
    public void creatorAddsEditsAndDeletesATeam() {
        HomeActivity home = MemberHomeTest.home("9825011111", "ramesh123").get();
        list(groupsTile(home), 2);
        shadowOf(home).clickMenuItem(R.id.menu_add);
        // menu_add starts AddGroup; save is followed by an idle until the screen finishes.
        AddGroup add = next(home, AddGroup.class);
        ((EditText) add.findViewById(R.id.etgroupname)).setText("Mahila Mandal");
        ((EditText) add.findViewById(R.id.etcontactno)).setText("9825011112");
        ((EditText) add.findViewById(R.id.etcity)).setText("Gondal");
        add.findViewById(R.id.btnsavegroup).performClick();
        TestServer.idleUntil(add::isFinishing);

        // Popping back to FgHome and tapping the tile again reloads the list, which then has the
        // new team at index 2.
        home.getSupportFragmentManager().popBackStackImmediate();
        ListView teams = list(groupsTile(home), 3);
        assertEquals("Gondal", text(row(teams, 2), R.id.txtNative));
        // The edit icon opens AddGroup filled with the team's details; only the city changes.
        row(teams, 2).findViewById(R.id.recEdit).performClick();
        AddGroup edit = next(home, AddGroup.class);
        assertEquals("Mahila Mandal", ((EditText) edit.findViewById(R.id.etgroupname)).getText().toString());
        ((EditText) edit.findViewById(R.id.etcity)).setText("Rajkot");
        edit.findViewById(R.id.btnsavegroup).performClick();
        TestServer.idleUntil(edit::isFinishing);

        home.getSupportFragmentManager().popBackStackImmediate();
        teams = list(groupsTile(home), 3);
        assertEquals("Rajkot", text(row(teams, 2), R.id.txtNative));
        // Delete asks for confirmation first; after the toast the list in content_frame goes back
        // to 2 rows.
        row(teams, 2).findViewById(R.id.recDelete).performClick();
        confirm();
        TestServer.idleUntil(() -> "Sangathan removed.".equals(ShadowToast.getTextOfLatestToast()));
        list(home.getSupportFragmentManager().findFragmentById(R.id.content_frame), 2);
    }

    @Test
    public void creatorPicksAddsEditsAndRemovesTeamMembers() {
        // The controller is kept so pause().resume() can refresh the members list after each
        // AddGroupMember screen finishes.
        ActivityController<HomeActivity> c = MemberHomeTest.home("9825011111", "ramesh123");
        HomeActivity home = c.get();
        ListView teams = list(groupsTile(home), 2);
        row(teams, 1).findViewById(R.id.rl_main).performClick();
        Fragment team = shown(home, FgOurTeam.class);
        list(team, 2);

        shadowOf(home).clickMenuItem(R.id.menu_addnews);
        AddGroupMember add = next(home, AddGroupMember.class);
        // Saving before picking a member sets an error on the member field instead of saving.
        add.findViewById(R.id.btnsavemember).performClick();
        assertEquals("Please select a member", ((TextView) add.findViewById(R.id.txtMember)).getError().toString());
        // The member field starts SearchAddGroupMember for a result; it is built from that intent,
        // searched, and its first row tapped.
        add.findViewById(R.id.txtMember).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        SearchAddGroupMember search = Robolectric.buildActivity(SearchAddGroupMember.class, pick).setup().get();
        ((EditText) search.findViewById(R.id.member_name)).setText("trivedi");
        search.findViewById(R.id.btnSelect).performClick();
        ListView found = search.findViewById(R.id.lv_search);
        TestServer.idleUntil(() -> found.getAdapter() != null);
        row(found, 0).findViewById(R.id.relMember).performClick();
        // The search screen's result is passed back to the add screen, which then shows the chosen
        // member's full name.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Trivedi Hasmukh Valjibhai", text(add.getWindow().getDecorView(), R.id.txtMember));
        ((EditText) add.findViewById(R.id.etdesignation)).setText("Salahkar");
        add.findViewById(R.id.btnsavemember).performClick();
        TestServer.idleUntil(add::isFinishing);

        c.pause().resume();
        ListView members = list(team, 3);
        assertEquals("Salahkar", text(row(members, 2), R.id.txtMemDesignation));
        row(members, 1).findViewById(R.id.recEdit).performClick();
        AddGroupMember edit = next(home, AddGroupMember.class);
        ((EditText) edit.findViewById(R.id.etdesignation)).setText("Up-pramukh");
        edit.findViewById(R.id.btnsavemember).performClick();
        TestServer.idleUntil(edit::isFinishing);
        c.pause().resume();
        assertEquals("Up-pramukh", text(row(list(team, 3), 1), R.id.txtMemDesignation));

        // Uses the row from the list view found earlier, which the same fragment keeps; deleting
        // row 2 after confirming brings the list back to 2 rows.
        row(members, 2).findViewById(R.id.recDelete).performClick();
        confirm();
        list(team, 2);
        assertEquals("Member removed.", ShadowToast.getTextOfLatestToast());
        // and stays removed when the screen comes back
        c.pause().resume();
        list(team, 2);
    }
}
