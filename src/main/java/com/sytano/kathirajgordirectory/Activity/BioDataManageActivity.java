/*
 * Collects a matrimonial bio-data form, either blank for a new entry or pre-filled from JSON
 * passed in the intent, and sends it to the member API as an add or update request. Photos are
 * picked with Matisse, cropped with uCrop, uploaded one at a time as Base64 JPEG, and stored as
 * JSON objects in a static list that the horizontal image strip adapter also reads. On save,
 * isValid checks the fields in a fixed order, and then every field plus one photos[i] entry per
 * image is posted. onCreate must bind the views, adapters and the image list before getIntentData
 * fills them, because UPDATEUI writes into those widgets and refreshes the adapter.
 */
package com.sytano.kathirajgordirectory.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.UserProfile;
import com.sytano.kathirajgordirectory.ClickInterface.ItemClickListener;
import com.sytano.kathirajgordirectory.ClickInterface.ItemMoveCallback;
import com.sytano.kathirajgordirectory.ClickInterface.StartDragListener;
import com.sytano.kathirajgordirectory.HomeActivity;
import com.sytano.kathirajgordirectory.R;
import com.sytano.kathirajgordirectory.adapters.UsserProfileImageListAdapter;
import com.splunk.mint.Mint;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.Response_string;
import common.SharedPreferencesClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StartDragListener so the image adapter can ask this activity to begin a drag through
 * its ItemTouchHelper.
 */
public class BioDataManageActivity extends AppCompatActivity implements StartDragListener {

    // ===== FIELDS =====
    public static UserProfile user;
    /**
     * Static so the static DatePickerFragment can read the current date text and write the chosen
     * date back; the text "Select" is treated as no date chosen.
     */
    public static Button btnDob;
    /**
     * Static photo list shared with UsserProfileImageListAdapter; each entry is a JSONObject whose
     * "name" is posted as photos[i], and it is cleared on every onCreate so images from an earlier
     * screen do not carry over.
     */
    public static List<JSONObject> stringArrayList = new ArrayList<>();
    /**
     * Request code Matisse returns with, so onActivityResult can tell a picked image apart from a
     * crop result.
     */
    final int REQUEST_CODE_CHOOSE = 5511;
    /**
     * Logged-in user read from preferences; its surname labels the form and its registration
     * number is sent as parent_reg_no.
     */
    UserProfile parent;
    EditText txtFname, txtDobTime,
            edtBirthPlace, txtqualifideatil, txtIncome1, txtWeith1, txtHeigth1,
            txtCurruntAddress1, txtMosal, txtFname2, txtMname2, txtMosal2, txtMata2,
            txtMother2, txtFname3, txtMname3, txtMosal3, txtMata3,
            txtWhatsappNo3, txtPostedBy, txtProfessiondetail;
    AutoCompleteTextView txtcity_new;
    Spinner spinGender, spinnerMerraigStatus;
    Spinner txtGtra, txtProfession, txtQualification,spinnersurname;
    Button btnSave;
    TextView tvhusband, tvCity,tvMosal;
    LinearLayout llfatherdetail;
    RadioButton rbYes, rbNo;
    // ===== VARIABLES =====
    String handicappedFlag = "0";
    /**
     * Ends up as exactly "add" or "update" after onCreate, and decides which action and whether an
     * id are sent on save.
     */
    String activityType;
    Context context = this;
    Bundle bundle;
    /**
     * Existing bio-data parsed from the intent in update mode; stays null for a new entry, so no
     * id is sent.
     */
    JSONObject userDetails;
    AlertMessage alertD;
    /**
     * False when adding and true when updating.
     */
    boolean selectedPic = false;
    private RequestMaker reqPic, objRequest;
    private Response_string<String> resp;
    private ConnectionDetector cd;
    ItemClickListener deleteImage;
    SharedPreferencesClass sharedPreferencesClass;
    RecyclerView rvUsserProfileImageList;
    ItemTouchHelper touchHelper;
    UsserProfileImageListAdapter adapterUsserProfileImageList;
    /**
     * Uri of the picked image, replaced by the copy from Common.saveImageAndGetUri when that
     * returns non-null, and then handed to the cropper.
     */
    private Uri picUri;
    private Bitmap bitmapgallery;
    private Response_string<String> respPic;
    /**
     * Value of the "from" intent extra; only logged.
     */
    String from_page = "";
    String capturedImage = "";

