/*
 * Shows one member's bio-data, which arrives as a JSON string in the launching intent, and lets
 * the user favorite it, download it or share it. onCreate parses the JSON into userDetails, binds
 * the views and the photo slider, and wires the buttons. The text fields and the favorite icon are
 * filled later, from onCreateOptionsMenu, once the menu item exists. Download and share both
 * render the details layout to a bitmap, upload it Base64-encoded, and pass the URL from the reply
 * to DownloadTask, which saves the returned PDF to external storage. When the download finishes,
 * the shared downloadOrShare flag chooses between a share chooser and a viewer.
 */
package com.sytano.kathirajgordirectory.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.app.model.UserProfile;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sytano.kathirajgordirectory.R;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsBioData extends AppCompatActivity {

    TextView tvName;
    TextView tvUserName;
    TextView tvUserDetails;
    TextView tvUserBioName;
    TextView tvUserDob;
    TextView tvUserDobPlace;
    TextView tvUserGender;
    TextView tvUserMerrageStatus;
    TextView tvUserEducation;
    TextView tvUserJobDetails;
    TextView tvUserOccupationType;
    TextView tvUserOccupation;
    TextView tvUserIncome;
    TextView tvUserPhysicle;
    TextView tvUserWeigth;
    TextView tvUserHeigth;
    TextView tvUserCity;
    TextView tvUserCurruntAddress;
    TextView tvUserExpectedPatr;
    TextView tvUserFatherName;
    TextView tvUserFatrherJobs;
    TextView tvUserFaterNativePlace;
    TextView tvUserMotherName;
    TextView tvUserMotherJobs;
    TextView tvUserGoutra;
    TextView tvUserBrotherNadSister;
    TextView tvUserMosalInfo;
    TextView tvUserCurruntAddresss;
    TextView tvUserMobileNo;
    TextView tvUserWhatsappNumber;
    /**
     * Member record parsed from the intent. Nearly every method reads it, and it is changed only
     * at the is_fav key. It stays null if the extra is missing or is not valid JSON.
     */
    JSONObject userDetails;
    SliderLayout slider;
    CardView cvUserImage;
    TextView tvPostByUserDetails;
    TextView tvPostByUserMobileDetailsData;

    FloatingActionButton fb_favorite;
    FloatingActionButton fbDownload;
    FloatingActionButton fbShare;
    Bundle bundle;
    /**
     * Set in onCreateOptionsMenu and null until then. Code that calls setIcon on it depends on the
     * try/catch around the call.
     */
    MenuItem favoriteIcon;
    private RequestMaker reqPic;

    AlertMessage alertD;

    private ConnectionDetector cd;
    private Response_string<String> respPic;

    /**
     * Created in onCreate and shared with DownloadTask, which shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    ProgressDialog mProgressDialog;
    File rootPath;
    /**
     * Mode for the next finished download: true opens a share chooser, false opens a viewer. The
     * button handlers set it, and only DownloadTask.onPostExecute reads it, so the button pressed
     * last decides for a download that is still running.
     */
    Boolean downloadOrShare = true;
    private RequestMakerBg reqCommon;
    private Response_string<String> respRowsFev;
    /**
     * Action name read by FevoriteApiCall and by its response handler. It holds fav_add or fav_del
     * after a toggle and is empty before the first one.
     */
    String FevoriteAction = "";
    /**
     * The field initializer runs once the activity object exists, so this is the activity itself.
     * It serves as the context for dialogs, requests and toasts.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_bio_data);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        // The dialog starts indeterminate. DownloadTask.onProgressUpdate switches it to a 0 to 100
        // bar on the first progress report.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setIndeterminate(true);

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Order matters here. userDetails must be parsed before the views and the slider use it,
        // and onBindView must find the buttons before onClicked attaches listeners to them.
        getIntentData();
        onBindView();
        UpdateSlider();
        onClicked();
    }

    private void onClicked() {
        fb_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optInt turns the stored string "1" or "0" back into a number, and a missing
                // is_fav reads as 0, so the first press on a record without the key adds a
                // favorite.
                if (userDetails.optInt("is_fav") == 0) {
                    try {
                        // If the menu is not created yet, favoriteIcon is null and this call
                        // throws. The catch is then reached before is_fav or FevoriteAction
                        // change, so no request is sent.
                        favoriteIcon.setIcon(R.drawable.ic_favorite_new_c);
                        FevoriteAction = "fav_add";
                        userDetails.put("is_fav", "1");
                        FevoriteApiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        favoriteIcon.setIcon(R.drawable.ic_favorite_new_cb);
                        FevoriteAction = "fav_del";
                        userDetails.put("is_fav", "0");
                        FevoriteApiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        fbDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download mode: the finished PDF opens in a viewer instead of a share chooser.
                downloadOrShare = false;
                saveFrameLayout();
            }
        });
        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share mode: the finished PDF goes to a share chooser.
                downloadOrShare = true;
                saveFrameLayout();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.download_bio_data, menu);
        favoriteIcon = menu.findItem(R.id.add_to_favorite);
        // Text binding happens here rather than in onCreate because onBindData also sets the
        // favorite icon, which needs the menu item found just above.
        onBindData();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case android.R.id.home:
                finish();
                return true;
            case R.id.add_to_favorite: {
                // Same toggle as the floating favorite button: the icon and is_fav flip first,
                // then the server is told.
                if (userDetails.optInt("is_fav") == 0) {
                    try {
                        favoriteIcon.setIcon(R.drawable.ic_favorite_new_c);
                        FevoriteAction = "fav_add";
                        userDetails.put("is_fav", "1");
                        FevoriteApiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        favoriteIcon.setIcon(R.drawable.ic_favorite_new_cb);
                        FevoriteAction = "fav_del";
                        userDetails.put("is_fav", "0");
                        FevoriteApiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            case R.id.download_bio_data: {
                downloadOrShare = false;
                saveFrameLayout();
                return true;
            }

            default:
                // Unlisted items are reported as handled, so the superclass never sees them.
                return true;
        }
    }

    /**
     * Posts a favorite change for the shown member, using uid from the saved profile and the
     * member's id. The action parameter comes from FevoriteAction; if it matches none of the three
     * names, no action is sent.
     */
    public void FevoriteApiCall() {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        UserProfile userProfile = PrefUtils.getUserDetails(mContext);
        if (userProfile != null) {
            // uid is sent only when a profile is saved.
            nameValuePairs.add(new BasicNameValuePair("uid", userProfile.getUid().toString() + ""));
        }
        if (userDetails != null)
            nameValuePairs.add(new BasicNameValuePair("id", userDetails.optString("id") + ""));
        nameValuePairs.add(new BasicNameValuePair("offset", "0"));
        if (FevoriteAction.equals("fav_add")) {
            nameValuePairs.add(new BasicNameValuePair("action", "fav_add"));
        } else if (FevoriteAction.equals("fav_del")) {
            nameValuePairs.add(new BasicNameValuePair("action", "fav_del"));
        } else if (FevoriteAction.equals("fav_get")) {
            nameValuePairs.add(new BasicNameValuePair("action", "fav_get"));
        }

        // The handler shows the server's error text when success is missing or JSON null. On
        // success it changes neither the icon nor is_fav, so the caller's toggle stands whatever
        // the server answers.
        respRowsFev = new Response_string<String>() {

            @Override
            public void OnRead_response(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.isNull(Common.SUCCESS)) {
                        alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), jsonObject.getString(Common.ERROR));
                    } else {
                        if (FevoriteAction.equals("fav_add")) {

                        } else if (FevoriteAction.equals("fav_del")) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Connectivity is checked at call time. When offline, the error dialog appears and the
        // local toggle already made is kept.
        cd = new ConnectionDetector(mContext);

        if (cd.isConnectingToInternet()) {

            reqCommon = new RequestMakerBg(respRowsFev, nameValuePairs, mContext);

            reqCommon.execute(Common.URL_FEVORITE_ACTION);
        } else {

            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
        }
    }

    /**
     * Renders the details screen into a bitmap and passes it to uploadPic, which starts the
     * download chain.
     */
    public void saveFrameLayout() {
        // The image card is hidden during the draw so it is left out of the picture, and it is
        // shown again right after.
        cvUserImage.setVisibility(View.GONE);
        RelativeLayout layout = findViewById(R.id.scrollView1);

        // The bitmap takes the size of the layout's first child. createBitmap throws if either
        // size is 0, so this needs a screen that has been laid out.
        Bitmap returnedBitmap = Bitmap.createBitmap(layout.getChildAt(0).getWidth(), layout.getChildAt(0).getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is drawn first, or plain white when there is none, so transparent areas
        // do not come out black once the bitmap is compressed to JPEG.
        Drawable bgDrawable = layout.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        cvUserImage.setVisibility(View.VISIBLE);
        uploadPic(returnedBitmap);
    }

    /**
     * Writes the bitmap to the external cache and opens a share chooser with a file URI and with
     * text taken from shared preferences.
     */
    private void ShareImageBitmap(Bitmap bitmap) {
        SharedPreferencesClass spc = new SharedPreferencesClass(getApplicationContext());
        File cachePath = new File(getApplicationContext().getExternalCacheDir(), "toshare.png");

        try {
            FileOutputStream stream = new FileOutputStream(cachePath);
            // JPEG data is written despite the .png name. A failed write is ignored, and the share
            // still goes ahead.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException ignored) {
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + cachePath));
        sendIntent.putExtra(Intent.EXTRA_TEXT, spc.getShare_text_2_Pref());
        try {
            startActivity(Intent.createChooser(sendIntent, "Share photo"));
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the rendered bitmap and starts DownloadTask with the URL the server returns under
     * the success key.
     */
    private void uploadPic(Bitmap bitmap) {
        cd = new ConnectionDetector(mContext);
        // A reply with success carries the file URL for DownloadTask; otherwise the error text is
        // shown as a toast. Replies that cannot be parsed are only logged.
        respPic = new Response_string<String>() {
            @Override
            public void OnRead_response(String string) {
                Logger.e("RESPONCE: " + string);
                try {
                    JSONObject jsobj = new JSONObject(string);
                    if (jsobj.has(Common.SUCCESS)) {
                        new DownloadTask(DetailsBioData.this).execute(jsobj.optString(Common.SUCCESS) + "");
                    } else {
                        Toast.makeText(mContext, jsobj.getString(Common.ERROR), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        UserProfile userProfile = PrefUtils.getUserDetails(mContext);
        // With no saved profile nothing is sent, and the user gets no message.
        if (userProfile != null) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // Compressed as JPEG at quality 100, then Base64-encoded with the DEFAULT flag, which
            // wraps lines. The whole string goes in the pic parameter.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);

            byte[] ba = bao.toByteArray();
            String msg = Base64.encodeToString(ba, Base64.DEFAULT);

            nameValuePairs.add(new BasicNameValuePair("uid", userProfile.getUid() + ""));
            nameValuePairs.add(new BasicNameValuePair("id", userDetails.optString("id") + ""));
            nameValuePairs.add(new BasicNameValuePair("pic", msg));
            if (cd.isConnectingToInternet()) {
                // The action parameter is added only on the connected path, right before the
                // request is built.
                nameValuePairs.add(new BasicNameValuePair("action", "download"));
                reqPic = new RequestMaker(respPic, nameValuePairs, mContext);
                String url = Common.URL_MEMBER_ADD_NEW_API;
                reqPic.execute(url);
            } else {
                Toast.makeText(mContext, "Network error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The extra is a Bundle under openBioData that holds a JSON string under the same key.
     */
    private void getIntentData() {
        bundle = getIntent().getBundleExtra("openBioData");
        if (bundle != null) {
            if (bundle.containsKey("openBioData")) {
                try {
                    userDetails = new JSONObject(bundle.getString("openBioData"));
                    Logger.e("DATA: " + userDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onBindView() {
        fb_favorite = findViewById(R.id.fb_favorite);
        fbDownload = findViewById(R.id.fbDownload);
        fbShare = findViewById(R.id.fbShare);
        alertD = new AlertMessage(mContext);
        slider = findViewById(R.id.slider);
        cvUserImage = findViewById(R.id.cvUserImage);
        tvName = findViewById(R.id.tvName);
        tvUserName = findViewById(R.id.tvUserName);
        tvUserDetails = findViewById(R.id.tvUserDetails);
        tvUserBioName = findViewById(R.id.tvUserBioName);
        tvUserDob = findViewById(R.id.tvUserDob);
        tvUserDobPlace = findViewById(R.id.tvUserDobPlace);
        tvUserGender = findViewById(R.id.tvUserGender);
        tvUserMerrageStatus = findViewById(R.id.tvUserMerrageStatus);
        tvUserEducation = findViewById(R.id.tvUserEducation);
        tvUserJobDetails = findViewById(R.id.tvUserJobDetails);
        tvUserOccupationType = findViewById(R.id.tvUserOccupationType);
        tvUserOccupation = findViewById(R.id.tvUserOccupation);
        tvUserIncome = findViewById(R.id.tvUserIncome);
        tvUserPhysicle = findViewById(R.id.tvUserPhysicle);
        tvUserWeigth = findViewById(R.id.tvUserWeigth);
        tvUserHeigth = findViewById(R.id.tvUserHeigth);
        tvUserCity = findViewById(R.id.tvUserCity);
        tvUserCurruntAddress = findViewById(R.id.tvUserCurruntAddress);
        tvUserExpectedPatr = findViewById(R.id.tvUserExpectedPatr);
        tvUserFatherName = findViewById(R.id.tvUserFatherName);
        tvUserFatrherJobs = findViewById(R.id.tvUserFatrherJobs);
        tvUserFaterNativePlace = findViewById(R.id.tvUserFaterNativePlace);
        tvUserMotherName = findViewById(R.id.tvUserMotherName);
        tvUserMotherJobs = findViewById(R.id.tvUserMotherJobs);
        tvUserGoutra = findViewById(R.id.tvUserGoutra);
        tvUserBrotherNadSister = findViewById(R.id.tvUserBrotherNadSister);
        tvUserMosalInfo = findViewById(R.id.tvUserMosalInfo);
        tvUserCurruntAddresss = findViewById(R.id.tvUserCurruntAddresss);
        tvUserMobileNo = findViewById(R.id.tvUserMobileNo);
        tvUserMobileNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the shown number filled in; the call is not
                // placed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + tvUserMobileNo.getText().toString().trim()));
                startActivity(dialIntent);
            }
        });

        tvUserWhatsappNumber = findViewById(R.id.tvUserWhatsappNumber);

        tvPostByUserDetails = findViewById(R.id.tvPostByUserDetails);
        tvPostByUserMobileDetailsData = findViewById(R.id.tvPostByUserMobileDetailsData);

        tvPostByUserMobileDetailsData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + tvPostByUserMobileDetailsData.getText().toString().trim()));
                startActivity(dialIntent);
            }
        });

        tvUserWhatsappNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Builds a web link from the number text with 91 put in front and an empty
                    // text parameter. Any failure, such as no app to handle it, is only logged.
                    i.setData(Uri.parse("http://api.whatsapp.com/send?phone=91"+tvUserWhatsappNumber.getText().toString().trim()+"&text="));
                    startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fills every text view from userDetails. optString returns an empty string for absent keys,
     * so missing fields show blank or show only their suffix.
     */
    private void onBindData() {
        getSupportActionBar().setTitle("" + userDetails.optString("name"));

        tvName.setText("" + userDetails.optString("name"));
        tvUserName.setText("" + userDetails.optString("name"));
        tvUserBioName.setText("" + userDetails.optString("name"));
        // Summary line: age from getDate, then qualification, then city.
        tvUserDetails.setText(getDate(userDetails.optString("dob")) + " years, "
                + userDetails.optString("qualification") + ", "
                + userDetails.optString("city"));
        tvUserDob.setText(changeDateFormat(userDetails.optString("dob")) + ".  " + userDetails.optString("dob_time"));
        tvUserDobPlace.setText("" + userDetails.optString("dob_place"));
        // Any gender other than 1 gets the second label, including a missing one, because optInt
        // gives 0.
        if ((userDetails.optInt("gender")) == 1) {
            tvUserGender.setText("પુરુષ");
        } else {
            tvUserGender.setText("સ્ત્રી");
        }
        // Only 0, 1 and 2 are mapped; any other value leaves whatever text the layout holds. A
        // missing key reads as 0.
        if (userDetails.optInt("marital_status") == 0) {
            tvUserMerrageStatus.setText("અપરણિત");
        } else if (userDetails.optInt("marital_status") == 1) {
            tvUserMerrageStatus.setText("છુટાછેડા");
        } else if (userDetails.optInt("marital_status") == 2) {
            tvUserMerrageStatus.setText("વિદુર");
        }
        tvUserCity.setText(userDetails.optString("city"));
        tvUserCurruntAddress.setText(userDetails.optString("address"));
        tvUserEducation.setText("" + userDetails.optString("qualification_type"));
        tvUserJobDetails.setText("" + userDetails.optString("qualification"));
        tvUserOccupationType.setText("" + userDetails.optString("occupation_type"));
        tvUserOccupation.setText("" + userDetails.optString("occupation"));
        tvUserIncome.setText("" + userDetails.optString("monthly_income"));
        tvUserGoutra.setText("" + userDetails.optString("origin"));
        // handicapped 0, or a missing key, gives the first label; any other value gives the
        // second.
        if (userDetails.optInt("handicapped") == 0) {
            tvUserPhysicle.setText("ના");
        } else {
            tvUserPhysicle.setText("હા");
        }
        tvUserExpectedPatr.setText("" + userDetails.optString("requirements"));
        tvUserHeigth.setText("" + userDetails.optString("height"));
        tvUserWeigth.setText(userDetails.optString("weight") + "Kg");
        tvUserCurruntAddresss.setText("" + userDetails.optString("family_address"));
        tvUserFatherName.setText("" + userDetails.optString("father_name"));
        tvUserFatrherJobs.setText("" + userDetails.optString("father_occupation"));
        tvUserFaterNativePlace.setText("" + userDetails.optString("native"));
        tvUserMotherName.setText("" + userDetails.optString("mother_name"));
        tvUserMotherJobs.setText("" + userDetails.optString("mother_occupation"));
        tvUserBrotherNadSister.setText("" + userDetails.optString("family_details"));
        tvUserMosalInfo.setText("" + userDetails.optString("maternal_details"));
        tvUserMobileNo.setText("" + userDetails.optString("mobile"));
        tvUserWhatsappNumber.setText("" + userDetails.optString("mobile_wa"));
        tvPostByUserDetails.setText("અપલોડ બાય : " + userDetails.optString("posted_by"));
        // The poster's mobile line is always hidden, so its dial listener from onBindView cannot
        // be reached.
        tvPostByUserMobileDetailsData.setVisibility(View.GONE);

        // The icon reflects the current is_fav state. favoriteIcon is already set because this
        // method runs from onCreateOptionsMenu.
        if (userDetails.optInt("is_fav") == 0) {
            try {
                favoriteIcon.setIcon(R.drawable.ic_favorite_new_cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                favoriteIcon.setIcon(R.drawable.ic_favorite_new_c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a 24-hour HH:mm:ss time into h:mma in lower case; for example, 14:05:00 becomes 2:05pm
     * in an English locale. Input that cannot be parsed returns an empty string.
     */
    public String convert12(String dateString) {
        String strTime = "";
        try {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("HH:mm:ss");
            Date date = sdf.parse(dateString);
            strTime = new SimpleDateFormat("h:mma").format(date).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * Returns, as a string, the absolute difference between the current year and the year at the
     * start of date; a year part 30 below the current one gives "30". A parse failure returns an
     * empty string, so the summary line then starts with " years".
     */
    public String getDate(String date) {
        String dateNew = "";
        try {
            Date dt = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-mm-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");

            dateNew = sdf2.format(sdf1.parse(date));
            // Only years are compared, so the count ignores whether the birthday has already
            // passed this year.
            dateNew = Math.abs((Integer.parseInt(String.valueOf(DateFormat.format("yyyy",dt.getTime()))) - Integer.parseInt(dateNew))) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateNew;
    }


    /**
     * Reorders a three-part, dash-separated date so the day comes first and the year last. Both
     * patterns read and write the middle field with the same letters, so that field passes through
     * unchanged. A failure returns an empty string.
     */
    public String changeDateFormat(String date) {
        String dateNew = "";
        try {
            Date dt = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-mm-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-mm-yyyy");

            dateNew = sdf2.format(sdf1.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateNew;
    }

    /**
     * Rebuilds the photo slider from the photos array, one slide per URL, and wires the left and
     * right arrow areas.
     */
    private void UpdateSlider() {
        slider.removeAllSliders();
        try {
            if (userDetails != null && userDetails.length() > 0) {
                // getJSONArray throws when photos is missing. The catch then leaves the slider
                // with no slides and the arrows without listeners.
                JSONArray jsonArray = userDetails.getJSONArray("photos");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.optString(i);
                    DefaultSliderView textSliderView = new DefaultSliderView(mContext);
                    textSliderView.image(url);
                    textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                    slider.addSlider(textSliderView);
                }

                // The slider is hidden for an empty photos array and shown when it holds at least
                // one URL.
                if (jsonArray.length() > 0) {
                    slider.setVisibility(View.VISIBLE);
                } else {
                    slider.setVisibility(View.GONE);
                }
                RelativeLayout tvLeft = findViewById(R.id.tvLeft);
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int curPos = slider.getCurrentPosition();
                        // Moves one slide back and stays put at position 0. With 4 photos at
                        // position 0, the target -1 is skipped.
                        int nextPos = curPos - 1;
                        slider.setCurrentPosition(curPos, true);

                        if (nextPos >= 0)
                            slider.setCurrentPosition(nextPos, true);

                    }
                });
                RelativeLayout tvRight = findViewById(R.id.tvRight);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int curPos = slider.getCurrentPosition();
                        // Moves one slide forward. With 4 photos at position 3, the target 4 fails
                        // the bound, so the last slide stays.
                        int nextPos = curPos + 1;
                        slider.setCurrentPosition(curPos, true);
                        if (nextPos < jsonArray.length())
                            slider.setCurrentPosition(nextPos, true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the file at the given URL into a KathiRajgor folder on external storage, showing
     * progress and holding a partial wake lock meanwhile. doInBackground returns null on success
     * or an error string otherwise, and onPostExecute uses that to choose between an error toast
     * and the share or view step.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask runs onPostExecute
         * after doInBackground returns, so the value is visible there.
         */
        String fileName = "";
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // The lock is acquired with no timeout and is released only in onPostExecute.
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The first report turns the spinner into a determinate bar; later reports only move
            // it.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The status text becomes the result, so onPostExecute shows it and skips
                    // sharing.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "KathiRajgor");
                // The result of mkdir is not checked. If the folder cannot be made, the
                // FileOutputStream below throws, and its message is returned.
                folder.mkdir();
                Date dt = new Date();
                // A millisecond time stamp gives each download its own name, so earlier files are
                // not overwritten.
                fileName = "BioData-" + dt.getTime() + ".pdf";
                File file = new File(folder, fileName);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Any exception, including a bad URL or a write error, becomes the result string.
                // The finally block still closes the streams and disconnects.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread for both outcomes, so the wake lock and the dialog are
            // released before the result is checked.
            mWakeLock.release();
            mProgressDialog.dismiss();
            // A failed download shares or opens nothing.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                return;
            }

            // This path must match the folder and name built in doInBackground.
            String filePath = Environment.getExternalStorageDirectory().toString() + "/" + "KathiRajgor/" + fileName;
            if (downloadOrShare) {
                File file1 = new File(filePath);
                // getUriForFile needs a provider under this authority whose configured paths cover
                // the folder; otherwise it throws.
                Uri path = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName()+".fileprovider",
                        file1);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The text carries a store link built from this app's package name.
                share.putExtra(Intent.EXTRA_TEXT, "Download App https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, path);
                share.setType("application/pdf");
                // The read grant lets the chosen receiver open the content URI without storage
                // permission.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "send"));
            } else {
                File file = new File(filePath);
                Uri path = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName()+".fileprovider",
                        file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // No MIME type is set; the receiving app gets it from the content URI, which the
                // provider answers from the file extension.
                intent.setData(path);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Every activity that can handle the intent is granted read and write access to
                // the URI before launch.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : list) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                try {

                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                }
                // This toast appears even when no viewer was found.
                Toast.makeText(context, "Downloaded to " + filePath, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
