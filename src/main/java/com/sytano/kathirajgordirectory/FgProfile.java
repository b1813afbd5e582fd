/*
 * Shows the signed-in user's directory profile for editing and uploads a new profile picture.
 * onCreateView fills the form from the profile cached by PrefUtils and loads spinner and
 * auto-complete choices from lists also held there. It shows or hides the husband-name block based
 * on gender, marital status and a main-profile preference. On save, isValid checks the form and
 * copies it into the shared UserProfile, the request is built mostly from that object and posted
 * in the background, and the reply replaces HomeActivity.objUser and the cached copy. A picture
 * change runs pick, crop, then upload, each step passed on through onActivityResult.
 */
package com.sytano.kathirajgordirectory;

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
import android.os.StrictMode;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Keeps the loaded UserProfile in a field across callbacks, so isValid, the save handler and the
 * marital/gender listeners all read and change the same object.
 */
public class FgProfile extends Fragment {
    /**
     * Loaded from PrefUtils in onCreateView and edited in place by isValid before each save
     * request is built from it.
     */
    UserProfile user;
    Context context;
    private ConnectionDetector cd;
    private RequestMakerBg req;
    private RequestMaker reqPic;
    private Response_string<String> resp;
    private Response_string<String> respPic;
    ImageView loading;
    /**
     * Free-text form fields; several declared here are never looked up in onCreateView and stay
     * null.
     */
    EditText txtFname, txtMname, txtGname, txtorignalsurname, etage, txthasbandname,
            txtQualificationDetail, txtMobilePhone1,
            txtMobilePhone2, txtMobilePhone3, txtEmail, txtOfficeAddress,
            txtResAddress, txtNativeAddress, txtWorkplaceType, txtProfessionDetail,
            txtOfficeName, txtResName, txtResPhone, txtNanihal, txtNativeplace, txtNativePhone, etRespincode,
            txtOfficePhone, txtResDistrict, txtResCountry,
            txtSocialConnection, txtWebsite, txtDOB, txtMaternalPlace;
    /**
     * Auto-complete fields backed by city, taluko and district lists read from preferences.
     */
    AutoCompleteTextView etRescity, txtNativePlace, txttaluko, txtjillo;
    /**
     * Spinner selections are read back in isValid by their text, not their position.
     */
    Spinner txtProfession, txtQualification, txtBloodGroup, txtResLandmark, txtLname, txtOfficeCity, txtOfficeLandmark, spinMaritalStatus;
    RadioGroup radGrp;
    RadioButton radGenderM, radGenderF;
    Button btnSave, btnDOB;
    SharedPreferencesClass sharedPreferencesClass;
    /**
     * str_gender holds "1" for male and "0" for female, and the radio listeners keep it in step
     * with the checked button.
     */
    String str_gender = "1", set_str_father_name = "", set_str_hasband_name = "", set_str_grandfather_name = "";
    ImageView imgProfile;
    TextView tv_photo_label, tv_labelname, tv_label_fathername, tv_label_hasbandname;
    LinearLayout ll_hasband_main;
    private Uri picUri;
    /**
     * Request code passed to the picker and matched in onActivityResult to tell a pick result from
     * a crop result.
     */
    final int REQUEST_CODE_CHOOSE = 5511;
    /**
     * Holds the decoded cropped image that is shown in imgProfile and passed to uploadPic.
     */
    private Bitmap bitmapgallery = null;
    String capturedImage = "";

    public FgProfile() {
    }

