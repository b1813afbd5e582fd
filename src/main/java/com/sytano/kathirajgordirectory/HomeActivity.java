/*
 * Hosts the main screen after login: a navigation drawer whose eleven rows map by position to
 * fragments, other activities, share or browser intents, or logout, with an advertisement slider
 * above a content frame. onCreate builds the slider from cached ad JSON, fills the drawer and
 * shows FgHome. When launched from a notification, it may then switch to a news fragment or open
 * the death-news activity. It widens the drawer's edge-swipe strip by reflection and calls
 * getInit. getInit posts the stored uid and password with device and version data; its callback
 * refreshes the stored profile and many preference flags, may end the screen, and rebuilds the
 * slider. Fragment swaps go through replaceFragment, which reuses back-stack entries named after
 * the fragment class, and Back closes the drawer, pops fragments, then needs a second press within
 * two seconds to exit.
 */
package com.sytano.kathirajgordirectory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.app.model.UserProfile;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.sytano.kathirajgordirectory.Activity.MyBioDataList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import db.DatabaseHelper;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are public static, so objUser, loadFg, restart and the slider views can be read
 * and set without an instance, and they outlive any single activity instance.
 */
public class HomeActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    public ActionBarDrawerToggle mDrawerToggle;
    NavArrayAdapter navAdp;
    /**
     * Holds this activity as a Context so anonymous listeners and callbacks can pass it without
     * writing HomeActivity.this.
     */
    Context context = this;
    /**
     * Set by the first Back press at the root and cleared 2000 ms later by a posted runnable; a
     * second press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Delay in milliseconds between a drawer tap and the navigation it triggers, so the drawer
     * close started in the same tap begins before the new content is swapped in.
     */
    public static int NAVDRAWER_LAUNCH_DELAY = 200;
    Handler mHandler;
    /**
     * Current user: loaded from PrefUtils in onCreate, replaced by getInit and password-change
     * responses, and set to null on logout. The change-password check compares the typed old
     * password against it.
     */
    public static UserProfile objUser;
    /**
     * Read in onResume, where the value "search" swaps in FgMemberSearch. It is not cleared in
     * this class, so every later resume calls replaceFragment again while it stays "search".
     */
    public static String loadFg;
    /**
     * When true at onResume, the activity relaunches MainActivity on a cleared task, finishes, and
     * resets the flag to false.
     */
    public static boolean restart;
    /**
     * Backing store for the static profile and key/value helpers below; each of them dereferences
     * it, so it must be assigned before any of them runs.
     */
    static SharedPreferences prefs;
    ImageLoader imageLoader;
    /**
     * Universal Image Loader options: cache in memory and on disk, and show default_ad while
     * loading, for an empty URI and on failure.
     */
    DisplayImageOptions options;

    //slider_view_start
    public static SliderLayout slider;
    public static PagerIndicator sliderIndicator;
    /**
     * Last parsed ad array; each element supplies a slide_image and a slide_url string.
     */
    JSONArray jsonArrayadvertise = null;
    /**
     * Parallel lists: index i of both comes from ad i, so an image and its link stay paired by
     * position.
     */
    ArrayList<String> arrayList_slide_image;
    ArrayList<String> arrayList_slide_url;
    //slider_view_end

    Response_string<String> respPwd;

    /**
     * Label of the screen last chosen, updated next to most navigations ("home", "profile",
     * "family", "news", "upcoming", "death", "member_search").
     */
    String currentFg = "home";

    /**
     * Wrapper over stored settings: cached ad JSON, share text, social URLs, the login flag and
     * the flags written by getInit.
     */
    SharedPreferencesClass sharedPreferencesClass;

    /**
     * Network check used before the password-change request; getInit builds its own local
     * instance.
     */
    ConnectionDetector cd;

    /**
     * Order matters here: setContentView runs before any findViewById, and the slider views and
     * sharedPreferencesClass exist before setadvertise reads them. The home fragment is committed
     * before a notification extra may replace it, and the drawer is set up before the first-launch
     * check opens it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the Mint session before the window flags and the layout are set up.
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);

        // FLAG_SECURE blocks screenshots and blanks the recent-apps preview for this window when
        // the Common switch is on.
        if (Common.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_home);
        // Registers this launch with AppRate and may show the rate dialog at once.
        setRating();
        Common.isStoragePermissionGranted(HomeActivity.this);

        cd=new ConnectionDetector(context);
        sharedPreferencesClass = new SharedPreferencesClass(context);


        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_ad)
                .showImageOnFail(R.drawable.default_ad)
                .showImageOnLoading(R.drawable.default_ad)
                .build();

        //slider_events
        slider = (SliderLayout) findViewById(R.id.slider);
        sliderIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        // Uses the indicator from the layout instead of the slider's built-in one, so setadvertise
        // can show or hide both views together.
        slider.setCustomIndicator(sliderIndicator);
        arrayList_slide_image = new ArrayList<String>();
        arrayList_slide_url = new ArrayList<String>();
        // Fills the slider from cached ad JSON now; getInit calls setadvertise again when fresh
        // ads arrive.
        setadvertise();

        //slider_view_end


        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_logo);

        // Handler on the main thread, used to delay drawer navigation until after the close
        // starts.
        mHandler = new Handler();

        // Loads the cached profile so the drawer header and the password check have data before
        // getInit replies.
        objUser = PrefUtils.getUserDetails(context);
        //  Get resources and other params as usual
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // Row labels, where position is the contract: goToNavDrawerItem and
        // NavArrayAdapter.getView both switch on the same indices 0 to 10. Inserting or reordering
        // a row must change all three places together.
        ArrayList<String> values = new ArrayList<String>();
        values.add("Profile");
        values.add("Home");
        values.add("મારી વિગતો");
        values.add("મારો પરિવાર");
        values.add("મારો બાયો ડેટા");
        values.add("પસંદગી ના સભ્યો");
        values.add("આમંત્રણ આપો");
        values.add("Facebook");
        values.add("Youtube");
        values.add("સૂચનો");
        values.add("Logout");

        navAdp = new NavArrayAdapter(context, values);
        mDrawerList.setAdapter(navAdp);

        // Marks Home (index 1) as checked to match the FgHome committed below, so getView paints
        // that row with the selected background.
        mDrawerList.setItemChecked(1, true);


        // Legacy toggle that ties the Up button to the drawer; the two overrides only call super.
        mDrawerToggle = new ActionBarDrawerToggle(this,                    /* host Activity */
                mDrawerLayout,           /* DrawerLayout object */
                R.drawable.img_logo,    /* nav drawer icon to replace 'Up' caret */
                R.string.app_name,  /* "open drawer" description */
                R.string.app_name  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        //  Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the home_logo indicator set earlier with the menu icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_icon);
        // A tap checks the row and closes the drawer at once, then navigates after
        // NAVDRAWER_LAUNCH_DELAY; i is final so the runnable can capture it.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNavDrawerItem(i);
                    }
                }, NAVDRAWER_LAUNCH_DELAY);

                mDrawerList.setItemChecked(i, true);
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        //start_with_home
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
        FgHome fgTab = new FgHome();
        ft.replace(R.id.content_frame, fgTab).commit();
        currentFg = "home";

        //by_notification_call
        Bundle bundle = getIntent().getExtras();

        // Notification launches carry by_notification and load_fg: "death" opens DathNewsActivity
        // with all the extras, "news" shows the general feed, and any other value shows the
        // upcoming feed. A news_id, when present, is passed to the feed. load_fg must be present,
        // since equals is called on its value.
        if ((bundle != null) && bundle.containsKey("by_notification")) {
            if (bundle.getString("load_fg").equals("death")) {
                currentFg = "death";
                //Open Death Activity
                Intent i = new Intent(context, DathNewsActivity.class);
                i.putExtras(bundle);
                // The activity is started over this one, so the home fragment stays underneath.
                context.startActivity(i);

            } else if (bundle.getString("load_fg").equals("news")) {
                Fragment fg = new FgNewsFeed();
                Bundle args = new Bundle();
                args.putString("category", "general");

                if (bundle.containsKey("news_id")) {
                    args.putString("news_id", bundle.getString("news_id"));
                }

                fg.setArguments(args);
                replaceFragment(fg);
                currentFg = "news";
            } else {
                Fragment fg = new FgNewsFeed();
                Bundle args = new Bundle();
                args.putString("category", "upcoming");
                if (bundle.containsKey("news_id")) {
                    args.putString("news_id", bundle.getString("news_id"));
                }
                fg.setArguments(args);
                replaceFragment(fg);
                currentFg = "upcoming";
            }
        }


        refreshTitle();

        // Reads DrawerLayout's private left ViewDragHelper and its mEdgeSize, then sets the size
        // to five times its value, e.g. an edge of 20 px becomes 100 px, so the drawer opens from
        // a wider strip. These are internal library fields; if either is absent the exception is
        // printed and the default edge stays.
        try {
            Field mDragger = mDrawerLayout.getClass().getDeclaredField("mLeftDragger");//mRightDragger for right obviously
            mDragger.setAccessible(true);
            ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(mDrawerLayout);

            Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
            mEdgeSize.setAccessible(true);
            int edge = mEdgeSize.getInt(draggerObj);

            mEdgeSize.setInt(draggerObj, edge * 5); // widen the edge swipe area
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initialised starts false for each new instance and only a successful getInit reply sets
        // it, so onCreate always makes this call.
        if (!initialised)
            getInit();

        // On the first launch the drawer opens once to show its entries, and the flag is cleared
        // so later launches skip this.
        if (PrefUtils.isFirstTime(context)) {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.START);
                PrefUtils.markFirstTime(context, false);
            }
        }
    }

    /**
     * Set true at the end of a successful getInit reply; it guards the call in onCreate.
     */
    boolean initialised = false;
    /**
     * Shows the slider only when Common.adStatus allows ads and cached slide JSON exists;
     * otherwise slider and indicator are both hidden. The cached string is parsed as a JSON array,
     * all slides are replaced with one DefaultSliderView per element, and the image and url lists
     * are rebuilt and written back. If parsing fails, the error is printed and the slider stays
     * visible with the slides it already held, since removeAllSliders has not run yet.
     */
    private void setadvertise() {

        if (Common.adStatus(context)) {
            if (sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
                slider.setVisibility(View.GONE);
                sliderIndicator.setVisibility(View.GONE);
            } else {
                try {
                    slider.setVisibility(View.VISIBLE);
                    sliderIndicator.setVisibility(View.VISIBLE);
                    jsonArrayadvertise = new JSONArray(sharedPreferencesClass.getSlide_image() + "");

                    // Clears first because getInit calls this method again, and adding alone would
                    // stack duplicate slides.
                    slider.removeAllSliders();
                    for (int ii = 0; ii < jsonArrayadvertise.length(); ii++) {
                        JSONObject ADS_DATA = jsonArrayadvertise.getJSONObject(ii);
                        Logger.e("ADS_DATA: " + ADS_DATA.optString("slide_image"));

                        DefaultSliderView sliderView = new DefaultSliderView(context);
                        // optString gives "" for an element with no slide_image, and that empty
                        // URL is still added as a slide.
                        sliderView.image(ADS_DATA.optString("slide_image"));
                        slider.addSlider(sliderView);
                    }


                    // Only a non-empty array rewrites the lists and preferences; a cached "[]"
                    // shows the slider with no slides and leaves the stored values as they were.
                    if (jsonArrayadvertise.length() > 0) {
                        arrayList_slide_image.clear();
                        arrayList_slide_url.clear();
                        for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                            JSONObject jsonObject = jsonArrayadvertise.getJSONObject(i);
                            String slide_image = jsonObject.optString("slide_image");
                            String slide_url = jsonObject.optString("slide_url");
                            arrayList_slide_image.add(slide_image);
                            arrayList_slide_url.add(slide_url);
                        }
                        // The image JSON is written back unchanged; Slide_url receives
                        // ArrayList.toString text such as "[u1, u2]", with the elements unquoted.
                        sharedPreferencesClass.setSlide_image("" + jsonArrayadvertise);
                        sharedPreferencesClass.setSlide_url("" + arrayList_slide_url);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            slider.setVisibility(View.GONE);
            sliderIndicator.setVisibility(View.GONE);
        }
    }


    /* *
     * Called when a particular item from the navigation drawer
     * is selected.
     * */
    void goToNavDrawerItem(int item) {
        // Maps a drawer position to its action, following the values list in onCreate. Positions 0
        // and 2 both open FgProfile, 4 starts MyBioDataList, 6 shares the stored text through a
        // chooser, 7 and 8 open stored URLs with ACTION_VIEW, and 10 logs out. An index with no
        // case does nothing beyond refreshTitle.
        switch (item) {
            case 0:
                replaceFragment(new FgProfile());
                currentFg = "profile";
                break;
            case 1:
                replaceFragment(new FgHome());
                currentFg = "home";
                break;
            case 2:
                replaceFragment(new FgProfile());
                currentFg = "profile";
                break;
            case 3:
                replaceFragment(new FgMyFamily());
                currentFg = "family";
                break;
            case 4:
                startActivity(new Intent(context, MyBioDataList.class));
                break;
            case 5:
                replaceFragment(new FgMyFavorite());
                currentFg = "family";
                break;
            case 6:
                //Share Application
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // Plain-text share whose body is the share text kept in preferences; the chooser
                // lets the user pick any app that accepts ACTION_SEND.
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, sharedPreferencesClass.getShare_text_Pref());
                startActivity(Intent.createChooser(i, "Share using"));
                break;
            case 7:
                // Uri.parse does not validate, so an empty or malformed stored URL reaches
                // startActivity, which throws ActivityNotFoundException when no app can handle it.
                Uri uri= Uri.parse(sharedPreferencesClass.getFb_url_Pref());
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case 8:
                Uri uriYoutube= Uri.parse(sharedPreferencesClass.getYoutube_url_Pref());
                startActivity(new Intent(Intent.ACTION_VIEW,uriYoutube));
                break;

            case 9:
                replaceFragment(new FgContactUs());
                break;
            // Clears both login flags and the stored profile, deletes the locally cached members,
            // then starts MainActivity with CLEAR_TOP and NEW_TASK and finishes this activity. The
            // database is closed before leaving, so no handle outlives the screen.
            case 10:
                //Logout
                sharedPreferencesClass.setIsLogin("false");
                PrefUtils.markLoggedIn(context, false);
                PrefUtils.markFirstTime(context, false);
                PrefUtils.setUserDetails(context, null);
                objUser = null;
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                databaseHelper.deleteAllMembers();
                databaseHelper.closeDB();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
                break;
            // Change-password dialog built in code: three password fields stacked in a vertical
            // LinearLayout.
            case 66666:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The buttons get null listeners here and the positive one is rewired in onShow,
                // because the default handler dismisses the dialog on any click; the custom one
                // dismisses only after validation passes.
                builder.setPositiveButton("ok", null);
                builder.setNegativeButton("cancel", null);
                builder.setTitle("Change Password");

                final EditText oldPassword = new EditText(context);
                oldPassword.setHint("Old Password");
                oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                final EditText newPassword = new EditText(context);
                newPassword.setHint("New Password");
                newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                final EditText confirmPassword = new EditText(context);
                confirmPassword.setHint("Confirm Password");
                confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(oldPassword);
                layout.addView(newPassword);
                layout.addView(confirmPassword);
                builder.setView(layout);


                // Reply handler: a non-null success object holds the updated user, which replaces
                // objUser and the stored profile; otherwise the error string is toasted. Malformed
                // JSON is only printed.
                respPwd = new Response_string<String>() {
                    @Override
                    public void OnRead_response(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            if (!jsonObject.isNull(Common.SUCCESS)) {
                                Toast.makeText(HomeActivity.this.context, "Password has been changed", Toast.LENGTH_LONG).show();
                                Logger.e("09/05 change pass " + jsonObject.getJSONObject(Common.SUCCESS));
                                objUser = new UserProfile(jsonObject.getJSONObject(Common.SUCCESS));
                                PrefUtils.setUserDetails(context, objUser);
                            } else
                                Toast.makeText(HomeActivity.this.context, jsonObject.getString(Common.ERROR), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

                //create the AlertDialog
                final AlertDialog mAlertDialog = builder.create();

                // getButton returns the button only once the dialog is shown, so the listener is
                // attached in onShow.
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        //Use this to override the button properties.
                        Button posbutton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        posbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks run in order: old password present, equal to objUser's
                                // stored password, new and confirm non-blank after trim, then
                                // equal to each other. The old password is compared untrimmed
                                // while the new ones are trimmed, so a typed "abc " fails against
                                // a stored "abc". Only then are uid and the trimmed new password
                                // sent.
                                String old = oldPassword.getText().toString();
                                if (oldPassword.getText().toString().length() > 0) {
                                    if (objUser != null && old.equals(objUser.getPassword())) {
                                        if (newPassword.getText().toString().trim().equals(""))
                                            Toast.makeText(context, "Please enter new password", Toast.LENGTH_SHORT).show();
                                        else if (confirmPassword.getText().toString().trim().equals(""))
                                            Toast.makeText(context, "Please enter Confirm password", Toast.LENGTH_SHORT).show();
                                        else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim()))
                                            Toast.makeText(context, "Password mismatch", Toast.LENGTH_SHORT).show();
                                        else {
                                            // Building Parameters
                                            ArrayList<BasicNameValuePair> paramChangePassword = new ArrayList<BasicNameValuePair>();
                                            paramChangePassword.add(new BasicNameValuePair("uid", "" + objUser.getUid()));
                                            paramChangePassword.add(new BasicNameValuePair("new", newPassword.getText().toString().trim()));

                                            // The dialog closes only when the network is up;
                                            // otherwise it stays open with the typed values kept.
                                            if (cd.isConnectingToInternet()) {
                                                dialog.dismiss();
                                                new RequestMaker(respPwd, paramChangePassword, HomeActivity.this.context).execute(Common.URL_CHANGE_PASSWORD);
                                            } else {
                                                Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(context, "Old Password is wrong.", Toast.LENGTH_LONG).show();
                                    }
                                } else
                                    Toast.makeText(context, "Please enter old password", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                mAlertDialog.show();
                break;
        }
        refreshTitle();
    }

    /**
     * Uses the fragment's class name as both the transaction tag and the back-stack name. If an
     * entry with that name exists, popBackStackImmediate(tag, 0) pops everything above it, and the
     * new instance is dropped along with its arguments, such as a news_id. Otherwise, if no
     * fragment with that tag is attached, fg replaces content_frame with a fade and is pushed
     * under the tag. Example: Profile, then Family, then Profile pops Family and shows the earlier
     * Profile.
     */
    void replaceFragment(Fragment fg) {
        String tag = fg.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(tag, 0);

        if (!fragmentPopped && manager.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content_frame, fg, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(tag);
            ft.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Serialises objUser with Gson under the "UserProfile" key and writes it synchronously with
     * commit.
     */
    public static void saveUserProfile() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(objUser);
        prefsEditor.putString("UserProfile", json);
        prefsEditor.commit();
    }

    /**
     * Stores an empty string and sets objUser to a blank UserProfile rather than null.
     */
    public static void removeUserProfile() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("UserProfile", "");
        prefsEditor.commit();
        objUser = new UserProfile();
    }

    /**
     * Gson returns null for an empty string, so after removeUserProfile this leaves objUser null.
     */
    public static void loadUserProfile() {
        String strProfile = prefs.getString("UserProfile", "");
        Gson gson = new Gson();
        objUser = gson.fromJson(strProfile, UserProfile.class);
    }

    /**
     * Returns "" when the key is missing.
     */
    public static String getPref(String key) {
        return prefs.getString(key, "");
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    public static void setPref(String key, String val) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, val);
        prefsEditor.commit();
    }

    /**
     * Returns true without adding any items here, so the action bar gets no menu entries from this
     * method.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    void refreshTitle() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * restart takes priority: MainActivity is launched through the application context, which
     * requires FLAG_ACTIVITY_NEW_TASK, and the flag is reset. super.onResume runs last, after both
     * checks.
     */
    @Override
    public void onResume() {
        if (restart) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
            finish();
            restart = false;
        }


        if ((loadFg != null) && loadFg.equals("search")) {
            replaceFragment(new FgMemberSearch());
            currentFg = "member_search";
        }

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the soft keyboard for any action-bar item before handling it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

        // Handle action buttons
        switch (item.getItemId()) {
            // Up closes an open drawer; otherwise it pops one fragment if any is stacked, and with
            // an empty stack it opens the drawer.
            case android.R.id.home:
                //  If Side Drawer is opened then close the drawer
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.closeDrawers();
                else {
                    //  If previous fragment exists, go back to last Fragment transaction
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    else if (mDrawerLayout.isDrawerOpen(Gravity.START))
                        mDrawerLayout.closeDrawers();
                    else
                        mDrawerLayout.openDrawer(Gravity.START);
                }
                return true;
            // Toggles the drawer through a fresh lookup; break then continues to the toggle and
            // super handling below.
            case R.id.btnMenu:
                DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.closeDrawers();
                else
                    mDrawerLayout.openDrawer(Gravity.START);
                break;
        }

        //  Let the drawer toggle handle the item
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        //  Default back button logic is handled here
        if (item.getItemId() == android.R.id.home) {
            if (getSupportFragmentManager().popBackStackImmediate())
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Priority: an open drawer closes, otherwise a stacked fragment is popped, otherwise the first
     * press at the root arms doubleBackToExitPressedOnce for 2000 ms and a second press within
     * that window exits. Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500
     * ms only arm the flag twice.
     */
    @Override
    public void onBackPressed() {
        //  In case the drawer is open, close the drawer
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawers();

            //  If previous fragment exists, go back to last Fragment transaction
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawers();

        //  On Back Pressed two times from Default Feed, Close Application
        else {
            if (doubleBackToExitPressedOnce) {
                // super.onBackPressed finishes the activity; when ads are on, ExitAdActivity then
                // starts with NEW_TASK and CLEAR_TASK, so it replaces whatever was in its task.
                super.onBackPressed();

                if (Common.adStatus(context)) {
                    Intent i = new Intent(this, ExitAdActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
                finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            // The reset is posted on the main looper; no toast or other prompt is shown for the
            // first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    // Nav view Adapter
    private class NavArrayAdapter extends ArrayAdapter<String> {
        /**
         * Holds the same context the activity passes in; values is kept so getView can read labels
         * by position.
         */
        Context context;
        ArrayList<String> values;

        /**
         * The base class receives ly_drawer_item, but getView inflates its own rows, so that
         * layout id only matters to ArrayAdapter's own methods.
         */
        public NavArrayAdapter(Context context, ArrayList<String> values) {
            super(context, R.layout.ly_drawer_item, values);
            this.context = context;
            this.values = values;

        }

        /**
         * Inflates a fresh row on every call and ignores convertView. Position 0 uses
         * ly_drawer_first with the profile picture, a greeting and a settings icon; the others use
         * ly_drawer_item with an icon picked by position. The stored profile is read again for
         * each row, so the header shows the latest PrefUtils state whenever the list redraws.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String user_name = "";
            String password = "";
            UserProfile obj = PrefUtils.getUserDetails(context);
            if (obj != null) {
                user_name = obj.getFname().toString();
                password = obj.getPassword().toString();
            }

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;
            // Detached placeholder views keep the switch below from dereferencing null: for
            // position 0 rowImage stays a placeholder, and for the other rows rowImageProfile
            // does.
            ImageView rowImage = new ImageView(context);
            ImageView rowImageProfile = new ImageView(context);
            final ImageView rowCover = new ImageView(context);
            if (position == 0) {
                rowView = inflater.inflate(R.layout.ly_drawer_first, parent, false);
                rowImageProfile = (ImageView) rowView.findViewById(R.id.imgProfilePic);
                // Tapping the picture repeats the drawer click path for row 0: check it, close the
                // drawer, and open the profile after the delay.
                rowImageProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goToNavDrawerItem(0);
                                }
                            }, NAVDRAWER_LAUNCH_DELAY);
                            mDrawerList.setItemChecked(0, true);
                            mDrawerLayout.closeDrawer(mDrawerList);
                        }
                    });
                ImageView iv_setting=(ImageView)rowView.findViewById(R.id.iv_setting);
                // The settings icon opens the notification settings screen directly, without
                // closing the drawer first.
                iv_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Open the notification settings screen
                        Intent i = new Intent(context, SettingsActivity_Notification.class);
                        startActivity(i);

                    }
                });

            } else {
                rowView = inflater.inflate(R.layout.ly_drawer_item, parent, false);
                rowImage = (ImageView) rowView.findViewById(R.id.imgNavItem);
            }


            // clicked_item is null-checked before its background is set; since rows are never
            // reused, only the checked row gets the selected background and the others keep the
            // layout default.
            RelativeLayout clicked_item = (RelativeLayout) rowView.findViewById(R.id.lyDrawerItem);
            TextView rowText = (TextView) rowView.findViewById(R.id.txtNavItem);

            //  Fill the list item with values from ArrayList
            rowText.setText(values.get(position));


            switch (position) {
                case 66666:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_new));
                    break;
                case 0:
                    // Row 0 shows a greeting instead of "Profile"; user_name stays empty when no
                    // profile is stored, giving "Hi, ".
                    rowText.setText("Hi, " + user_name);
                    UserProfile obj1 = PrefUtils.getUserDetails(context);
                    if (obj1 != null) {
                        // Picasso shows the progress animation while loading and error_pic if the
                        // picture cannot be loaded.
                        Picasso.with(context).load(obj1.getProfilePic()).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(rowImageProfile);
                    }

                    break;
                case 1:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_new));
                    break;
                case 2:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_new));
                    break;

                case 3:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_family_new));
                    break;
                case 4:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_bio_data));
                    break;
                case 5:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_new_c));
                    break;
                case 6:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_new));
                    break;
                case 7:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fb_nav_new));
                    break;
                case 8:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_you_tube_new));
                    break;
                case 9:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_description_new));
                    break;
                case 10:
                    rowImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_new));
                    break;
            }

            //  Set background of the view
            if (mDrawerList.isItemChecked(position) && clicked_item != null)
                clicked_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_drawer_item_bg_selected));

            return rowView;
        }

    }

    /**
     * AppRate prompts once the app has been installed at least 10 days and launched at least 3
     * times, and reminds 3 days after a "later" choice. monitor records this launch, and
     * showRateDialogIfMeetsConditions checks the thresholds immediately. The button callback is
     * empty, so a choice triggers nothing extra here.
     */
    public void setRating() {

        AppRate.with(this)
                .setInstallDays(10)
                .setLaunchTimes(3)
                .setRemindInterval(3)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);

    }
    //Get_Init_Paramaters_Response
    void getInit() {
        // Posts credentials, device and version data in the background and applies the reply
        // through respGetInit.
        Logger.e("13/05 get init home Called");

        // This local instance shadows the cd field for the rest of the method.
        ConnectionDetector cd = new ConnectionDetector(context);
        // With a success object, a null user clears login state and finishes the activity;
        // otherwise the user, unread counts, contact location, permission flags, favorites and
        // update info are stored. update_available "1" opens UpdateAvailableActivity and finishes;
        // else an alert string, if present, is shown. Non-empty ads arrays replace the cached
        // slides and redraw the slider. Splash, popup and exit images and ad_status are stored in
        // both user cases, then initialised is set. Without success, the error string is toasted.
        Response_string<String> respGetInit = new Response_string<String>() {
            @Override
            public void OnRead_response(String s) {
                Logger.e("13/05 get init home" + s);
                try {
                    JSONObject jsonObjectGetInit = new JSONObject(s);

                    if (!jsonObjectGetInit.isNull(Common.SUCCESS)) {

                        JSONObject jsonObject = jsonObjectGetInit.getJSONObject(Common.SUCCESS);

                        if (jsonObject.isNull("user")) {
                            PrefUtils.markLoggedIn(context, false);
                            PrefUtils.setUserDetails(context, null);
                            sharedPreferencesClass.setIsLogin("false");
                            HomeActivity.this.finish();
                        } else {
                            objUser = new UserProfile(jsonObject.getJSONObject("user"));
                            PrefUtils.setUserDetails(context, objUser);

                            Logger.e("01/06 contact us home" + jsonObject.optString("contact_us_location"));
                            JSONObject objUnread = jsonObject.optJSONObject("unread");
                            if (objUnread != null) {
                                String news_unread_count = objUnread.optString("news");
                                String deathNews_unread_count = objUnread.optString("deathnews");

                                sharedPreferencesClass.setNews_Unread_Count_Pref(news_unread_count);
                                sharedPreferencesClass.setDeathNews_Unread_Count_Pref(deathNews_unread_count);
                            }
                            sharedPreferencesClass.setContact_us_location("" + jsonObject.optString("contact_us_location"));

                            // This is the same object read with getJSONObject just above, so it is
                            // non-null here.
                            JSONObject jsonObjectuser = jsonObject.optJSONObject("user");
                            Logger.e("09/05 jsonObjectuser get init" + jsonObjectuser);
                            sharedPreferencesClass.setU_id_Pref(jsonObjectuser.optString("uid"));
                            sharedPreferencesClass.setMobile_Number_Pref(jsonObjectuser.optString("mobile1"));
                            sharedPreferencesClass.setReg_no_Pref(jsonObjectuser.optString("reg_no"));
                            String is_main = jsonObjectuser.optString("is_main");
                            sharedPreferencesClass.setIs_main_pref(is_main);

                            sharedPreferencesClass.setAdd_sangathan_pref(jsonObjectuser.optString("add_sangathan"));
                            sharedPreferencesClass.setAdd_news_pref(jsonObjectuser.optString("add_news"));
                            sharedPreferencesClass.setAdd_gallery_Pref(jsonObjectuser.optString("add_gallery"));
                            sharedPreferencesClass.setProfile_is_complete_Pref(jsonObjectuser.optString("is_complete"));
                            sharedPreferencesClass.setAdd_fill_family_members_Pref(jsonObjectuser.optString("fill_family"));

                            if (jsonObject.has("favorites"))
                                PrefUtils.setFavorite(context, jsonObject.getString("favorites"));

                            // optString gives "" for a missing key, so absent update fields are
                            // stored as empty strings.
                            sharedPreferencesClass.setUpdate_available_Pref(jsonObject.optString("update_available").toString());
                            sharedPreferencesClass.setUpdate_msg_Pref(jsonObject.optString("update_msg").toString());
                            sharedPreferencesClass.setUpdate_url_Pref(jsonObject.optString("update_url").toString());
                            if (jsonObject.optString("update_available").equalsIgnoreCase("1")) {
                                Intent intent = new Intent(HomeActivity.this, UpdateAvailableActivity.class);
                                startActivity(intent);
                                HomeActivity.this.finish();
                            } else if (jsonObject.has("alert")) {
                                new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name),
                                        jsonObject.getString("alert"));
                            }

                            JSONArray ADS_DATA = jsonObject.optJSONArray("ads");
                            Logger.e("ADS_DATA: " + ADS_DATA);
                            // An absent or empty ads array keeps the slides already cached.
                            if (ADS_DATA != null && ADS_DATA.length() > 0) {
                                sharedPreferencesClass.setSlide_image(ADS_DATA.toString());
                                setadvertise();
                            }

                            JSONArray METRO_ADS_DATA = jsonObject.optJSONArray("ads_matrimony");
                            Logger.e("METRO_ADS_DATA: " + METRO_ADS_DATA);
                            // Matrimony ads are only cached here for other screens; the slider on
                            // this screen is not touched.
                            if (METRO_ADS_DATA != null && METRO_ADS_DATA.length() > 0) {
                                PrefUtils.setMetroSlides(context, METRO_ADS_DATA.toString());
                            }

                        }

                        String img_splash_URL = jsonObject.optString("img_splash");
                        String img_popup_URL = jsonObject.optString("img_popup");
                        String img_exit_URL = jsonObject.optString("img_exit");
                        sharedPreferencesClass.setImg_splash_pref(img_splash_URL);
                        sharedPreferencesClass.setImg_popup_pref(img_popup_URL);
                        sharedPreferencesClass.setImg_exit_pref(img_exit_URL);
                        // optInt gives 0 when ad_status is missing, which is stored as "0".
                        sharedPreferencesClass.setAdStatus("" + jsonObject.optInt("ad_status"));

                        initialised = true;

                    } else
                        Toast.makeText(context, jsonObjectGetInit.getString(Common.ERROR), Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // If the package lookup fails, both values stay empty strings and are still sent.
        String versionName = "";
        String versionCode = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserProfile obj = PrefUtils.getUserDetails(context);
        String uid = "";
        String password = "";
        // With no stored profile, uid and code go out as empty strings.
        if (obj != null) {
            uid = obj.getUid().toString();
            password = obj.getPassword().toString();
        }

        // Building Parameters
        ArrayList<BasicNameValuePair> paramHomeAc = new ArrayList<BasicNameValuePair>();
        paramHomeAc.add(new BasicNameValuePair("uid", uid));
        paramHomeAc.add(new BasicNameValuePair("code", password));
        paramHomeAc.add(new BasicNameValuePair("dev_type", "0"));
        paramHomeAc.add(new BasicNameValuePair("dev_token", sharedPreferencesClass.getDevice_Token()));
        paramHomeAc.add(new BasicNameValuePair("hash", sharedPreferencesClass.getUnique_Id()));
        paramHomeAc.add(new BasicNameValuePair("version_code", versionCode));
        paramHomeAc.add(new BasicNameValuePair("version_number", versionName));
        // Adds load_ads=1 only when no slide JSON is cached yet.
        if (sharedPreferencesClass.getSlide_image().equalsIgnoreCase(""))
            paramHomeAc.add(new BasicNameValuePair("load_ads", "1"));
        // Offline, an alert is shown and no request is made, so initialised stays false.
        if (cd.isConnectingToInternet()) {
            new RequestMakerBg(respGetInit, paramHomeAc, context).execute(Common.URL_GET_INITIAL);
        } else {
            new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.errorNetwork));
        }

    }


}
