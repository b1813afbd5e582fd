/*
 * Entry screen for a user who is not logged in. It shows a grid of tiles that open other
 * activities, an advertisement slider built from slide JSON stored in SharedPreferencesClass, and
 * unread-count badges. onCreate wires the views and routes notification taps. It also calls
 * getInit when PrefUtils reports no login, and starts GetDataWebService at most once per 7200
 * seconds using a time stamp kept in SharedPreferencesClass. The fetched data is stored through
 * PrefUtils and SharedPreferencesClass, and setadvertise then rebuilds the slider from it.
 * onResume sends a stored, verified user on to HomeActivity, or wipes the stored login when the
 * account status is 0.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import common.Common;
import common.ConnectionDetector;
import common.CustomCAHttpsProvider;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;
import common.Utils;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lib.AlertMessage;
import lib.GCMUtils;
import lib.PrefUtils;
import lib.ProgressHUD;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {
    /**
     * Static and assigned in onCreate; saveUserProfile and loadUserProfile dereference it, so they
     * need a MainActivity onCreate to have run first or they throw NullPointerException.
     */
    static SharedPreferences prefs;

    Context context;
    /**
     * Home tiles; every one that is assigned gets the same clickListener, which picks the target
     * activity by view id.
     */
    RelativeLayout btnSahity, btnDirectory, btnVevahik, btngellary, btnNews, btnShubhechaa, btnGroup, btnExtranews,btnCalnder, btnFeedback;
    /**
     * Unread badges; their text and visibility are set only by the getInit response callback.
     */
    TextView tv_news_count, tv_death_count;
    LinearLayout ll_news_count, ll_death_count, ll_login;
    View.OnClickListener clickListener;
    ConnectionDetector cnn;
    ImageView ivlogin;
    SharedPreferencesClass sharedPreferencesClass;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    AlertMessage alertD;
    boolean doubleBackToExitPressedOnce = false;
    JSONArray jsonArrayadvertise = null;
    int adId = -1;
    /**
     * Parallel lists: entry i of the image list and entry i of the url list come from the same ads
     * element, and both are cleared and refilled together in setadvertise and onPostExecute.
     */
    ArrayList<String> arrayList_slide_image;
    ArrayList<String> arrayList_slide_url;
    SliderLayout slider;
    com.daimajia.slider.library.Indicators.PagerIndicator sliderIndicator;
    /**
     * Static and shared across instances; onResume replaces it with the stored user details or a
     * fresh UserProfile, and saveUserProfile serializes whatever it holds.
     */
    static UserProfile objUser;
    /**
     * Public static, so it is reassigned with a new GCMUtils on every onCreate of this activity.
     */
    public static GCMUtils gcm;
    Utils utils;
    private ProgressHUD progress;


    /**
     * Serializes the static objUser with Gson into the default preferences under "UserProfile";
     * commit writes synchronously before returning.
     */
    public static void saveUserProfile() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UserProfile", new Gson().toJson(objUser));
        editor.commit();
    }

    /**
     * Reads the "UserProfile" JSON written by saveUserProfile back into the static objUser; the
     * key and type must match that method.
     */
    public static void loadUserProfile() {
        String strProfile = prefs.getString("UserProfile", "");
        objUser = new Gson().fromJson(strProfile, UserProfile.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT) {
            // FLAG_SECURE stops the window content from appearing in screenshots and screen
            // recordings when Common.DISABLE_SCREENSHOT is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        setRating();

        sharedPreferencesClass = new SharedPreferencesClass(context);
        imageLoader = ImageLoader.getInstance();
        // The default_ad drawable stands in while an image loads, when the URI is empty, and when
        // loading fails; images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_ad).showImageOnFail(R.drawable.default_ad)
                .showImageOnLoading(R.drawable.default_ad).build();

        Common.isStoragePermissionGranted(MainActivity.this);
        utils = new Utils(context);
        alertD = new AlertMessage(MainActivity.this);
        // Both lists must exist before setadvertise runs, because it clears and appends to them.
        arrayList_slide_image = new ArrayList<>();
        arrayList_slide_url = new ArrayList<>();
        setadvertise();


        // The id is created once with a random UUID and reused on every later launch; getInit
        // sends it as the "hash" parameter, so it stays stable per install until the preferences
        // are cleared.
        String unique_Id = sharedPreferencesClass.getUnique_Id();
        if (unique_Id == null || unique_Id.equalsIgnoreCase("") || unique_Id.length() == 0) {
            unique_Id = UUID.randomUUID().toString();
        }
        sharedPreferencesClass.setUnique_Id(unique_Id);

        cnn = new ConnectionDetector(context);
        gcm = new GCMUtils(context);
        ivlogin=(ImageView) findViewById(R.id.ivlogin);
        ll_login=(LinearLayout)findViewById(R.id.ll_login);
        btnSahity = (RelativeLayout) findViewById(R.id.rl_sahity);
        btnDirectory = (RelativeLayout) findViewById(R.id.rl_directory);
        btnVevahik = (RelativeLayout) findViewById(R.id.rl_vevahik);
        btngellary = (RelativeLayout) findViewById(R.id.rl_gellary);
        btnNews = (RelativeLayout) findViewById(R.id.rl_news);
        btnShubhechaa = (RelativeLayout) findViewById(R.id.rl_subhechha);
        btnGroup = (RelativeLayout) findViewById(R.id.rl_group);
        btnExtranews = (RelativeLayout) findViewById(R.id.rl_extranews);
        btnFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);

        tv_news_count = findViewById(R.id.tv_news_count);
        tv_death_count = findViewById(R.id.tv_death_count);

        ll_news_count = findViewById(R.id.ll_news_count);
        ll_death_count = findViewById(R.id.ll_death_count);


        // Gallery, news and subhechha tiles check SharedPreferencesClass.getIsLogin
        // case-insensitively against "true"; otherwise they show a toast and open
        // PassengerLoginActivity. The other tiles open their activity directly, and the directory
        // tile passes data="aboutus" to AboutUsActivity.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_sahity:
                        Intent i0 = new Intent(context, SahityaActivity.class);
                        context.startActivity(i0);
                        break;
                    case R.id.rl_directory:
                        Intent i1 = new Intent(context, AboutUsActivity.class);
                        i1.putExtra("data", "aboutus");
                        context.startActivity(i1);
                        break;
                    case R.id.rl_vevahik:
                        Intent i2 = new Intent(context, MemberSearchActivity.class);
                        context.startActivity(i2);
                        break;
                    case R.id.rl_gellary:
                        if (sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true")) {
                            Intent i5 = new Intent(context, GalleryAllActivity.class);
                            context.startActivity(i5);
                        } else {
                            Toast.makeText(context, "Please Login to view photos", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, PassengerLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.rl_news:
                        if (sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true")) {
                            Intent i6 = new Intent(context, NewsActivity.class);
                            context.startActivity(i6);
                        } else {
                            Toast.makeText(context, "Please Login to view news", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, PassengerLoginActivity.class);
                            startActivity(intent);
                        }
                        break;

                    case R.id.rl_group:
                        Intent intent = new Intent(context, GroupActivity.class);
                        context.startActivity(intent);
                        break;

                    case R.id.rl_feedback:
                        Intent intent3 = new Intent(context, ContactUsActivity.class);
                        context.startActivity(intent3);
                        break;

                    case R.id.ll_login:
                        Intent intent2 = new Intent(context, PassengerLoginActivity.class);
                        context.startActivity(intent2);
                        break;

                    case R.id.rl_extranews:
                        Intent intent5 = new Intent(context, DathNewsActivity.class);
                        context.startActivity(intent5);
                        break;

                    case R.id.rl_subhechha:
                        if (sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true")) {
                            Intent i3 = new Intent(context, ShubhechhaActivity.class);
                            context.startActivity(i3);
                        } else {
                            Toast.makeText(context, "Please Login to view", Toast.LENGTH_SHORT).show();
                            Intent intent6 = new Intent(context, PassengerLoginActivity.class);
                            startActivity(intent6);
                        }
                        break;
                }
            }
        };

        ll_login.setOnClickListener(clickListener);
        btnSahity.setOnClickListener(clickListener);
        btnDirectory.setOnClickListener(clickListener);
        btnVevahik.setOnClickListener(clickListener);
        btngellary.setOnClickListener(clickListener);
        btnNews.setOnClickListener(clickListener);
        btnShubhechaa.setOnClickListener(clickListener);
        btnGroup.setOnClickListener(clickListener);
        btnExtranews.setOnClickListener(clickListener);
        btnFeedback.setOnClickListener(clickListener);

        // prefs is assigned only here; the static save/load helpers depend on it.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A notification tap arrives with by_notification and open_ac. "death" forwards all extras
        // to DathNewsActivity, "news" opens NewsActivity, and any other value opens
        // UpcomingActivity; the last two copy only news_id when it is present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("by_notification")) {
                if(extras.getString("open_ac").equals("death")){
                    Intent in = new Intent(context, DathNewsActivity.class);
                    in.putExtras(extras);
                    context.startActivity(in);
                }else if (extras.getString("open_ac").equals("news")) {
                    Intent in = new Intent(context, NewsActivity.class);
                    if (extras.containsKey("news_id")) {
                        in.putExtra("news_id", extras.getString("news_id"));
                    }
                    context.startActivity(in);
                } else {
                    Intent in = new Intent(context, UpcomingActivity.class);
                    if (extras.containsKey("news_id")) {
                        in.putExtra("news_id", extras.getString("news_id"));
                    }
                    context.startActivity(in);
                }
            }
        }

        // getInit runs only while PrefUtils says no one is logged in; any exception thrown while
        // building the request is printed and the screen continues.
        if (!PrefUtils.isLoggedIn(context)) {
            try {
                getInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i("XXX", sharedPreferencesClass.getCurrent_time_calculate_Pref());
        // An empty stamp means the shared data has never been fetched; the current epoch seconds
        // are stored first and then the task is started.
        if (sharedPreferencesClass.getCurrent_time_calculate_Pref().equalsIgnoreCase("")) {
            if (cnn.isConnectingToInternet()) {
                try {
                    long current = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                    sharedPreferencesClass.setCurrent_time_calculate_Pref("" + current);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new GetDataWebService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Offline on first run leaves the stamp empty, so the next launch tries the fetch
                // again.
                Toast.makeText(context, Common.InternetConnection, Toast.LENGTH_SHORT).show();
            }
        } else {
            Logger.e("09/05 else localTime " + sharedPreferencesClass.getCurrent_time_calculate_Pref());
            Logger.e("XXX ======> 09/05 else localTime " + sharedPreferencesClass.getCurrent_time_calculate_Pref());
            long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            Logger.e("09/05 else current " + currentTime);
            Logger.e("XXX ====> 09/05 else current " + currentTime);
            try {

                // Example: stored 1000 and now 8300 gives a diff of 7300, which is above 7200, so
                // the data reloads; Math.abs also lets a clock set back far enough trigger a
                // reload. A stamp that is not a number makes parseLong throw, and the catch skips
                // the reload.
                long localTime = Long.parseLong(sharedPreferencesClass.getCurrent_time_calculate_Pref());
                long diff = Math.abs(currentTime - localTime);
                // reload the data when the last load is more than two hours old
                if (diff > 7200) {
                    if (cnn.isConnectingToInternet()) {
                        // The stamp is renewed before the request finishes, so a failed fetch
                        // still waits another 7200 seconds.
                        sharedPreferencesClass.setCurrent_time_calculate_Pref("" + currentTime);
                        new GetDataWebService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(context, Common.InternetConnection, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When Common.adStatus is false, the slider and indicator are hidden. When it is true but no
     * slides are stored, the views keep whatever visibility they already had.
     */
    private void setadvertise() {
        slider = findViewById(R.id.slider);
        sliderIndicator = findViewById(R.id.custom_indicator);
        if (Common.adStatus(context)) {
            if (!sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
                try {
                    slider.setVisibility(View.VISIBLE);
                    sliderIndicator.setVisibility(View.VISIBLE);
                    // The stored string must be a JSON array of objects; a malformed string throws
                    // JSONException, and the catch leaves the slider as far as it got.
                    jsonArrayadvertise = new JSONArray("" + sharedPreferencesClass.getSlide_image());
                    slider.setCustomIndicator(sliderIndicator);
                    slider.removeAllSliders();
                    // Each element becomes one slide from its slide_image; optString returns an
                    // empty string when the key is missing, so that slide falls back to the
                    // loader's placeholder handling.
                    for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                        JSONObject jsonObject = jsonArrayadvertise.getJSONObject(i);
                        Logger.e("ADS_DATA: " + jsonObject.optString("slide_image"));
                        DefaultSliderView sliderView = new DefaultSliderView(context);
                        sliderView.image(jsonObject.optString("slide_image"));
                        slider.addSlider(sliderView);
                    }
                    // The parallel lists are rebuilt from the same array, and it is saved back.
                    // setSlide_url receives the list's toString form, such as "[u1, u2]", not a
                    // JSON array.
                    if (jsonArrayadvertise.length() > 0) {
                        arrayList_slide_image.clear();
                        arrayList_slide_url.clear();
                        for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                            JSONObject jsonObject1 = jsonArrayadvertise.getJSONObject(i);
                            String img = jsonObject1.optString("slide_image");
                            String url = jsonObject1.optString("slide_url");
                            arrayList_slide_image.add(img);
                            arrayList_slide_url.add(url);
                        }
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. Status 0 clears the login flag, user details and family, and
        // marks first time, so this screen stays. Any other status starts HomeActivity with
        // NEW_TASK|CLEAR_TOP and finishes this one.
        objUser = PrefUtils.getUserDetails(context);
        if (objUser != null) {
            // accounts still pending verification are logged out instead of opening the home screen
            if (objUser.getAccountStatus() == 0) {
                Toast.makeText(context,"Account verification is pending.",Toast.LENGTH_LONG).show();
                PrefUtils.markLoggedIn(context, false);
                PrefUtils.setUserDetails(context, null);
                PrefUtils.markFirstTime(context, true);
                PrefUtils.setFamily(context, null);
            }
            else {
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                Log.w(Common.TAG, "Starting member home activity...");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        } else {
            // With no stored user, an empty UserProfile keeps the static objUser non-null for
            // saveUserProfile.
            objUser = new UserProfile();
        }
        super.onResume();
    }

    /**
     * Builds the device and user parameters and posts them to Common.URL_GET_INITIAL. After the
     * first successful load it uses RequestMakerBg and does nothing when offline; before that it
     * uses RequestMaker and shows the network error alert when offline. Both paths share
     * responseInit.
     */
    void getInit() {
        final ConnectionDetector detector = new ConnectionDetector(context);
        Response_string responseInit = new Response_string<String>() {
            @Override
            public void OnRead_response(String data) {
                Logger.e("07/10 Get Intial result ======> " + data);
                try {
                    // Only a response whose Common.SUCCESS key is present and not null is
                    // processed; the update fields are stored before anything else, whatever
                    // happens next.
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.isNull(Common.SUCCESS)) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject(Common.SUCCESS);
                        sharedPreferencesClass.setUpdate_available_Pref(jsonObject1.optString("update_available").toString());
                        sharedPreferencesClass.setUpdate_msg_Pref(jsonObject1.optString("update_msg").toString());
                        sharedPreferencesClass.setUpdate_url_Pref(jsonObject1.optString("update_url").toString());
                        JSONObject unread = jsonObject1.optJSONObject("unread");
                        if (unread!=null) {
                            String news = unread.optString("news");
                            String deathnews = unread.optString("deathnews");
                            sharedPreferencesClass.setNews_Unread_Count_Pref(news);
                            sharedPreferencesClass.setDeathNews_Unread_Count_Pref(deathnews);
                            // A badge shows only for a non-empty count other than "0": "3" shows
                            // 3, while "" or "0" hides it.
                            if (news != null && !news.equalsIgnoreCase("") && news.length() != 0 && !news.equalsIgnoreCase("0")) {
                                ll_news_count.setVisibility(View.VISIBLE);
                                tv_news_count.setText(news);
                            } else {
                                ll_news_count.setVisibility(View.GONE);
                            }
                            if (deathnews != null && !deathnews.equalsIgnoreCase("") && deathnews.length() != 0 && !deathnews.equalsIgnoreCase("0")) {
                                ll_death_count.setVisibility(View.VISIBLE);
                                tv_death_count.setText(deathnews);
                            } else {
                                ll_death_count.setVisibility(View.GONE);
                            }
                        }
                        // update_available "1" opens UpdateAvailableActivity and finishes this
                        // screen. The callback does not return there, so the first-time flag,
                        // passenger, notification and favorites steps below still run.
                        if (jsonObject1.optString("update_available").equalsIgnoreCase("1")) {
                            Intent intent = new Intent(MainActivity.this, UpdateAvailableActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else if (!PrefUtils.isLoggedIn(context)) {
                            if (jsonObject1.has("alert")) {
                                alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), jsonObject1.getString("alert"));
                            }
                        }
                        // Once this is set, later getInit calls switch to RequestMakerBg.
                        PrefUtils.markFirstTimeDataLoaded(context,true);
                        // A response without "passenger" clears the passenger login flag, so the
                        // p_no parameter is no longer sent on later calls.
                        if (jsonObject1.has("passenger")){
                            PrefUtils.setPassenger(context,jsonObject1.getString("passenger"));
                        }
                        else{
                            PrefUtils.markPassengerLoggedIn(context,false);
                        }
                        if (jsonObject1.has("notification"))
                            utils.notify(jsonObject1.getJSONObject("notification"));

                        if (jsonObject1.has("favorites"))
                            PrefUtils.setFavorite(context, jsonObject1.getString("favorites"));
                    } else {
                        // Without a success object the value under Common.ERROR is toasted; if
                        // that key is also missing, getString throws, and the catch below only
                        // prints it.
                        Toast.makeText(context, "" + jsonObject.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };

        // If the package lookup fails, both version strings stay empty and are sent that way.
        PackageInfo pInfo = null;
        String versionNumber = "";
        String versionCode = "";
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = pInfo.versionName;
            versionCode = "" + pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String uid = "", code = "";
        // This local objUser shadows the static field; uid and code come from the stored user's
        // getUid and getPassword, and stay empty when no user is stored.
        UserProfile objUser = PrefUtils.getUserDetails(context);
        if (objUser != null) {
            uid = objUser.getUid().toString();
            code = objUser.getPassword().toString();
        }
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", "" + uid));
        nameValuePairs.add(new BasicNameValuePair("code", "" + code));
        nameValuePairs.add(new BasicNameValuePair("dev_type", "0"));
        nameValuePairs.add(new BasicNameValuePair("dev_token", sharedPreferencesClass.getDevice_Token()));
        nameValuePairs.add(new BasicNameValuePair("hash", sharedPreferencesClass.getUnique_Id()));
        try {
            nameValuePairs.add(new BasicNameValuePair("version_code", "" + versionCode));
            nameValuePairs.add(new BasicNameValuePair("version_number", "" + versionNumber));
            // "clear" is "1" only when the first-time count pref is null or empty. Both branches
            // then set it to "0", so only the first call on an install sends "1".
            if ((sharedPreferencesClass.getFirst_Time_Notification_count_Pref()!=null)&&!(sharedPreferencesClass.getFirst_Time_Notification_count_Pref().equalsIgnoreCase(""))&&(sharedPreferencesClass.getFirst_Time_Notification_count_Pref().length()!=0)) {
                nameValuePairs.add(new BasicNameValuePair("clear", "0"));
                sharedPreferencesClass.setFirst_Time_Notification_count_Pref("0");
            }
            else{
                nameValuePairs.add(new BasicNameValuePair("clear", "1"));
                sharedPreferencesClass.setFirst_Time_Notification_count_Pref("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("17/10 get initial param count ====> " + nameValuePairs.size());
        // p_no is appended when a passenger is logged in; if the stored passenger JSON lacks it,
        // the exception is printed and the parameter is left out.
        if (PrefUtils.isPassengerLoggedIn(context)) {
            JSONObject jsonObject = PrefUtils.getPassenger(context);
            try {
                nameValuePairs.add(new BasicNameValuePair("p_no", jsonObject.getString("p_no")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (PrefUtils.isFirstTimeDataLoaded(context)){
            if (detector.isConnectingToInternet()) {
                new RequestMakerBg(responseInit, nameValuePairs, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Common.URL_GET_INITIAL);
            }
        }
        else {
            try {
                if (detector.isConnectingToInternet()) {
                    RequestMaker Maker = new RequestMaker(responseInit, nameValuePairs, context);
                    Maker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Common.URL_GET_INITIAL);
                } else {
                    AlertMessage alertMessage = new AlertMessage(context);
                    alertMessage.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a form with an empty uid to Common.URL_get_data with an AuthToken header on a pool
     * thread. It returns the body text, or null on an empty body or any exception. onPostExecute
     * then runs on the main thread and stores the result.
     */
    class GetDataWebService extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.e("CALLING_GET_DATA...");
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String param = "";
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uid", ""));
                Logger.e("GET_DATA_Params: " + nameValuePairs.toString());
                HttpURLConnection conn = CustomCAHttpsProvider.getHttpURLConnection(Common.URL_get_data,context);
                Logger.e("Calling : " + Common.URL_get_data);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("AuthToken", Common.EncodedString());

                if (nameValuePairs.size() > 0) {
                    for (int i = 0; i < nameValuePairs.size(); i++) {
                        // Each pair becomes name=urlencoded value followed by "&"; the single
                        // empty uid gives the body "uid=&".
                        param += nameValuePairs.get(i).getName() + "=" + URLEncoder.encode(nameValuePairs.get(i).getValue(), "utf-8") + "&";
                    }
                    conn.setDoOutput(true);
                    // Setting doOutput before opening the stream is what makes the connection send
                    // the POST body.
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.writeBytes(param);
                    wr.flush();
                    wr.close();
                } else {
                    conn.connect();
                }
                InputStream inputStream = conn.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are rejoined with "\n", so the JSON parser still gets the whole text; an
                // empty body returns null just below.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                reader.close();
                conn.disconnect();
                if (buffer.length() == 0) {
                    return null;
                }
                String responseJson = buffer.toString();

                return responseJson;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            Logger.e("FINISH_CALLING_GET_DATA...");
            if (response == null) {
                Logger.e("09/05 GetDataWebService response IS NULL");
            } else {
                Logger.e("09/05 GetDataWebService response" + response);
                Logger.e("XXX ====> " +"09/05 GetDataWebService response" + response);
                try {
                    // A missing or non-object "success" leaves every stored value unchanged.
                    JSONObject jsonObject = (new JSONObject(response)).optJSONObject("success");
                    if (jsonObject != null) {
                        // "city" is read with getString, so a response without it throws
                        // JSONException here, and none of the later keys are stored or shown.
                        PrefUtils.setCities(context, jsonObject.getString("city").toString());
                        PrefUtils.setDist(context, jsonObject.optString("dist").toString());
                        PrefUtils.setTaluko(context, jsonObject.optString("taluk").toString());
                        // The same "dist" value is written through both setDist and setDistricts.
                        PrefUtils.setDistricts(context, jsonObject.optString("dist").toString());
                        PrefUtils.setStates(context, jsonObject.optString("state").toString());
                        PrefUtils.setCountries(context, jsonObject.optString("country").toString());
                        PrefUtils.setLandmarks(context, jsonObject.optString("landmark").toString());
                        PrefUtils.setSurnames(context, jsonObject.optString("surname").toString());

                        sharedPreferencesClass.setShare_text_Pref(jsonObject.optString("share_text").toString());
                        sharedPreferencesClass.setShare_text_2_Pref(jsonObject.optString("share_text2").toString());
                        sharedPreferencesClass.setYoutube_url_Pref(jsonObject.optString("youtube_url").toString());
                        sharedPreferencesClass.setFb_url_Pref(jsonObject.optString("fb_url").toString());
                        sharedPreferencesClass.setDesignation_Pref(jsonObject.optString("designation").toString());

                        // optInt gives 0 when ad_status is missing or not numeric, and it is
                        // stored as a string for Common.adStatus to read.
                        int ad_status = jsonObject.optInt("ad_status");
                        sharedPreferencesClass.setAdStatus("" + ad_status);
                        Logger.e("25/09 about us json =====>" + jsonObject.optString("about_us").toString());
                        PrefUtils.setAboutUs(context, jsonObject.optString("about_us").toString());
                        PrefUtils.seKathietihas(context, jsonObject.optString("history").toString());
                        PrefUtils.setAmrutdhara(context, jsonObject.optString("amrut_dhara").toString());
                        PrefUtils.setObcinfo(context, jsonObject.optString("obc").toString());
                        PrefUtils.setSantdarshan(context, jsonObject.optString("sant_darshan").toString());
                        PrefUtils.setBooks(context, jsonObject.optString("books").toString());
                        PrefUtils.setCalender(context, jsonObject.optString("calendar"));
                        PrefUtils.setContactUs(context, jsonObject.optString("contact_us"));

                        Logger.e("01/06 contact us main" + jsonObject.optString("contact_us_location"));
                        sharedPreferencesClass.setContact_us_location("" + jsonObject.optString("contact_us_location"));


                        JSONArray jsonArray = jsonObject.optJSONArray("ads");
                        JSONArray jsonArray1 = jsonObject.optJSONArray("ads_matrimony");
                        Logger.e("METRO_ADS_DATA: " + jsonArray1);
                        // optJSONArray gives null when a key is missing or has another type; the
                        // stored slides then stay as they were.
                        if (jsonArray1 != null)
                            PrefUtils.setMetroSlides(context, jsonArray1.toString());

                        JSONArray jsonArray2 = jsonObject.optJSONArray("ads");
                        // Stored slides are replaced only by a non-empty ads array; a missing or
                        // empty one keeps the previous slides.
                        if (jsonArray2 != null && jsonArray2.length() > 0) {
                            arrayList_slide_image.clear();
                            arrayList_slide_url.clear();
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                                String img = jsonObject1.optString("slide_image");
                                String url = jsonObject1.optString("slide_url");

                                arrayList_slide_image.add(img);
                                arrayList_slide_url.add(url);
                            }
                            sharedPreferencesClass.setSlide_image("" + jsonArray2);
                            sharedPreferencesClass.setSlide_url("" + arrayList_slide_url);
                        }

                        String img_splash = jsonObject.optString("img_splash");
                        String img_popup = jsonObject.optString("img_popup");
                        String img_exit = jsonObject.optString("img_exit");

                        sharedPreferencesClass.setImg_splash_pref(img_splash);
                        sharedPreferencesClass.setImg_popup_pref(img_popup);
                        sharedPreferencesClass.setImg_exit_pref(img_exit);
                        // Rebuilding the slider here shows the freshly stored slides without
                        // waiting for the next launch.
                        setadvertise();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * AppRate records each launch through monitor() and shows its rating dialog only once the
     * install is 10 days old and the app has been launched 3 times; "remind later" waits 3 days.
     */
    public void setRating() {
        // Monitor launch times and interval from installation
        AppRate.with(this)
                .setInstallDays(10)
                .setLaunchTimes(3)
                .setRemindInterval(3)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    // Button presses on the rating dialog trigger nothing beyond AppRate's own
                    // handling.
                    @Override
                    public void onClickButton(int which) {
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);

    }
}
