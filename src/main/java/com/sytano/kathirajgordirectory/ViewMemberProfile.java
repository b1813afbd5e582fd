/*
 * Shows one member's profile, passed in the "member" intent extra. The header holds the name,
 * registration number, mobile number and photo, and three tab buttons switch a ViewPager filled by
 * TabAdapter. One shared click listener handles dialing, messaging, SMS, tab changes and a
 * full-size photo dialog. When the intent has a "reload" key, the profile is fetched again from
 * Common.URL_GET_PROFILE, and the header, pager and buttons are rebuilt from the reply. The
 * options menu can add the member to the signed-in user's favorites or open a PDF link built from
 * the member's names and uid. The "familymem" extra and the stored login flag decide which of
 * those menu items show.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;
import common.Utils;

import java.util.ArrayList;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user field holds the member being shown. The reload callback replaces it, and later clicks
 * and menu actions read whichever object it holds at that moment.
 */
public class ViewMemberProfile extends AppCompatActivity {


    Context context = this;
    TextView txtPName, txtPUID,txtPGender, txtPDOB,txtPBloodGroup, txtPMobile1, txtPMobile2;
    TextView txtPEmail, txtPQualification,txtPWebsite,txtPWorkplaceType, txtPOfficeContact,txtPOfficeLandmark,txtPSocialConnection;
    TextView txtPResCountry, txtPResDistrict, txtPResCity,txtPResContact,txtPResLandmark, txtPMaritalStatus,txtPMaternalPlace;
    TextView txtPNativeCity, txtPNativeContact,txtPRepresentative;
    ImageView img;
    TabAdapter mTabAdapter;
    ViewPager mViewPager;
    UserProfile user;
    ImageButton btnMessage;

    Button btnCall, btnSMS;

    AlertMessage alertD;
    Response_string<String> resp;
    RequestMakerBg reqBg;
    ConnectionDetector cd;
    /**
     * Kept from onCreateOptionsMenu so the favorite action can change an icon; it is null until
     * the menu has been created.
     */
    private Menu menu;
    /**
     * Empty unless the familymem extra is set; a non-empty value hides the favorite menu item.
     */
    String family = "";