    /**
     * Sets window and crash-reporting options, binds the header and save button, picks add or
     * update mode from the "activity_type" extra, wires the save handler, and then binds the form,
     * loads it from intent data and sets up the photo strip in a required order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs a VM policy built with no detections, which replaces any stricter StrictMode VM
        // policy in force.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Starts a Mint session for the whole application using the shared Common.MINT_ID.
        Mint.initAndStartSession(BioDataManageActivity.this.getApplication(), Common.MINT_ID);

        alertD = new AlertMessage(context);

        // FLAG_SECURE keeps this window out of screenshots and screen recordings when the app-wide
        // switch is on.
        if (Common.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_bio_data_family_member_manage);

        // The list is static and outlives the activity, so it is emptied before the adapter is
        // built over it in userProfileImage.
        if(stringArrayList != null){
            stringArrayList.clear();
        }


        sharedPreferencesClass = new SharedPreferencesClass(context);
        loading = findViewById(R.id.imgLoad);
        loading.setVisibility(View.GONE);

        // The surname label shows the logged-in user's last name; the same object supplies
        // parent_reg_no when saving.
        parent = PrefUtils.getUserDetails(context);
        TextView txtParentFname = findViewById(R.id.lblSurname);
        txtParentFname.setText(parent.getLname());

        llfatherdetail = findViewById(R.id.llfatherdetail);
        tvhusband = findViewById(R.id.tvhusband);
        tvCity = findViewById(R.id.tvCity);
        btnSave = findViewById(R.id.btnSaveProfile);
        tvMosal = findViewById(R.id.tvmosal);
        activityType = "add";

        // Any activity_type other than "add" is treated as an update, so, for example, "edit" ends
        // up as "update".
        Bundle bundle = getIntent().getExtras();
        activityType = bundle.getString("activity_type");

        user = new UserProfile();
        if (activityType.equals("add")) {
            this.selectedPic = false;
            btnSave.setText("બાયો ડેટા સાચવો");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("બાયો ડેટા ઉમેરો");
            activityType = "add";
        } else {
            this.selectedPic = true;
            btnSave.setText("બાયો ડેટા સાચવો");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("બાયો ડેટા અપડેટ કરો");
            activityType = "update";
        }
        cd = new ConnectionDetector(context);

        //Return response
        resp = new Response_string<String>() {
            @Override
            public void OnRead_response(String str) {
                Logger.e("11/04 add family  res"+str);
                try {
                    // A response with a non-null success key counts as saved: the list screen is
                    // flagged to reload and a dialog shows the message and then finishes this
                    // activity.
                    JSONObject obj = new JSONObject(str);
                    if (!obj.isNull(Common.SUCCESS)) {
                        MyBioDataList.reloadScreen = true;
                        alertD.showCustomDialogAlertWithFinish(
                                getResources().getString(R.string.app_name),
                                obj.getString(Common.SUCCESS));

                    } else {
                        // Otherwise the error key's message is shown and the form stays open for
                        // correction; a reply that is not JSON only prints a stack trace.
                        alertD.showCustomDialogAlert(
                                getResources().getString(R.string.app_name),
                                obj.getString(Common.ERROR));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        //Save button onClick
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Send request if pass all validations ie isValid method
                if (isValid()) {

                    // Runs only after isValid passes; builds the form-encoded parameter list from
                    // the current widget values, trimmed.
                    UserProfile objUser = PrefUtils.getUserDetails(context);
                    List<BasicNameValuePair> parmams = new ArrayList<>();
                    parmams.add(new BasicNameValuePair("parent_reg_no", parent.getRegNo()));
                    // uid is sent only when a user is stored in preferences; without one the
                    // request goes out without it.
                    if(objUser!=null) {
                        parmams.add(new BasicNameValuePair("uid", "" + objUser.getUid().toString()));
                    }
                    parmams.add(new BasicNameValuePair("name", "" + txtFname.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("dob", "" + btnDob.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("dob_time", "" + txtDobTime.getText().toString().trim()));

                    // Gender is sent as "1" only for that exact spinner label and "0" for anything
                    // else, the reverse of UPDATEUI's mapping of "1" to position 1 and "0" to
                    // position 2.
                    if (spinGender.getSelectedItem().toString().trim().equals("પુરૂષ")) {
                        parmams.add(new BasicNameValuePair("gender", "1"));
                    } else {
                        parmams.add(new BasicNameValuePair("gender", "0"));
                    }
                    parmams.add(new BasicNameValuePair("city", "" + txtcity_new.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("dob_place", "" + edtBirthPlace.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("qualification_type", "" + txtQualification.getSelectedItem().toString().trim()));
                    parmams.add(new BasicNameValuePair("qualification", "" + txtqualifideatil.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("occupation_type", "" + txtProfession.getSelectedItem().toString().trim()));
                        parmams.add(new BasicNameValuePair("occupation", "" + txtProfessiondetail.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("monthly_income", "" + txtIncome1.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("origin", "" + txtGtra.getSelectedItem().toString().trim()));
                    parmams.add(new BasicNameValuePair("handicapped", "" + handicappedFlag));
                       parmams.add(new BasicNameValuePair("requirements", "" + txtMosal.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("height", "" + txtHeigth1.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("weight", "" + txtWeith1.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("address", "" + txtCurruntAddress1.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("family_address", "" + txtMosal3.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("father_name", "" + txtFname2.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("father_occupation", "" + txtMname2.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("native", "" + txtMosal2.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("mother_name", "" + txtMata2.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("mother_occupation", "" + txtMother2.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("family_details", "" + txtFname3.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("maternal_details", "" + txtMname3.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("mobile", "" + txtMata3.getText().toString().trim()));
                     parmams.add(new BasicNameValuePair("mobile_wa", "" + txtWhatsappNo3.getText().toString().trim()));
                    parmams.add(new BasicNameValuePair("posted_by", "" + txtPostedBy.getText().toString().trim()));
                    // Three labels map to "0", "1" and "2"; any other selection adds no
                    // marital_status parameter, because isValid only rejects the placeholder.
                    if (spinnerMerraigStatus.getSelectedItem().toString().trim().equals("અપરણિત")) {
                        parmams.add(new BasicNameValuePair("marital_status", "0"));
                    } else if (spinnerMerraigStatus.getSelectedItem().toString().trim().equals("છુટાછેડા")) {
                        parmams.add(new BasicNameValuePair("marital_status", "1"));
                    } else if (spinnerMerraigStatus.getSelectedItem().toString().trim().equals("વિદુર")) {
                        parmams.add(new BasicNameValuePair("marital_status", "2"));
                    }

                    // Sends each photo's name as photos[0], photos[1] and so on, in the list's
                    // current order; with three images this adds photos[0] to photos[2].
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        JSONObject jsonObject = stringArrayList.get(i);
                        parmams.add(new BasicNameValuePair("photos[" + i + "]", "" + jsonObject.optString("name")));
                    }


                    // Checked after the parameters are built, so an offline tap only shows the
                    // network dialog and sends nothing.
                    if (cd.isConnectingToInternet()) {

                        // Both modes post to the same URL; only the action value differs, and
                        // update also carries the record id.
                        if (activityType.equals("add")) {
                            parmams.add(new BasicNameValuePair("action", "add"));

                                objRequest = new RequestMaker(resp, parmams, context);
                                objRequest.execute(Common.URL_MEMBER_ADD_NEW_API);

                        } else {
                            // The id is included only when the loaded JSON has an "id" key, so an
                            // update without loaded data is sent with no id.
                            if (userDetails != null && userDetails.has("id"))
                                parmams.add(new BasicNameValuePair("id", "" + userDetails.optString("id")));

                            parmams.add(new BasicNameValuePair("action", "update"));

                            objRequest = new RequestMaker(resp, parmams, context);
                            objRequest.execute(Common.URL_MEMBER_ADD_NEW_API);

                        }

                    } else {
                        alertD.showCustomDialogAlert(
                                getResources().getString(R.string.app_name),
                                getResources().getString(R.string.errorNetwork));
                    }

                }
            }
        });



        // Read after the save handler is wired; it affects only the log.
        from_page = getIntent().getStringExtra("from");
        Logger.e("30/09 from_page ====> " + from_page);

        ((TextView) findViewById(R.id.btnAddImages)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks or requests permissions before opening the picker.
                setPermissionForImage();
            }
        });




        // onBindView must run first because onBindViewSarname sets an adapter on txtcity_new, and
        // userProfileImage must create the adapter before getIntentData calls UPDATEUI, which
        // refreshes it.
        onBindView();
        onBindViewSarname();
        userProfileImage();
        getIntentData();

    }

    /**
     * Looks for a Bundle extra named "openBioData" that itself holds a JSON string under the same
     * key; a missing bundle leaves the form blank, and bad JSON is only logged.
     */
    private void getIntentData() {
        bundle = getIntent().getBundleExtra("openBioData");
        // The bundle is absent in add mode, so this block normally runs only when editing.
        if (bundle != null && bundle.containsKey("openBioData")) {
            try {

                userDetails = new JSONObject(bundle.getString("openBioData"));
                Logger.e("DATA: " + userDetails);
                if (userDetails != null)
                    UPDATEUI();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each non-blank field of userDetails into its widget, selects spinner items whose text
     * equals the stored value, sets the radio buttons, and appends stored photo URLs to the shared
     * list.
     */
    public void UPDATEUI() {
       if (userDetails.has("name") && userDetails.optString("name").trim().length() > 0) {
            txtFname.setText("" + userDetails.optString("name"));
        }
        if (userDetails.has("dob") && userDetails.optString("dob").trim().length() > 0) {
            // The stored date goes through getData; when parsing fails the button text becomes an
            // empty string.
            btnDob.setText(getData(userDetails.optString("dob")));
        }
        if (userDetails.has("qualification_type") && userDetails.optString("qualification_type").trim().length() > 0) {
            // Spinner items are compared to the stored string with equals, so only an exact match,
            // including case and spacing, changes the selection; with no match the current item
            // stays.
            for (int i = 0; i < txtQualification.getCount(); i++) {
                if (txtQualification.getItemAtPosition(i).equals(userDetails.optString("qualification_type"))) {
                    txtQualification.setSelection(i);
                    break;
                }
            }
        }
        if (userDetails.has("occupation_type") && userDetails.optString("occupation_type").trim().length() > 0) {
            for (int i = 0; i < txtProfession.getCount(); i++) {
                if (txtProfession.getItemAtPosition(i).equals(userDetails.optString("occupation_type"))) {
                    txtProfession.setSelection(i);
                    break;
                }
            }
        }

        if (userDetails.has("occupation") && userDetails.optString("occupation").trim().length() > 0) {
            txtProfessiondetail.setText("" + userDetails.optString("occupation"));
        }
        if (userDetails.has("dob_time") && userDetails.optString("dob_time").trim().length() > 0) {
            txtDobTime.setText("" + userDetails.optString("dob_time"));
        }
        // "1" selects position 1, "0" selects position 2, and any other non-blank value selects
        // position 0.
        if (userDetails.has("gender") && userDetails.optString("gender").trim().length() > 0) {

                if (userDetails.optString("gender").equals("1")) {
                    spinGender.setSelection(1);
                } else if (userDetails.optString("gender").equals("0")) {
                    spinGender.setSelection(2);
                } else {
                    spinGender.setSelection(0);
                }
        }

        // Values "0", "1" and "2" select positions 1 to 3; other values leave the spinner
        // unchanged.
        if (userDetails.has("marital_status") && userDetails.optString("marital_status").trim().length() > 0) {

                if (userDetails.optString("marital_status").equals("0")) {
                    spinnerMerraigStatus.setSelection(1);
                } else if (userDetails.optString("marital_status").equals("1")) {
                    spinnerMerraigStatus.setSelection(2);
                } else if (userDetails.optString("marital_status").equals("2")) {
                    spinnerMerraigStatus.setSelection(3);
                }
        }


        if (userDetails.has("qualification") && userDetails.optString("qualification").trim().length() > 0) {
            for (int i = 0; i < txtQualification.getCount(); i++) {
                if (txtQualification.getItemAtPosition(i).equals(userDetails.optString("qualification"))) {
                    txtQualification.setSelection(i);
                    break;
                }
            }

        }

        if (userDetails.has("dob_place") && userDetails.optString("dob_place").trim().length() > 0) {
            edtBirthPlace.setText("" + userDetails.optString("dob_place"));
        }

        if (userDetails.has("qualification") && userDetails.optString("qualification").trim().length() > 0) {
            txtqualifideatil.setText("" + userDetails.optString("qualification"));
        }

        if (userDetails.has("monthly_income") && userDetails.optString("monthly_income").trim().length() > 0) {
            txtIncome1.setText("" + userDetails.optString("monthly_income"));
        }

        // "0" checks No; any other non-blank value checks Yes. The radio listeners then set
        // handicappedFlag to match.
        if (userDetails.has("handicapped") && userDetails.optString("handicapped").trim().length() > 0) {

            if (userDetails.optString("handicapped").equals("0")) {
                rbYes.setChecked(false);
                rbNo.setChecked(true);

            } else {
                rbYes.setChecked(true);
                rbNo.setChecked(false);
            }
        }

        if (userDetails.has("weight") && userDetails.optString("weight").trim().length() > 0) {
            txtWeith1.setText("" + userDetails.optString("weight"));
        }

        if (userDetails.has("height") && userDetails.optString("height").trim().length() > 0) {
            txtHeigth1.setText("" + userDetails.optString("height"));
        }

        if (userDetails.has("address") && userDetails.optString("address").trim().length() > 0) {
            txtCurruntAddress1.setText("" + userDetails.optString("address"));
        }

        if (userDetails.has("requirements") && userDetails.optString("requirements").trim().length() > 0) {
            txtMosal.setText("" + userDetails.optString("requirements"));
        }

        if (userDetails.has("city") &&  userDetails.optString("city").trim().length() > 0) {
            txtcity_new.setText("" + userDetails.optString("city"));
        }

        // Runs after the dob_place block, so when both keys are present the "birthplace" value is
        // the one left in the field.
        if (userDetails.has("birthplace") && userDetails.optString("birthplace").trim().length() > 0) {
            edtBirthPlace.setText("" + userDetails.optString("birthplace"));
        }

        if (userDetails.has("father_name") && userDetails.optString("father_name").trim().length() > 0) {
            txtFname2.setText("" + userDetails.optString("father_name"));
        }

        if (userDetails.has("father_occupation") && userDetails.optString("father_occupation").trim().length() > 0) {
            txtMname2.setText("" + userDetails.optString("father_occupation"));
        }

        if (userDetails.has("native") && userDetails.optString("native").trim().length() > 0) {
            txtMosal2.setText("" + userDetails.optString("native"));
        }

        if (userDetails.has("mother_name") && userDetails.optString("mother_name").trim().length() > 0) {
            txtMata2.setText("" + userDetails.optString("mother_name"));
        }

        if (userDetails.has("mother_occupation") && userDetails.optString("mother_occupation").trim().length() > 0) {
            txtMother2.setText("" + userDetails.optString("mother_occupation"));
        }

        if (userDetails.has("origin") && userDetails.optString("origin").trim().length() > 0) {
            for (int i = 0; i < txtGtra.getCount(); i++) {
                if (txtGtra.getItemAtPosition(i).equals(userDetails.optString("origin"))) {
                    txtGtra.setSelection(i);
                    break;
                }
            }

        }

        if (userDetails.has("family_details") && userDetails.optString("family_details").trim().length() > 0) {
            txtFname3.setText("" + userDetails.optString("family_details"));
        }

        if (userDetails.has("maternal_details") && userDetails.optString("maternal_details").trim().length() > 0) {
            txtMname3.setText("" + userDetails.optString("maternal_details"));
        }


        if (userDetails.has("family_address") && userDetails.optString("family_address").trim().length() > 0) {
            txtMosal3.setText("" + userDetails.optString("family_address"));
        }


        if (userDetails.has("mobile") &&  userDetails.optString("mobile").trim().length() > 0) {
            txtMata3.setText("" + userDetails.optString("mobile"));
        }

        if (userDetails.has("mobile_wa") && userDetails.optString("mobile_wa").trim().length() > 0) {
            txtWhatsappNo3.setText("" + userDetails.optString("mobile_wa"));
        }

        if (userDetails.has("posted_by") && userDetails.optString("posted_by").trim().length() > 0) {
            txtPostedBy.setText("" + userDetails.optString("posted_by"));
        }



        try {

            // A missing or non-array "photos" key throws here and skips the whole loop, leaving
            // the list as it was.
            JSONArray arrImages = userDetails.getJSONArray("photos");
            for (int i=0;i<arrImages.length();i++){
                JSONObject objImage = new JSONObject();
                // Loaded photos keep the full URL as "path" and the file name cut from it as
                // "name", the value sent back as photos[i] on save.
                objImage.put("path",""+arrImages.optString(i));
                objImage.put("name",""+getFileNameFromURL(arrImages.optString(i)));
                stringArrayList.add(objImage);
            }
            // A single refresh after all URLs are appended redraws the strip once.
            adapterUsserProfileImageList.notifyDataSetChanged();

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the last path segment of a URL, minus any query and fragment, or "" for null, an
     * unparseable URL or one ending in its host.
     */
    public static String getFileNameFromURL(String str) {
        if (str == null) {
            return "";
        }
        try {
            URL url = new URL(str);
            String host = url.getHost();
            // a URL that ends with its host has no file name
            if (host.length() > 0 && str.endsWith(host)) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }
        // For a URL ending "/img/a.jpg?v=2#top", start is just past the last slash, '?' comes
        // before '#' so it is the end, and the result is "a.jpg"; with neither mark the end is the
        // string length.
        int startIndex = str.lastIndexOf('/') + 1;
        int length = str.length();
        int lastQuestionPos = str.lastIndexOf('?');
        if (lastQuestionPos == -1) {
            lastQuestionPos = length;
        }
        int lastHashPos = str.lastIndexOf('#');
        if (lastHashPos == -1) {
            lastHashPos = length;
        }
        return str.substring(startIndex, Math.min(lastQuestionPos, lastHashPos));
    }


    /**
     * Fills the surname spinner and the city autocomplete from lists kept in preferences; it needs
     * txtcity_new already bound by onBindView.
     */
    private void onBindViewSarname() {

        spinnersurname = (Spinner) findViewById(R.id.spinnersurname);

     ArrayList<String> lastnames= PrefUtils.getSurnames(context);
        // The placeholder is inserted at index 0, so the first stored surname is at position 1.
        lastnames.add(0,"---અટક---");


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, lastnames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnersurname.setAdapter(adapter);



        ArrayList<String> citylist = new ArrayList<>();
        // Builds the city suggestions from the stored cities; "All" is added first only when at
        // least one city exists, otherwise the suggestion list stays empty.
        JSONArray jsonArray=new JSONArray(PrefUtils.getCities(context));

        if(jsonArray.length()>0){
            citylist.clear();
            citylist.add("All");
            for (int i=0; i<jsonArray.length();i++){
                citylist.add(jsonArray.optString(i));
            }
        }
        ArrayAdapter<String> city_adapter = new ArrayAdapter<>
                (context, android.R.layout.select_dialog_item, citylist);
        txtcity_new.setAdapter(city_adapter);



    }

    // ===== BIND VIEWS =====
    private void onBindView() {



        txtFname = findViewById(R.id.txtFname);

        btnDob = findViewById(R.id.btnDob);
        btnDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard and shows the date picker from a posted task rather than
                // inside the click itself.
                Runnable runnable =new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getRootView().getWindowToken(), 0);
                        DatePickerFragment date = new DatePickerFragment();
                        date.show(getSupportFragmentManager(), "datePicker");

                    }
                };
                // The 10 ms delay lets the click handling return before the keyboard is hidden and
                // the dialog is shown.
                Handler h = new Handler();
                h.postDelayed (runnable, 10);


            }
        });