    /**
     * Builds the whole form: finds views, attaches adapters, selects current values from the user,
     * then registers listeners and the save response handler.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        cd = new ConnectionDetector(getActivity());
        context = getActivity();
        // A VmPolicy built with no detect calls checks nothing, so installing it turns off
        // VM-level StrictMode checks for the whole process, not just this screen.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Pan mode shifts the window up instead of resizing it, so the focused field stays visible
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("પ્રોફાઇલ સંપાદિત કરો");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        sharedPreferencesClass = new SharedPreferencesClass(context);
        // Each findViewById below must run after this inflate, because the views exist only inside
        // the returned layout.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        loading = (ImageView) view.findViewById(R.id.imgLoad);
        loading.setVisibility(View.GONE);
        imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
        tv_photo_label = (TextView) view.findViewById(R.id.tv_photo_label);
        txtFname = (EditText) view.findViewById(R.id.txtFname);
        txtMname = (EditText) view.findViewById(R.id.txtFathername);
        txthasbandname = (EditText) view.findViewById(R.id.txthasbandname);
        txtLname = (Spinner) view.findViewById(R.id.txtLname);
        txtGname = (EditText) view.findViewById(R.id.txtGFathername);
        txtorignalsurname = (EditText) view.findViewById(R.id.txtoriginalsurname);
        btnDOB = (Button) view.findViewById(R.id.btnDOB);
        etage = (EditText) view.findViewById(R.id.etage);      //text age
        txtBloodGroup = (Spinner) view.findViewById(R.id.txtBloodGroup);
        spinMaritalStatus = (Spinner) view.findViewById(R.id.spinner1);
        txtQualification = (Spinner) view.findViewById(R.id.txtQualification);
        txtProfession = (Spinner) view.findViewById(R.id.txtProfession);
        txtQualificationDetail = (EditText) view.findViewById(R.id.txtqualifideatil);
        txtProfessionDetail = (EditText) view.findViewById(R.id.txtProfessiondetail);


        txtMobilePhone1 = (EditText) view.findViewById(R.id.txtMobilePhone1);
        txtMobilePhone2 = (EditText) view.findViewById(R.id.txtMobilePhone2);
        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtOfficeAddress = (EditText) view.findViewById(R.id.txtOfficeAddress);
        txtResAddress = (EditText) view.findViewById(R.id.txtResAddress);
        etRescity = view.findViewById(R.id.txtRescity);
        List<String> countries = new ArrayList<>();
        // Cities come as a JSON array string from preferences. "All" is put first only when at
        // least one city exists, so an empty array gives an empty suggestion list.
        JSONArray citylist = new JSONArray(PrefUtils.getCities(context));
        if (citylist.length() > 0) {
            countries.clear();
            countries.add("All"); //0 == All
            for (int i = 0; i < citylist.length(); i++) {
                countries.add(citylist.optString(i));
            }
        }
        // select_dialog_item is the platform row layout used for each suggestion in the dropdown.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, countries);
        etRescity.setAdapter(adapter);
        etRespincode = (EditText) view.findViewById(R.id.txtRespincode);


        txtNanihal = (EditText) view.findViewById(R.id.txtNanihal);

        txtNativePlace = (AutoCompleteTextView) view.findViewById(R.id.txtNativeplace);
        // Native place reuses the same countries list, so its suggestions include the leading
        // "All" entry as well.
        ArrayAdapter<String> adapternativecity = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, countries);
        txtNativePlace.setAdapter(adapternativecity);
        //adapter for taluko
        txttaluko = (AutoCompleteTextView) view.findViewById(R.id.txttaluko);
        List<String> tlk = new ArrayList<>();
        // Taluko suggestions are built the same way as cities, but without an "All" entry.
        JSONArray lsttaluko = new JSONArray(PrefUtils.getTaluko(context));
        if (lsttaluko.length() > 0) {
            tlk.clear();
            for (int i = 0; i < lsttaluko.length(); i++) {
                tlk.add(lsttaluko.optString(i));
            }
        }
        ArrayAdapter<String> adaptertaluko = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, tlk);
        txttaluko.setAdapter(adaptertaluko);
        //adapter for jillo
        txtjillo = (AutoCompleteTextView) view.findViewById(R.id.txtjillo);
        List<String> distlst = new ArrayList<>();
        // District suggestions follow the same pattern, again without an "All" entry.
        JSONArray lstdist = new JSONArray(PrefUtils.getDist(context));
        if (lstdist.length() > 0) {
            distlst.clear();
            for (int i = 0; i < lstdist.length(); i++) {
                distlst.add(lstdist.optString(i));
            }
        }
        ArrayAdapter<String> adapterdist = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, distlst);
        txtjillo.setAdapter(adapterdist);

        tv_labelname = (TextView) view.findViewById(R.id.textView14);       //for label name
        tv_label_fathername = (TextView) view.findViewById(R.id.tv_label_fathername);       //for label name
        tv_label_hasbandname = (TextView) view.findViewById(R.id.tv_label_hasbandname);     //for label name

        radGrp = (RadioGroup) view.findViewById(R.id.radioGrp);
        radGenderM = (RadioButton) view.findViewById(R.id.radGenderM);
        radGenderF = (RadioButton) view.findViewById(R.id.radGenderF);
        btnSave = (Button) view.findViewById(R.id.btnSaveProfile);
        ll_hasband_main = (LinearLayout) view.findViewById(R.id.ll_hasband_main);       //hasband name linear

        // Index 0 is a "Surname" placeholder. isValid treats that choice as no change and leaves
        // the stored last name alone.
        ArrayList<String> arrSurnames = PrefUtils.getSurnames(context);
        arrSurnames.add(0, "Surname");
        ArrayAdapter<String> surnamesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrSurnames);
        surnamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtLname.setAdapter(surnamesAdapter);


        // The marital status list gives the spinner its labels, and isValid turns the selected
        // label back into a numeric code.
        ArrayList<String> arrmaritalstatus = PrefUtils.getMaritalStatusDirectory(context);
        ArrayAdapter<String> ArrmaritalstatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrmaritalstatus);
        ArrmaritalstatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMaritalStatus.setAdapter(ArrmaritalstatusAdapter);

        ArrayList<String> arrQualif = PrefUtils.getQualification(context);
        ArrayAdapter<String> qualifAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrQualif);
        qualifAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtQualification.setAdapter(qualifAdapter);

        ArrayList<String> arrProfession = PrefUtils.getProfessional(context);
        ArrayAdapter<String> professionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrProfession);
        professionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtProfession.setAdapter(professionAdapter);

        ArrayList<String> arrBlood = PrefUtils.getBloodGroups(context);
        ArrayAdapter<String> bloodAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrBlood);
        bloodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtBloodGroup.setAdapter(bloodAdapter);

        // The form is filled from this cached profile, not from HomeActivity.objUser, although the
        // save response updates both.
        user = PrefUtils.getUserDetails(context);

        Logger.e("07/10 user Profile Pic ====> " + user.getProfilePic());
        // Picasso shows the progress animation while loading and the error drawable if the URL
        // fails or is empty.
        Picasso.with(context).load(user.getProfilePic()).error(R.drawable.error_pic)
                .placeholder(R.drawable.progress_animation).into(imgProfile);
        txtFname.setText(user.getFname());
        txtMname.setText(user.getMname());
        txtGname.setText(user.getGname());
        txtorignalsurname.setText(user.getOriginallname());
        // The loop does not stop at the first match, so the last matching entry wins; with no
        // match the spinner stays on index 0, the placeholder.
        for (int i = 0; i < surnamesAdapter.getCount(); i++) {
            if (surnamesAdapter.getItem(i).equals(user.getLname())) {
                txtLname.setSelection(i);
            }
        }
        txtNativePlace.setText(user.getNativeCity());
        for (int i = 0; i < qualifAdapter.getCount(); i++) {
            if (qualifAdapter.getItem(i).equals(user.getQualification())) {
                txtQualification.setSelection(i);
            }
        }
        for (int i = 0; i < professionAdapter.getCount(); i++) {
            if (professionAdapter.getItem(i).equals(user.getProfession())) {
                txtProfession.setSelection(i);
            }
        }
        // The date of birth field holds either a date or an age. The values "00-00-0000", "NULL"
        // and "" show "Select". Up to three characters, such as "45", goes into the age box.
        // Longer text, such as "5-3-1990", goes on the date button.
        if (!user.getDateOfBirth().equals("00-00-0000") && !user.getDateOfBirth().equals("NULL") && !user.getDateOfBirth().equals("")) {
            if (user.getDateOfBirth().length() <= 3) {
                etage.setText(user.getDateOfBirth());
            } else {
                btnDOB.setText(user.getDateOfBirth());      //for date picker
            }
        } else {
            btnDOB.setText("Select");
        }
        // getPosition matches the blood group text exactly against the adapter entries.
        txtBloodGroup.setSelection((bloodAdapter).getPosition(user.getBloodGroup()));
        // The spinner position is the stored code plus one. For example, code 2 selects position
        // 3, which leaves position 0 for the leading entry.
        spinMaritalStatus.setSelection(user.getMaritalStatus() + 1);
        // Any gender other than 0 is shown as male, with str_gender "1".
        if (user.getGender() == 0) {
            str_gender = "0";
            radGenderF.setChecked(true);
            radGenderM.setChecked(false);
        } else {
            str_gender = "1";
            radGenderF.setChecked(false);
            radGenderM.setChecked(true);
        }
        // For a female user with the "પરણિત" status (code 2), mname holds the husband's name and
        // gname the father's. The father field therefore shows gname here. isValid reverses this
        // mapping when it writes the fields back.
        if (user.getMaritalStatus() == 2 && str_gender.equalsIgnoreCase("0")) {
            ll_hasband_main.setVisibility(View.VISIBLE);
            set_str_father_name = user.getGname();
            set_str_hasband_name = user.getMname();

            txtMname.setText(user.getGname());
            txthasbandname.setText(user.getMname());

        } else {
            ll_hasband_main.setVisibility(View.GONE);

            txtMname.setText(user.getMname());
            txthasbandname.setText(user.getMname());
        }


        // Re-selecting marital status rebuilds the husband block. Both name fields are always
        // reset from the saved user, not from what is typed, so switching away and back drops
        // edits made in those two fields.
        spinMaritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The husband block is visible only for the "પરણિત" label combined with female
                // gender; every other combination hides it.
                if (spinMaritalStatus.getSelectedItem().toString().equals("પરણિત") && str_gender.equalsIgnoreCase("0")) {
                    ll_hasband_main.setVisibility(View.VISIBLE);
                    txtMname.setText(user.getGname());
                    txthasbandname.setText(user.getMname());
                } else {
                    ll_hasband_main.setVisibility(View.GONE);
                    txtMname.setText(user.getMname());
                    txthasbandname.setText(user.getMname());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        txtQualificationDetail.setText(user.getQualificationdetail());
        txtProfessionDetail.setText(user.getProfessiondetail());
        txtNanihal.setText(user.getMaternalPlace());
        // Both mobiles are cut to their last ten characters, which lets the ten-digit check in
        // isValid pass for numbers saved with a prefix.
        txtMobilePhone1.setText(getlast10Digit(user.getMobile1()));
        txtMobilePhone2.setText(getlast10Digit(user.getMobile2()));
        txtEmail.setText(user.getEmail());
        txtOfficeAddress.setText(user.getOfficeAddress());
        txtResAddress.setText(user.getResidanceAddress());
        etRescity.setText(user.getResidanceCity());
        etRespincode.setText(user.getPincode());
        txttaluko.setText(user.getTaluko());
        txtjillo.setText(user.getDistrict());

        // Opens DatePickerFragment, which reads its starting date from this button's text and
        // writes the chosen date back to it.
        btnDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        // Choosing male only sets str_gender and hides the husband block; it does not reset the
        // name fields.
        radGenderM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    str_gender = "1";
                    ll_hasband_main.setVisibility(View.GONE);
                }
            }
        });
        // Choosing female repeats the marital-status test, so the husband block appears straight
        // away when "પરણિત" is already selected.
        radGenderF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    str_gender = "0";
                    if (spinMaritalStatus.getSelectedItem().toString().equals("પરણિત") && str_gender.equalsIgnoreCase("0")) {
                        ll_hasband_main.setVisibility(View.VISIBLE);
                        txtMname.setText(user.getGname());
                        txthasbandname.setText(user.getMname());
                    } else {
                        ll_hasband_main.setVisibility(View.GONE);
                        txtMname.setText(user.getMname());
                        txthasbandname.setText(user.getMname());
                    }
                }
            }
        });

        cd = new ConnectionDetector(context);

        // Handles the profile update reply. The back stack is popped before the JSON is parsed, so
        // the screen closes whether the server reports success, an error, or sends text that is
        // not JSON.
        resp = new Response_string<String>() {

            @Override
            public void OnRead_response(String result) {
                loading.clearAnimation();
                loading.setVisibility(View.GONE);

                try {
                    FragmentManager fm = getFragmentManager();
                    fm.popBackStack();
                    JSONObject jsonObject = new JSONObject(result);
                    Logger.e("30/09 Profile result =====> " + result);
                    Logger.e("30/09 Profile jsonObject =====> " + jsonObject);

                    JSONObject obj = new JSONObject(result);
                    // A non-null SUCCESS object is the full updated profile. It replaces the
                    // static HomeActivity.objUser and the cached copy, and its is_complete value
                    // is saved as a string preference.
                    if (!obj.isNull(Common.SUCCESS)) {
                        Toast.makeText(context, "Profile updated successfully", Toast.LENGTH_LONG).show();
                        Logger.e("09/05 profile update success" + obj.getJSONObject(Common.SUCCESS));
                        HomeActivity.objUser = new UserProfile(obj.getJSONObject(Common.SUCCESS));
                        PrefUtils.setUserDetails(context, HomeActivity.objUser);
                        Logger.e("30/09 Profile is_complete new =====> " + obj.getJSONObject(Common.SUCCESS).optString("is_complete"));
                        sharedPreferencesClass.setProfile_is_complete_Pref("" + obj.getJSONObject(Common.SUCCESS).optString("is_complete"));
                    } else {
                        // getString throws when ERROR is missing as well, and the catch below only
                        // prints the exception, so no message is shown in that case.
                        Toast.makeText(context, obj.getString(Common.ERROR), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        // isValid must run first: it copies the form into user, and most of the request fields
        // below are read from user rather than from the views.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
                if (isValid()) {
                    ArrayList<NameValuePair> reqVals = new ArrayList<NameValuePair>();

                    reqVals.add(new BasicNameValuePair("uid", user.getUid().toString()));
                    reqVals.add(new BasicNameValuePair("fname", user.getFname()));

                    // isShown is true only when the field and all its ancestors are visible. So
                    // the husband name is sent as mname and the father field as gname only while
                    // the husband block is on screen.
                    if (txthasbandname.isShown()) {
                        if (!txthasbandname.getText().toString().equalsIgnoreCase("")) {
                            reqVals.add(new BasicNameValuePair("mname", txthasbandname.getText().toString()));
                            reqVals.add(new BasicNameValuePair("gname", txtMname.getText().toString()));
                        } else {
                            // An empty husband name stops the save here even though isValid has
                            // already copied the other fields into user.
                            txthasbandname.setError("Please Enter Hasband Name");
                            return;
                        }
                    } else {
                        reqVals.add(new BasicNameValuePair("mname", txtMname.getText().toString()));
                    }

                    reqVals.add(new BasicNameValuePair("lname", user.getLname()));
                    reqVals.add(new BasicNameValuePair("lname2", user.getOriginallname()));
                    reqVals.add(new BasicNameValuePair("gname", user.getGname()));
                    reqVals.add(new BasicNameValuePair("mobile1", user.getMobile1()));
                    reqVals.add(new BasicNameValuePair("mobile2", user.getMobile2()));
                    reqVals.add(new BasicNameValuePair("email", user.getEmail()));
                    reqVals.add(new BasicNameValuePair("gender", user.getGender().toString()));
                    reqVals.add(new BasicNameValuePair("dob", user.getDateOfBirth()));
                    reqVals.add(new BasicNameValuePair("marital_status", user.getMaritalStatus().toString()));
                    // Only the blood group is URL-encoded, so a value such as "A+" is sent as
                    // "A%2B".
                    reqVals.add(new BasicNameValuePair("blood_group", URLEncoder.encode(user.getBloodGroup())));
                    reqVals.add(new BasicNameValuePair("qualification", user.getQualification()));
                    reqVals.add(new BasicNameValuePair("profession", user.getProfession()));
                    reqVals.add(new BasicNameValuePair("qualificationdetail", user.getQualificationdetail()));
                    reqVals.add(new BasicNameValuePair("professiondetail", user.getProfessiondetail()));
                    reqVals.add(new BasicNameValuePair("office_address", user.getOfficeAddress()));
                    reqVals.add(new BasicNameValuePair("res_address", user.getResidanceAddress()));
                    reqVals.add(new BasicNameValuePair("res_city", user.getResidanceCity()));
                    reqVals.add(new BasicNameValuePair("res_pincode", user.getPincode()));
                    reqVals.add(new BasicNameValuePair("native_city", user.getNativeCity()));
                    reqVals.add(new BasicNameValuePair("maternal_place", user.getMaternalPlace()));

                    // District and taluko go straight from the auto-complete fields because
                    // isValid does not copy them into user.
                    reqVals.add(new BasicNameValuePair("res_district", txtjillo.getText().toString()));
                    reqVals.add(new BasicNameValuePair("res_taluk", txttaluko.getText().toString()));


                    // Without a connection nothing is sent, but user keeps the values isValid
                    // copied into it.
                    if (cd.isConnectingToInternet()) {
                        loading.setVisibility(View.INVISIBLE);
                        // The rotate animation runs until the response handler clears it and hides
                        // the view.
                        loading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));

                        req = new RequestMakerBg(resp, reqVals, context);
                        req.execute(Common.URL_USER_UPDATE);
                    } else {
                        Toast.makeText(context, "Network error", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // The label and the image both start the same flow: permission check, picker, crop,
        // upload.
        tv_photo_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //hide soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
                setPermissionForImage();
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //hide soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
                setPermissionForImage();
            }
        });

        //profile label name is "1" means Main , and other is sub
        if (sharedPreferencesClass.getIs_main_pref().equalsIgnoreCase("1")) {
            ll_hasband_main.setVisibility(View.VISIBLE);
            tv_labelname.setText("નામ");
            tv_label_fathername.setText("પિતાનું નામ");
            tv_label_hasbandname.setText("પતિનું નામ");
        } else {
            ll_hasband_main.setVisibility(View.GONE);
            tv_labelname.setText("પુરૂં નામ");
            tv_label_fathername.setText("પિતાનું પુરૂં નામ");
            tv_label_hasbandname.setText("પતિનું પુરૂં નામ");

        }


        return view;
    }

    /**
     * Keeps only the last ten characters. For example, "+919812345678" (13 characters) becomes
     * "9812345678". Strings of ten characters or fewer are returned unchanged, including "".
     */
    private String getlast10Digit(String strMobile) {

        if (strMobile.length() > 10) {
            return strMobile.substring(strMobile.length() - 10);
        } else
            return strMobile;
    }