    SharedPreferencesClass sharedPreferencesClass;

    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        //Disable screenshots
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        cd = new ConnectionDetector(context);
        alertD = new AlertMessage(context);
        utils = new Utils(context);
        setContentView(R.layout.activity_view_member_profile);
        sharedPreferencesClass = new SharedPreferencesClass(context);
        // Null when no member extra was sent; in that case the activity finishes without building
        // any views.
        user = (UserProfile) getIntent().getSerializableExtra("member");
        family = getIntent().getStringExtra("familymem");
        if(family == null){
            family = "";
        }
        if (user == null) {
            // finish() does not end onCreate, but the else branch keeps every later step from
            // running with a null user.
            finish();
        }else {

            // The title puts the first name before the last name, while the header text below puts
            // the last name first.
            getSupportActionBar().setTitle(user.getFname() + " " + user.getLname());
            mTabAdapter = new TabAdapter(getSupportFragmentManager(), user,context);

            mViewPager = (ViewPager) findViewById(R.id.pager);

            mViewPager.setAdapter(mTabAdapter);
            img = (ImageView) findViewById(R.id.imgProfilePic);

            // No error image is set here, unlike the reload path, which falls back to
            // default_profile.
            Picasso.with(this)
                    .load(user.getProfilePic())
                    .into(img);

            String name = user.getLname() + " " + user.getFname();
            ((TextView) findViewById(R.id.txtPName)).setText(Html.fromHtml(name));

            ((TextView) findViewById(R.id.txtPUID)).setText("RN. " + user.getRegNo());

            String mobile = "";
            // Only a non-blank number gets a label, e.g. "  " leaves the text empty while "12345"
            // shows "Mo. 12345".
            if(!user.getMobile1().trim().isEmpty()){
                mobile = "Mo. " + user.getMobile1();
            }
            ((TextView) findViewById(R.id.txtPMobile)).setText(mobile);

            btnMessage = (ImageButton) findViewById(R.id.btnMessage);
            btnCall = (Button) findViewById(R.id.btnCall);
            btnSMS = (Button) findViewById(R.id.btnSMS);
            String phone = user.getMobile1().trim();
            // A blank number or the literal text NULL hides all three contact buttons. INVISIBLE
            // keeps their space in the layout.
            if (phone.equals("") || phone.equals("NULL")) {
                btnCall.setVisibility(View.INVISIBLE);
                btnMessage.setVisibility(View.INVISIBLE);
                btnSMS.setVisibility(View.INVISIBLE);
            }else{
                btnCall.setVisibility(View.VISIBLE);
                btnMessage.setVisibility(View.VISIBLE);
                btnSMS.setVisibility(View.VISIBLE);
            }
            // One listener serves every button and the photo, and chooses its action by the
            // clicked view's id. Each branch reads the user field at click time.
            View.OnClickListener oclBtn = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btnCall:
                            // ACTION_DIAL opens the dialer with the number already filled in and
                            // does not place the call.
                            Intent callIndent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + user.getMobile1().trim()));

                            startActivity(callIndent);
                            break;
                        case R.id.btnMessage:
                            try {
                                // E.g. mobile "+12345" becomes "9112345": the plus sign is removed
                                // and "91" is put in front.
                                String phoneNumber = "91" + user.getMobile1().trim().replace("+", ""); // E.164 format without "+" sign
                                Uri uri = Uri.parse("https://wa.me/" + phoneNumber);
                                Intent whatsapp = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(whatsapp);
                            } catch (Exception e) {
                                Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case R.id.btnSMS:
                            try {
                                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed
                                // to the number. Any failure is ignored without a message.
                                Uri uri = Uri.parse("smsto:" + user.getMobile1().trim());

                                Intent textingIndent = new Intent(Intent.ACTION_SENDTO, uri);
                                startActivity(textingIndent);
                            } catch (Exception exception) {

                            }

                            break;
                        // The three tab buttons map to pager pages 0, 1 and 2.
                        case R.id.btnTab1:
                            mViewPager.setCurrentItem(0);
                            break;
                        case R.id.btnTab2:
                            mViewPager.setCurrentItem(1);
                            break;
                        case R.id.btnTab3:
                            mViewPager.setCurrentItem(2);
                            break;
                        // Tapping the header photo opens it at full size in a dialog.
                        case R.id.imgProfilePic:
                            loadPhoto(user.getProfilePic());
                            break;
                        default:
                            break;
                    }
                }
            };
            img.setOnClickListener(oclBtn);
            btnCall.setOnClickListener(oclBtn);
            btnMessage.setOnClickListener(oclBtn);
            btnSMS.setOnClickListener(oclBtn);

            ((Button) findViewById(R.id.btnTab1)).setOnClickListener(oclBtn);
            ((Button) findViewById(R.id.btnTab2)).setOnClickListener(oclBtn);
            ((Button) findViewById(R.id.btnTab3)).setOnClickListener(oclBtn);
            // When logged in, the third tab button keeps whatever visibility the layout gives it.
            if (!PrefUtils.isLoggedIn(context)) {
                // user is not logged in
                ((Button) findViewById(R.id.btnTab3)).setVisibility(View.VISIBLE);
            }
            // Not null here, because the member extra had to be present to reach this branch.
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("reload")) {
                // Replaces the intent's copy of the profile with the server's copy, then rebuilds
                // the pager, photo, name, number and contact buttons from it.
                resp = new Response_string<String>() {

                    public void OnRead_response(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (!json.isNull(Common.SUCCESS)) {
                                // The reply's success object becomes the new user, so later clicks
                                // and menu actions use the fresh data.
                                UserProfile userNew = new UserProfile(json.getJSONObject(Common.SUCCESS));
                                user = userNew;

                                TabAdapter mTabAdapterNew = new TabAdapter(getSupportFragmentManager(),userNew,context);
                                // The old adapter is detached and the pager's views are removed
                                // before the new TabAdapter is set. The pager then builds its
                                // pages from userNew.
                                mViewPager.removeAllViews();
                                mViewPager.setAdapter(null);
                                mViewPager.setAdapter(mTabAdapterNew);
                                img = (ImageView) findViewById(R.id.imgProfilePic);
                                Picasso.with(context)
                                        .load(user.getProfilePic())
                                        .error(R.drawable.default_profile)
                                        .into(img);
                                String name = "";
                                // A main member (getIsMain() == 1) may get the first word of the
                                // middle name added, e.g. last "A", first "B", middle "C D" gives
                                // "A B C". The native city follows in coloured italics. Other
                                // members get only the last and first names plus the city.
                                if(user.getIsMain() == 1){
                                     name = user.getLname() + " " + user.getFname();
                                    // Single-word first name: append the first word of the middle name
                                    if(user.getFname().trim().indexOf(' ') == -1){
                                        name = name + " " + user.getMname().split("\\s")[0];
                                    }
                                    name = name + " <font color='#7AA9FF'><i>("+user.getNativeCity() +")</i></font>";

                                }else{
                                    name =  user.getLname() + " " + user.getFname()+"  <font color='#7AA9FF'><i>("+user.getNativeCity() +")</i></font>";
                                }

                                ((TextView) findViewById(R.id.txtPName)).setText(Html.fromHtml(name));


                                ((TextView) findViewById(R.id.txtPUID)).setText("RN. " + user.getRegNo());

                                // A blank number clears the earlier one, as in onCreate.
                                if(!user.getMobile1().trim().isEmpty()){
                                    ((TextView) findViewById(R.id.txtPMobile)).setText("Mo. " + user.getMobile1());
                                } else {
                                    ((TextView) findViewById(R.id.txtPMobile)).setText("");
                                }

                                btnMessage = (ImageButton) findViewById(R.id.btnMessage);
                                btnCall = (Button) findViewById(R.id.btnCall);
                                btnSMS = (Button) findViewById(R.id.btnSMS);
                                // Applies the same visibility rule as onCreate to the refreshed
                                // number.
                                String phoneNo = user.getMobile1().trim();
                                if (phoneNo.equals("") || phoneNo.equals("NULL")) {
                                    btnCall.setVisibility(View.INVISIBLE);
                                    btnMessage.setVisibility(View.INVISIBLE);
                                    btnSMS.setVisibility(View.INVISIBLE);
                                }else{
                                    btnCall.setVisibility(View.VISIBLE);
                                    btnMessage.setVisibility(View.VISIBLE);
                                    btnSMS.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // The server's error text is shown in a dialog. A reply that lacks
                                // both keys throws, and the error is only logged.
                                alertD.showCustomDialogAlert(getResources()
                                        .getString(R.string.app_name), json.getString(Common.ERROR));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                // Only the member's uid is sent. Offline, nothing is fetched and the intent's copy
                // stays on screen.
                ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
                try {
                    pairs.add(new BasicNameValuePair("uid", "" + user.getUid()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (cd.isConnectingToInternet()) {
                    reqBg = new RequestMakerBg(resp, pairs, context);
                    reqBg.execute(Common.URL_GET_PROFILE);
                }
            }

            // Shows the up arrow, which onOptionsItemSelected treats as Back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_member_profile, menu);
        // A non-empty familymem extra hides the favorite item; otherwise the item is shown.
        if (menu != null && !family.equalsIgnoreCase("")) {
            menu.findItem(R.id.action_fav_profile).setVisible(false);
        } else {
            menu.findItem(R.id.action_fav_profile).setVisible(true);
        }
        // The download item shows only when the stored login flag reads "true", in any letter
        // case.
        if(sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true")) {
            menu.findItem(R.id.action_download_profile).setVisible(true);
        }else{
            menu.findItem(R.id.action_download_profile).setVisible(false);
        }
        // Kept so the favorite action can reach the menu later.
        this.menu = menu;
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_fav_profile:
                // The signed-in user's profile supplies the uid. If no profile is stored, a toast
                // asks the user to log in and no request is sent.
                final UserProfile up = PrefUtils.getUserDetails(context);
                String uid = "";
                if (up != null) {
                    uid = up.getUid().toString();
                    // The first menu item's icon changes to ic_favorite when the request is
                    // prepared, before any reply arrives.
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite));
                    resp = new Response_string<String>() {

                        public void OnRead_response(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (!json.isNull(Common.SUCCESS)) {
                                    // On success, the reply's rows string is stored through
                                    // PrefUtils.setFavorite.
                                    PrefUtils.setFavorite(context,json.getString("rows"));
                                } else {
                                    alertD.showCustomDialogAlert(getResources()
                                            .getString(R.string.app_name), json.getString(Common.ERROR));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    try {
                        pairs.add(new BasicNameValuePair("uid", "" + uid));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // fav_uid is the member being viewed, and uid is the current user.
                    pairs.add(new BasicNameValuePair("fav_uid", "" + user.getUid()));
                    if (cd.isConnectingToInternet()) {
                        reqBg = new RequestMakerBg(resp, pairs, context);
                        reqBg.execute(Common.URL_FAV_ADD);
                    }
                } else {
                    Toast.makeText(context, "Please Login.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_download_profile:
                // E.g. first name "B", last name "A" and uid 7 give Common.URL_DOWNLOAD_PROFILE
                // followed by "B_A_7.pdf". The link opens in any app that handles it.
                String PDFLink = Common.URL_DOWNLOAD_PROFILE+user.getFname()+"_"+user.getLname()+"_"+user.getUid()+".pdf";
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PDFLink));
                startActivity(webIntent);
                break;
            default:
                break;
        }
        // The favorite and download branches fall through to here, and the superclass's result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Shows the image at imageUrl in a dialog with an OK button. Picasso shows progress_animation
     * while the image loads and error_pic if loading fails.
     */
    private void loadPhoto(String imageUrl) {
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_image,
                (ViewGroup) findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);

        Picasso.with(context)
                .load(imageUrl)
                .error(R.drawable.error_pic)
                .placeholder(R.drawable.progress_animation)
                .into(image);
        imageDialog.setView(layout);
        imageDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        imageDialog.create();
        imageDialog.show();
    }
}