        txtDobTime = findViewById(R.id.txtDobTime);
        spinGender = findViewById(R.id.spinGender);
        spinnerMerraigStatus = findViewById(R.id.spinnerMerraigStatus);
        txtcity_new = findViewById(R.id.txtcity_new);
        edtBirthPlace = findViewById(R.id.edtBirthPlace);
        txtQualification = findViewById(R.id.txtQualification);
        txtqualifideatil = findViewById(R.id.txtqualifideatil);
        txtProfession = findViewById(R.id.txtProfession);
        txtProfessiondetail = findViewById(R.id.txtProfessiondetail);
        txtIncome1 = findViewById(R.id.txtIncome1);
        rbYes = findViewById(R.id.rbYes);
        rbNo = findViewById(R.id.rbNo);
        txtWeith1 = findViewById(R.id.txtWeith1);
        txtHeigth1 = findViewById(R.id.txtHeigth1);
        txtCurruntAddress1 = findViewById(R.id.txtCurruntAddress1);
        txtMosal = findViewById(R.id.txtMosal);
        txtFname2 = findViewById(R.id.txtFname2);
        txtMname2 = findViewById(R.id.txtMname2);
        txtMosal2 = findViewById(R.id.txtMosal2);
        txtMata2 = findViewById(R.id.txtMata2);
        txtMother2 = findViewById(R.id.txtMother2);
        txtGtra = findViewById(R.id.txtGtra);