    /**
     * The picker opens only when storage and camera access are all granted already. Otherwise the
     * request is sent through the host activity with request code 1, and nothing more happens
     * here.
     */
    private void setPermissionForImage() {

        String[] str_permissions
                = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (!Common.hasPermissions_profile(context, str_permissions)) {
            ActivityCompat.requestPermissions((Activity) context, str_permissions, 1);
        } else {
            pickImage();
        }
    }

    /**
     * Starts the image picker for a single image with the camera option on. Captured photos are
     * saved through the app's file provider under "Camera", and the result comes back to
     * onActivityResult with REQUEST_CODE_CHOOSE.
     */
    void pickImage() {

        try {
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

    /**
     * Checks run in order and stop at the first failure, showing an error on that field. Only when
     * every check passes are the field values copied into user and true returned, so a false
     * result leaves user unchanged.
     */
    private boolean isValid() {
        if (txtFname.getText().toString().trim().equals("")) {
            txtFname.setError("Please enter Name");
            return false;
        }
        // txtMname is the father field in both layouts, so it is always required, including when
        // it holds the father name of a married woman.
        if (txtMname.getText().toString().trim().equals("")) {
            txtMname.setError("Please enter Father name");
            return false;
        }

        if (txtMobilePhone1.getText().toString().trim().equals("")) {
            txtMobilePhone1.setError("Please enter Mobile number");
            return false;
        }
        // The length check uses the untrimmed text, so "9812345678 " with a trailing space counts
        // as 11 characters and is rejected.
        if (txtMobilePhone1.getText().toString().length() != 10) {
            txtMobilePhone1.setError("Invalid mobile number");
            return false;
        }
        if (etRescity.getText().toString().equalsIgnoreCase("") || etRescity.getText().toString().length() == 0) {
            etRescity.setError("Please Enter City");
            return false;
        }

        // Email is optional; Common.emailPattern is applied only when something has been typed.
        if (txtEmail.getText().toString().length() > 0) {
            if (!txtEmail.getText().toString().matches(Common.emailPattern)) {
                txtEmail.setError("Please Enter Valid Email ID");
                return false;
            }
        }

        // For the "પરણિત" plus female case, the husband field is stored as mname and the father
        // field as gname, matching how onCreateView filled them. Otherwise only mname is set and
        // gname keeps its earlier value.
        if (spinMaritalStatus.getSelectedItem().toString().equals("પરણિત") && str_gender.equalsIgnoreCase("0")) {     //maternal family
            ll_hasband_main.setVisibility(View.VISIBLE);
            user.setMname(txthasbandname.getText().toString().trim());
            user.setGname(txtMname.getText().toString().trim());
        } else {
            ll_hasband_main.setVisibility(View.GONE);
            user.setMname(txtMname.getText().toString().trim());
        }


        user.setFname(txtFname.getText().toString().trim());
        user.setOriginallname(txtorignalsurname.getText().toString().trim());
        // Choosing the "Surname" placeholder keeps the last name already stored.
        if (!txtLname.getSelectedItem().toString().equals("Surname")) {
            user.setLname(txtLname.getSelectedItem().toString().trim());
        }

        // The checked radio id, not str_gender, decides the saved gender: male gives 1, anything
        // else gives 0.
        if (radGrp.getCheckedRadioButtonId() == R.id.radGenderM) {
            user.setGender(1);
        } else {
            user.setGender(0);
        }
        // A picked date takes priority. The age text is stored in the same date-of-birth field
        // only while the button still reads "Select", and if both are empty the old value stays.
        if (!btnDOB.getText().toString().equals("Select")) {
            user.setDateOfBirth(btnDOB.getText().toString().trim());      //for date of birth
        }
        if (btnDOB.getText().toString().equalsIgnoreCase("Select")) {
            if (!etage.getText().toString().isEmpty()) {
                user.setDateOfBirth(etage.getText().toString());          //age text is stored in place of the date of birth
            }
        }
        user.setBloodGroup(txtBloodGroup.getSelectedItem().toString().trim());
        user.setMaternalPlace(txtNanihal.getText().toString().trim());
        user.setQualification(txtQualification.getSelectedItem().toString().trim());
        user.setProfession(txtProfession.getSelectedItem().toString().trim());
        user.setQualificationdetail(txtQualificationDetail.getText().toString().trim());
        user.setProfessiondetail(txtProfessionDetail.getText().toString().trim());
        user.setMobile1(txtMobilePhone1.getText().toString().trim());
        user.setMobile2(txtMobilePhone2.getText().toString().trim());
        user.setEmail(txtEmail.getText().toString().trim());
        user.setOfficeAddress(txtOfficeAddress.getText().toString().trim());

        // Labels map to codes 0 to 5 in list order. "All", or any label not listed, leaves the
        // stored code unchanged.
        if (spinMaritalStatus.getSelectedItem().toString().equals("All")) {
        } else if (spinMaritalStatus.getSelectedItem().toString().equals("અપરણિત")) {
            user.setMaritalStatus(0);
        } else if (spinMaritalStatus.getSelectedItem().toString().equals("સગપણ")) {
            user.setMaritalStatus(1);
        } else if (spinMaritalStatus.getSelectedItem().toString().equals("પરણિત")) {
            user.setMaritalStatus(2);
        } else if (spinMaritalStatus.getSelectedItem().toString().equals("છુટાછેડા")) {
            user.setMaritalStatus(3);
        } else if (spinMaritalStatus.getSelectedItem().toString().equals("વિધવા")) {
            user.setMaritalStatus(4);
        } else if (spinMaritalStatus.getSelectedItem().toString().equals("વિધુર")) {
            user.setMaritalStatus(5);
        }

        user.setResidanceAddress(txtResAddress.getText().toString().trim());
        user.setResidanceCity(etRescity.getText().toString().trim());
        user.setPincode(etRespincode.getText().toString().trim());
        // Native city is the only text value here stored without trim.
        user.setNativeCity(txtNativePlace.getText().toString());
        return true;
    }


    /**
     * Runs in two stages. A picker result is copied to an app-owned URI and sent to the cropper,
     * and the crop result is then decoded, shown and uploaded. UCrop errors and cancelled results
     * are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.e("ON ACT RESULT");
        if (resultCode == UCrop.RESULT_ERROR) {
            Logger.e("UCROP ERROR RESULT");
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {

                Logger.e("Matisse result");
                List<Uri> mSelected = Matisse.obtainResult(data);
                Logger.e("Matisse - mSelected: " + mSelected);
                picUri = mSelected.get(0);
                // If copying the picked image fails and returns null, the crop falls back to the
                // picker's own URI.
                picUri = Common.saveImageAndGetUri(context, picUri);
                if (picUri == null) {
                    Logger.e("PicURI is NULL");
                    picUri = mSelected.get(0);
                }
                // performCrop is given this fragment, so the crop result comes back here under
                // UCrop.REQUEST_CROP.
                Common.performCrop(getContext(), FgProfile.this, picUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                Logger.e("RESULT URI: " + resultUri);
                // The cropped file path from UCrop is decoded into a full bitmap, which is shown
                // at once, before the upload finishes.
                bitmapgallery = BitmapFactory.decodeFile(new File(resultUri.getPath()).getAbsolutePath());
                imgProfile.setImageBitmap(bitmapgallery);
                uploadPic(bitmapgallery);


            }
        } else {
            Logger.e("RESULT NOT OK");
        }

    }

    /**
     * Sends the bitmap as a base64 JPEG at quality 70 with the uid taken from
     * HomeActivity.objUser. If that static user is null, nothing is sent and no message is shown.
     */
    private void uploadPic(Bitmap bmp) {

        cd = new ConnectionDetector(context);


        // A new callback is built for each upload. Success needs both a SUCCESS object and a
        // "user" object inside it, and that user replaces HomeActivity.objUser and the cached
        // profile.
        respPic = new Response_string<String>() {

            @Override
            public void OnRead_response(String result) {

                try {
                    JSONObject obj = new JSONObject(result);
                    if (!obj.isNull(Common.SUCCESS)) {
                        JSONObject response = obj.getJSONObject(Common.SUCCESS);
                        if (!response.isNull("user")) {
                            HomeActivity.objUser = new UserProfile(response.getJSONObject("user"));
                            PrefUtils.setUserDetails(context, HomeActivity.objUser);
                            Toast.makeText(context, "Profile Picture changed successfully.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Unable to set profile picture.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, obj.getString(Common.ERROR), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };


        ArrayList<NameValuePair> reqVals = new ArrayList<NameValuePair>();
        if (HomeActivity.objUser != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] imageBytes = baos.toByteArray();
            // Base64.DEFAULT adds line breaks to the output, so the "pic" value is sent as
            // multi-line text.
            String base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            reqVals.add(new BasicNameValuePair("uid", "" + HomeActivity.objUser.getUid()));
            reqVals.add(new BasicNameValuePair("pic", base64));
            if (cd.isConnectingToInternet()) {
                // Unlike the profile save, which uses RequestMakerBg, the picture goes through
                // RequestMaker, and the loading spinner is not shown.
                reqPic = new RequestMaker(respPic, reqVals, context);
                reqPic.execute(Common.URL_UPDATE_PIC);
            } else {
                Toast.makeText(context, "Network error", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Static dialog fragment that talks to the form only through the R.id.btnDOB button in the
     * host activity's views, so it works only while that button is on screen.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The button text sets the starting date. "Select" keeps today's date, and anything
            // else is parsed as day-month-year.
            String getcurrentdate = ((Button) getActivity().findViewById(R.id.btnDOB)).getText().toString();    //date getting here
            if (getcurrentdate.equals("Select")) {

            } else {
                String[] arrbtndate;
                // For example, "5-3-1990" gives day 5, month index 2 and year 1990; the month is
                // reduced by one because Calendar months start at 0. Text that is not in this
                // form, such as an age, would throw from parseInt.
                arrbtndate = getcurrentdate.split("-");
                day = Integer.parseInt(arrbtndate[0]);
                month = Integer.parseInt(arrbtndate[1]) - 1;
                year = Integer.parseInt(arrbtndate[2]);
            }
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog mdate = new DatePickerDialog(getActivity(), R.style.CustomDialogTheme, this, year, month, day);
            Date now = new Date();
            // The upper limit is now, so future birth dates cannot be chosen.
            mdate.getDatePicker().setMaxDate(now.getTime());
            return mdate;
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


            // Writes day-month-year without zero padding, for example 5-3-1990, which is the form
            // isValid stores and onCreateDialog parses again.
            String check = day + "-" + (month + 1) + "-" + year;


            final Button tv_btnDOB = (Button) getActivity().findViewById(R.id.btnDOB);
            tv_btnDOB.setText(check);

        }

    }
}