        txtFname3 = findViewById(R.id.txtFname3);

        txtMname3 = findViewById(R.id.txtMname3);
        txtMosal3 = findViewById(R.id.txtMosal3);

        txtMata3 = findViewById(R.id.txtMata3);

        txtWhatsappNo3 = findViewById(R.id.txtWhatsappNo3);

        txtPostedBy = findViewById(R.id.txtPostedBy);

        // Only the newly checked button writes the flag, so whichever of Yes or No was checked
        // last decides "1" or "0".
        rbYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    handicappedFlag = "1";
                }

            }
        });

        rbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    handicappedFlag = "0";
                }
            }
        });


    }

    /**
     * Converts a 24-hour "HH:mm:ss" string to a lower-case 12-hour form, for example "13:05:00"
     * becomes "1:05pm"; unparseable input returns "".
     */
    public String convert12(String time) {
        String parsedTime = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = dateFormat.parse(time);
            SimpleDateFormat format = new SimpleDateFormat("h:mma");
            parsedTime = format.format(date).toLowerCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedTime;
    }

    /**
     * Creates the delete callback, the image adapter over the shared static list, drag support,
     * and a one-row horizontal grid layout.
     */
    private void userProfileImage() {
        deleteImage = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                // Removes by adapter position and redraws the whole strip, so the photos that
                // follow move down one index and their photos[i] numbers shift on save.
                stringArrayList.remove(postion);
                adapterUsserProfileImageList.notifyDataSetChanged();

            }
        };
        rvUsserProfileImageList = (RecyclerView) findViewById(R.id.rvUsserProfileImageList);
        adapterUsserProfileImageList = new UsserProfileImageListAdapter(getApplicationContext(),
                stringArrayList, deleteImage, this);

        // The adapter is wrapped in ItemMoveCallback so the helper can report moves to it while an
        // image is being dragged.
        ItemMoveCallback callback = new ItemMoveCallback(adapterUsserProfileImageList);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvUsserProfileImageList);

        // A span count of 1 with horizontal orientation lays the images out as a single scrolling
        // row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        rvUsserProfileImageList.setLayoutManager(mLayoutManager);
        rvUsserProfileImageList.setAdapter(adapterUsserProfileImageList);
    }


    /**
     * Called by the adapter, typically from a drag handle, to start dragging the given row through
     * the shared touch helper.
     */
    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);

    }



    /**
     * Needs storage read and write plus camera, because the picker can also take a photo.
     */
    private void setPermissionForImage() {
        String[] permissions;
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        // When any of the three is missing, a request with code 1 is made and the picker is not
        // opened; pickImage runs only when all are already held.
        if (!Common.hasPermissions_profile(context, permissions)) {
            Logger.e("18/11 no permission ");
            ActivityCompat.requestPermissions((Activity) context, permissions, 1);
        } else {
            Logger.e("18/11 permission ");
            pickImage();
        }

    }

    /**
     * Opens the Matisse picker for one image, with camera capture enabled; the result comes back
     * in onActivityResult under REQUEST_CODE_CHOOSE.
     */
    void pickImage() {
        try {
            // Captured photos are saved through the app's file provider authority into a "Camera"
            // directory, and any exception while launching is only logged.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .showPreview(false)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.sytano.kathirajgordirectory.fileprovider", "Camera"))
                    .forResult(REQUEST_CODE_CHOOSE);

        } catch (Exception e) {
            Logger.e("EXP");
            e.printStackTrace();
        }


    }

    /**********************************************************************************************
     * VALIDATION METHOD
     *********************************************************************************************/
    private boolean isValid() {

        // Checks run top to bottom; the first failure shows its message, focuses that widget and
        // returns false, so only one problem is reported per tap.
        if (txtFname.getText().toString().trim().equals("")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Full name");
            txtFname.requestFocus();
            return false;
        }   else if(btnDob.getText().toString().trim().equals("Select")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please select Birthdate");
            btnDob.requestFocus();
            return false;
        }  else if(spinGender.getSelectedItem().toString().trim().equals("-----જાતિ-----")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please select Gender");
            spinGender.requestFocus();
            return false;
        }  else if(spinnerMerraigStatus.getSelectedItem().toString().trim().equals("---વૈવાહિક સ્થિતિ---")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please select Marital status");
            spinnerMerraigStatus.requestFocus();
            return false;
        } else if (txtcity_new.getText().toString().trim().equals("")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter City");
            txtcity_new.requestFocus();
            return false;
        } else if (edtBirthPlace.getText().toString().trim().equals("")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Birth Place");
            edtBirthPlace.requestFocus();
            return false;
        }

        else if(txtQualification.getSelectedItem().toString().trim().equals("-----અભ્યાસ-----")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please select Edication details");
            txtQualification.requestFocus();
            return false;
        }   else if (txtqualifideatil.getText().toString().trim().equals("")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Education details");
            txtqualifideatil.requestFocus();
            return false;
        }   else if(txtProfession.getSelectedItem().toString().trim().equals("-----વ્યવસાય-----")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please select Business");
            txtProfession.requestFocus();
            return false;
        }   else if (txtProfessiondetail.getText().toString().trim().equals("")) {
            alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Business details");
            txtProfessiondetail.requestFocus();
            return false;
        }
        else {
            // Past the shared checks, the male gender label requires only income, while any other
            // gender requires weight, height, address, expectations, parent details, gothra,
            // sibling and maternal details, family address, mobile, WhatsApp number and the
            // uploader's name.
            if (spinGender.getSelectedItem().toString().trim().equals("પુરૂષ")) {
                if (txtIncome1.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Income");
                    txtIncome1.requestFocus();
                    return false;
                }
            }else {
                if (txtWeith1.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Weight");
                    txtWeith1.requestFocus();
                    return false;
                } else if (txtHeigth1.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Height");
                    txtHeigth1.requestFocus();
                    return false;
                } else if (txtCurruntAddress1.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Currunt Address");
                    txtCurruntAddress1.requestFocus();
                    return false;
                }else if (txtMosal.getText().toString().trim().equals("")) {
                alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Expected character");
                txtMosal.requestFocus();
                return false;
            }
                else if (txtFname2.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Father full name");
                    txtFname2.requestFocus();
                    return false;
                } else if (txtMname2.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Father Occupation");
                    txtMname2.requestFocus();
                    return false;
                } else if (txtMosal2.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Native homeland");
                    txtMosal2.requestFocus();
                    return false;
                } else if (txtMata2.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Mother name");
                    txtMata2.requestFocus();
                    return false;
                } else if (txtMother2.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Mother Occupation");
                    txtMother2.requestFocus();
                    return false;

                } else if (txtGtra.getSelectedItem().toString().trim().equals("-----ગૌત્ર-----")) {
                alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please select Gothra");
                txtGtra.requestFocus();
                return false;
            }

                else if (txtFname3.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter How many brothers / Sister detailing");
                    txtFname3.requestFocus();
                    return false;
                } else if (txtMname3.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Details of seasonal");
                    txtMname3.requestFocus();
                    return false;
                } else if (txtMosal3.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Current address");
                    txtMosal3.requestFocus();
                    return false;
                } else if (txtMata3.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Mobile no.");
                    txtMata3.requestFocus();
                    return false;
                } else if (txtWhatsappNo3.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Please enter Whastapp no.");
                    txtWhatsappNo3.requestFocus();
                    return false;
                } else if (txtPostedBy.getText().toString().trim().equals("")) {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), "Enter Details of Biodata uploader");
                    txtPostedBy.requestFocus();
                    return false;
                }

            }

        }


        // Reached only when every applicable check has passed; copies the parent's surname into
        // the static user object before returning true.
        user.setLname(parent.getLname());

        return true;
    }


    /**
     * The toolbar Up arrow is routed through onBackPressed, so it also sets RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets RESULT_OK before leaving, so the caller sees an OK result even when nothing was saved.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();

        finish();

    }


    /**
     * Show Date Dialog
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.
            OnDateSetListener {

        /**
         * Opens on today's date, or on the date already on btnDob, and caps the picker at the
         * current time so future birth dates cannot be chosen.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            String dob = btnDob.getText().toString().trim();
            // The button text is parsed as day-month-year; for "5-3-1995" this gives day 5, month
            // 2 (zero-based Calendar month) and year 1995, and text in another shape throws here.
            if (!dob.equals("Select")) {
                String parts[] = dob.split("-");
                day = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]) - 1;
                year = Integer.parseInt(parts[2]);
            }

            DatePickerDialog dpp = new DatePickerDialog(getActivity(), R.style.CustomDialogTheme, this, year, month, day);
            // The limit is the current time, so today is the latest date allowed.
            dpp.getDatePicker().setMaxDate(new Date().getTime());
            return dpp;
        }

        /**
         * Writes the date as day-month-year without zero padding; picking 5 March 1995 arrives as
         * month 2 and is written "5-3-1995", the shape onCreateDialog parses back.
         */
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            String str = "" + day + "-" + (month + 1) + "-" + year;
            btnDob.setText(str);
        }
    }

    /**
     * Handles two steps of the photo flow: a Matisse pick, which is sent to cropping, and a uCrop
     * result, which is decoded and uploaded. Cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                Logger.e("Matisse result");
                List<Uri> mSelected = Matisse.obtainResult(data);
                Logger.e("Matisse - mSelected: " + mSelected);

                // Only the first Uri is used, matching maxSelectable(1); the saved copy is
                // preferred and the original Uri is the fallback when saving returns null.
                picUri = mSelected.get(0);
                picUri = Common.saveImageAndGetUri(context, picUri);
                if (picUri == null) {
                    Logger.e("PicURI is NULL");
                    picUri = mSelected.get(0);
                }

                // Cropping starts here, and its result comes back under UCrop.REQUEST_CROP.
                Common.performCrop(this, picUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The cropped image is read from the output Uri's file path and decoded into a
                // full bitmap before uploading.
                Uri resultUri = UCrop.getOutput(data);
                Logger.e("RESULT URI: " + resultUri);
                File imgFile = new File(resultUri.getPath());
                Bitmap imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                bitmapgallery = imgBitmap;
                uploadPic(bitmapgallery);
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 70 and then Base64, and posts it with the uid; the
     * server's success object is appended to the shared photo list.
     */
    private void uploadPic(Bitmap bm) {

        cd = new ConnectionDetector(context);
        //Return response
        respPic = new Response_string<String>() {
            @Override
            public void OnRead_response(String str) {

                try {
                    JSONObject obj = new JSONObject(str);
                    // On success the returned object is added as-is, so its "name" field is what
                    // the save request later sends for this photo.
                    if (!obj.isNull(Common.SUCCESS)) {

                        JSONObject objImageDetails = obj.getJSONObject(Common.SUCCESS);
                        try {
                            stringArrayList.add(objImageDetails);
                            adapterUsserProfileImageList.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    } else {
                        // A failed upload shows the server's error text as a toast and adds
                        // nothing to the list.
                        Toast.makeText(context, obj.getString(Common.ERROR),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        List<BasicNameValuePair> parmams = new ArrayList<>();
        // Without a user on HomeActivity the method does nothing: no encoding, no request and no
        // message.
        if (HomeActivity.objUser != null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] b = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks into the encoded text, which is sent as is.
            String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);


            parmams.add(new BasicNameValuePair("uid", "" + HomeActivity.objUser.getUid()));
            parmams.add(new BasicNameValuePair("pic", encodedImage));

            // Offline, only a toast is shown and the cropped image is not kept for a later retry.
            if (cd.isConnectingToInternet()) {
                reqPic = new RequestMaker(respPic, parmams, context);
                reqPic.execute(Common.URL_UPLOAD_PROFILE);

            } else {
                Toast.makeText(context, "Network error",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parses with the pattern "yyyy-mm-dd" and formats with "dd-mm-yyyy"; any parse failure is
     * printed and "" is returned.
     */
    public String getData(String datestring) {

        String newreturn = "";
        try {
            Date date = new Date();
            SimpleDateFormat input = new SimpleDateFormat("yyyy-mm-dd"); // for parsing
            // input and
            // storing it
            // in a data
            // object
            SimpleDateFormat output = new SimpleDateFormat("dd-mm-yyyy");
            newreturn = output.format(input.parse(datestring));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newreturn;
    }
    /**
     * Uses the same input pattern as getData and formats only with "mm"; returns "" when parsing
     * fails.
     */
    public String getMonth(String datestring) {

        String newreturn = "";
        try {
            Date date = new Date();
            SimpleDateFormat input = new SimpleDateFormat("yyyy-mm-dd"); // for parsing
            // input and
            // storing it
            // in a data
            // object
            SimpleDateFormat output = new SimpleDateFormat("mm");
            newreturn = output.format(input.parse(datestring));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newreturn;
    }
    /**
     * Uses the same input pattern as getData and formats only the "dd" part; returns "" when
     * parsing fails.
     */
    public String getDay(String datestring) {

        String newreturn = "";
        try {
            Date date = new Date();
            SimpleDateFormat input = new SimpleDateFormat("yyyy-mm-dd"); // for parsing
            // input and
            // storing it
            // in a data
            // object
            SimpleDateFormat output = new SimpleDateFormat("dd");
            newreturn = output.format(input.parse(datestring));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newreturn;
    }
    /**
     * Adds no items but returns true, so the options menu is still allowed to show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Loading image view, hidden in onCreate right after it is found.
     */
    ImageView loading;
}
