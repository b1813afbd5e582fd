/*
 * Adds or edits one family member under the logged-in user and sends the form to a server.
 * onCreate fills the spinners from stored lists and, in edit mode, copies the serialized member
 * into the widgets. On save, isValid checks the form and copies the widgets back into the static
 * user object, and the click handler posts those fields to the add or update URL chosen by the
 * activity_type extra. A profile picture goes through a permission check, the Matisse picker and a
 * crop, then onActivityResult decodes the crop and uploadPic sends it at once. The static user,
 * selectedPic and bitmapgallery are shared between these steps.
 */
package com.sytano.kathirajgordirectory;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.Response_string;
import common.SharedPreferencesClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one family member; activity_type selects add or edit, and in edit mode the "member"
 * extra supplies the profile.
 */
public class FamilyMemberManageActivity extends AppCompatActivity {
	
	Context context = this;
	AlertMessage alertD;
	/**
	 * Decides whether the save request carries a profile_pic field: false in add mode until a crop
	 * finishes, true in edit mode from the start.
	 */
	boolean selectedPic = false;
	/**
	 * Request code that onActivityResult uses to recognise the phone-contact picker's result.
	 */
	private final int CONTACT_PICK = 1000;
	/**
	 * Request code for the Matisse picker; the crop that follows returns under UCrop.REQUEST_CROP.
	 */
	final int REQUEST_CODE_CHOOSE = 5511;
	String capturedImage = "";
	private ConnectionDetector cd;
	EditText txtFname,txtMname,etage;
	Spinner txtSurname,txtRelationship,txtProfession,spingender,spinner1,txtQualification,txtBloodGroup;
	TextView tvhusband,tvCity,tvMosal;
	ImageView imgProfile;
	EditText txtMobilePhone1;
	EditText txtMobilePhone2;
	EditText txtEmail;
	EditText txtOfficeName;
	EditText txtOfficeAddress;EditText txtProfessiondetail;
	String activityType;
	Button btnSave;
	private RequestMaker objRequest;
	Button btnDOB;
	private Response_string<String> resp;
	LinearLayout llfatherdetail;EditText txtfathername,txtfatherno,txtfathercity,txtMosal,txtqualifideatil;
	ImageView imgContact;
	String from_page = "";
	private RequestMaker reqPic;
	private Response_string<String> respPic;
	String picturePath;
	/**
	 * Logged-in user's profile, which supplies parent_reg_no for the save request and the surname
	 * used when none is picked.
	 */
	UserProfile parent;
	ImageView loading;
	/**
	 * Member being added or edited. isValid writes into it and the save handler reads from it, and
	 * as a static field it is shared by every instance of this activity.
	 */
	public static UserProfile user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the VM policy with an empty one, so no VM-level StrictMode checks run in this
		// process from here on.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Mint.initAndStartSession(getApplication(), Common.MINT_ID);
		alertD = new AlertMessage(context);
		// FLAG_SECURE stops screenshots and hides the window content in the recent-apps preview.
		if (Common.DISABLE_SCREENSHOT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_family_member_manage);
		
		sharedPreferencesClass = new SharedPreferencesClass(context);
		// Reset progressbar status		
		loading = (ImageView)findViewById(R.id.imgLoad);
		loading.setVisibility(View.GONE);
		imgProfile = findViewById(R.id.imgProfile);
		// parent must not be null, because its surname is read on the next line.
		parent = PrefUtils.getUserDetails(context);
		((TextView)findViewById(R.id.lblSurname)).setText(parent.getLname());
		llfatherdetail = findViewById(R.id.llfatherdetail);
		txtFname = findViewById(R.id.txtFname);
		txtMname = findViewById(R.id.txtMname);
		txtSurname = findViewById(R.id.txtSurname);
		tvhusband = findViewById(R.id.tvhusband);
		txtfathername = findViewById(R.id.txtfathername);
		txtfatherno = findViewById(R.id.txtfatherno);
		txtfathercity = findViewById(R.id.txtfathercity);
		btnDOB = findViewById(R.id.btnDOB);
		etage = findViewById(R.id.etage);
		spingender = findViewById(R.id.spingender);
		spinner1 = findViewById(R.id.spinner1);
		txtQualification = findViewById(R.id.txtQualification);
		txtqualifideatil = findViewById(R.id.txtqualifideatil);
		txtMobilePhone1 = findViewById(R.id.txtMobilePhone1);
		txtMobilePhone2 = findViewById(R.id.txtMobilePhone2);
		txtEmail = findViewById(R.id.txtEmail);
		txtProfession = findViewById(R.id.txtProfession);
		txtProfessiondetail = findViewById(R.id.txtProfessiondetail);
		txtOfficeName = findViewById(R.id.txtOfficeName);
		txtOfficeAddress = findViewById(R.id.txtOfficeAddress);
		txtRelationship = findViewById(R.id.txtRelationship);
		tvCity = findViewById(R.id.tvCity);
		btnSave = findViewById(R.id.btnSaveProfile);
		txtBloodGroup = findViewById(R.id.txtBloodGroup);
		tvMosal  = findViewById(R.id.tvmosal);
		txtMosal = findViewById(R.id.txtMosal);

		imgContact = findViewById(R.id.imgContact);
		// Opens a picker for a phone entry; CONTACT_PICK in onActivityResult copies the number
		// into the first mobile field.
		imgContact.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						Uri.parse("content://contacts"));
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(intent, CONTACT_PICK);
			}
		});

		ArrayList<String> bloodgroup=PrefUtils.getBloodGroups(context);
		ArrayAdapter<String> adpBloodGroup=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, bloodgroup);
		adpBloodGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtBloodGroup.setAdapter(adpBloodGroup);

		ArrayList<String> surname = PrefUtils.getSurnames(context);
		// "--Select--" goes in at index 0; isValid treats it as "no surname picked" and uses the
		// parent's surname instead.
		surname.add(0,"--Select--");
		ArrayAdapter<String> adpSurname = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, surname);
		adpSurname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtSurname.setAdapter(adpSurname);
		
		ArrayList<String> gender = PrefUtils.getGenderVevahik(context);
		ArrayAdapter<String> adpgender = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, gender);
		adpgender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spingender.setAdapter(adpgender);

		ArrayList<String> spin = PrefUtils.getMaritalStatusDirectory(context);
		ArrayAdapter<String> adpspin = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, spin);
		adpspin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adpspin);
		
		ArrayList<String> Professional = PrefUtils.getProfessional(context);
		ArrayAdapter<String> adpProfessional = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, Professional);
		adpProfessional.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtProfession.setAdapter(adpProfessional);

		ArrayList<String> Relationship = PrefUtils.getRelationship(context);
		ArrayAdapter<String> adpRelationship = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, Relationship);
		adpRelationship.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtRelationship.setAdapter(adpRelationship);

		ArrayList<String> Qualification = PrefUtils.getQualification(context);
		ArrayAdapter<String> adpQualifi = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, Qualification);
		adpQualifi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtQualification.setAdapter(adpQualifi);
		
		Bundle extras = getIntent().getExtras();
		activityType = "add";
		// The extras bundle and its activity_type value must be present, since both are used
		// without a null check; any value other than "add" takes the edit path.
		activityType = extras.getString("activity_type");
		
		// Blank profile for add mode; in edit mode it is replaced by the "member" extra.
		user = new UserProfile();
		
		// The test groups as (gender label female and marital label married) or marital label
		// widowed, because && binds tighter than ||. A widowed entry therefore shows the husband
		// label and the father block for either gender, matching the maternal-place rule in
		// isValid.
		spingender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (spingender.getSelectedItem().toString().equalsIgnoreCase("સ્ત્રી") && spinner1.getSelectedItem().toString().equalsIgnoreCase("પરણિત") || spinner1.getSelectedItem().toString().equalsIgnoreCase("વિધવા")){
					tvhusband.setText("પતિનું પુરૂં નામ");
					llfatherdetail.setVisibility(View.VISIBLE);
					tvCity.setText("પિયર શહેર/ગામ");
					tvMosal.setVisibility(View.GONE);txtMosal.setVisibility(View.GONE);
				} else {
					tvhusband.setText("પિતાનું પુરૂં નામ");
					llfatherdetail.setVisibility(View.GONE);
					tvCity.setText("શહેર / ગામ");
					tvMosal.setVisibility(View.VISIBLE);txtMosal.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Same layout rule as the gender listener, except that the city label is left unchanged
		// here.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (spingender.getSelectedItem().toString().equalsIgnoreCase("સ્ત્રી") && spinner1.getSelectedItem().toString().equalsIgnoreCase("પરણિત") || spinner1.getSelectedItem().toString().equalsIgnoreCase("વિધવા")){
					tvhusband.setText("પતિનું પુરૂં નામ");
					llfatherdetail.setVisibility(View.VISIBLE);
					tvMosal.setVisibility(View.GONE);txtMosal.setVisibility(View.GONE);
				} else {
					tvhusband.setText("પિતાનું પુરૂં નામ");
					llfatherdetail.setVisibility(View.GONE);
					tvMosal.setVisibility(View.VISIBLE);txtMosal.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// In add mode no picture is sent on save unless a crop has finished first.
		if (activityType.equals("add")){
			selectedPic = false;
			btnSave.setText("પરીવાર સભ્ય ઉમેરો");
			imgProfile.setVisibility(View.VISIBLE);
		}else {
			selectedPic = true;
			imgProfile.setVisibility(View.VISIBLE);
			btnSave.setText("સભ્ય સાચવો");
			// The member comes back as a Serializable UserProfile, and its fields below must be
			// non-null where they are read directly.
			user = (UserProfile) getIntent().getSerializableExtra("member");
			getSupportActionBar().setTitle(user.getFname() + " " + user.getLname());

			Picasso.with(context).load(user.getProfilePic()).
					error(R.drawable.error_pic).
					placeholder(R.drawable.progress_animation).
					into(imgProfile);

			txtFname.setText(user.getFname());
			txtMname.setText(user.getMname());

			// The loop below then selects the last adapter entry equal to the surname, so that
			// entry wins over getPosition.
			txtSurname.setSelection(adpSurname.getPosition(user.getLname()));
			for (int i = 0; i < adpSurname.getCount(); i++) {
				if (adpSurname.getItem(i).equals(user.getLname())) {
					txtSurname.setSelection(i);
					Logger.d("get area ====> " + i + " "
							+ txtSurname.getSelectedItem());
				}
			}

			// If no entry matches, the spinner keeps its default selection and isValid later saves
			// that entry.
			for (int i = 0; i < adpProfessional.getCount(); i++) {
				if (adpProfessional.getItem(i).equals(user.getProfession())) {
					txtProfession.setSelection(i);
					Logger.d("get adpProfessional ====> " + i + " "
							+ txtProfession.getSelectedItem());
				}
			}

			// The same stored value fills both maternal-place fields because isValid reads back
			// only the one shown: txtfatherno when gender is 0 and status is 2, or status is 4,
			// otherwise txtMosal.
			txtfatherno.setText(user.getMaternalPlace());
			txtMosal.setText(user.getMaternalPlace());
			txtfathername.setText(user.getGname());
			txtfathercity.setText(user.getOriginallcity());
			// Gender 1 is shown at spinner index 1 and gender 0 at index 2; the mapping is applied
			// again further down.
			if(user.getGender()==1){
				spingender.setSelection(1);
			}else if(user.getGender()==0){
				spingender.setSelection(2);
			}
			// Marital status n is shown at spinner index n+1, for example status 2 at index 3,
			// which is the inverse of the label mapping in isValid.
			spinner1.setSelection(user.getMaritalStatus() + 1);
			
			// A value of up to three characters is an age, anything longer a date
			if (!user.getDateOfBirth().equals("00-00-0000") && !user.getDateOfBirth().equals("NULL")
					&& !user.getDateOfBirth().equals("") && user.getDateOfBirth().length() <= 3) {
				etage.setText(user.getDateOfBirth());
			} else if (!user.getDateOfBirth().equals("00-00-0000") && !user.getDateOfBirth().equals("NULL")
					&& !user.getDateOfBirth().equals("")) {
				btnDOB.setText(user.getDateOfBirth());
			} else {
				// "Birth Date" is the marker for no date, which isValid and DatePickerFragment
				// both test for.
				btnDOB.setText("Birth Date");
			}
			txtBloodGroup.setSelection(adpBloodGroup.getPosition(user.getBloodGroup()));
			
			if (user.getGender() == 0)
				spingender.setSelection(2);
			else if (user.getGender() == 1)
				spingender.setSelection(1);

			// Applies the same layout rule at once from the restored selections, rather than
			// waiting for the listeners.
			if (spingender.getSelectedItem().toString().equalsIgnoreCase("સ્ત્રી") && spinner1.getSelectedItem().toString().equalsIgnoreCase("પરણિત") || spinner1.getSelectedItem().toString().equalsIgnoreCase("વિધવા")){
				tvhusband.setText("પતિનું પુરૂં નામ");
				llfatherdetail.setVisibility(View.VISIBLE);
				tvMosal.setVisibility(View.GONE);txtMosal.setVisibility(View.GONE);
			} else {
				tvhusband.setText("પિતાનું પુરૂં નામ");
				llfatherdetail.setVisibility(View.GONE);
				tvMosal.setVisibility(View.VISIBLE);txtMosal.setVisibility(View.VISIBLE);
			}

			// As with surname, the last matching relationship entry is selected.
			for (int i = 0; i < adpRelationship.getCount(); i++) {
				if (adpRelationship.getItem(i).equals(user.getRelationship())) {
					txtRelationship.setSelection(i);
					Logger.d("get area ====> " + i + " "
							+ txtRelationship.getSelectedItem());
				}
			}
			txtqualifideatil.setText(user.getQualificationdetail());

			for (int i = 0; i < adpQualifi.getCount(); i++) {
				if (adpQualifi.getItem(i).equals(user.getQualification())) {
					txtQualification.setSelection(i);
					Logger.d("get adpQualifi ====> " + i + " "
							+ txtQualification.getSelectedItem());
				}
			}

			txtProfessiondetail.setText(user.getProfessiondetail());
			// The stored number is cut to its last ten characters, for example "+911234567890"
			// becomes "1234567890".
			txtMobilePhone1.setText(getlast10Digit(user.getMobile1()));
			txtMobilePhone2.setText(user.getMobile2());
			txtEmail.setText(user.getEmail());

			txtOfficeName.setText(user.getOfficeName());
			txtOfficeAddress.setText(user.getOfficeAddress());

			// The marital status is selected a second time after the other fields are filled.
			spinner1.setSelection(user.getMaritalStatus() + 1);
		}
		

		// The picker fragment reads the current button text as its start date and writes the
		// chosen date back into the button.
		btnDOB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});

		cd = new ConnectionDetector(context);
		// A non-null success value shows a dialog that finishes the activity, and otherwise the
		// error value is shown. If neither key is present, getString throws and the JSONException
		// is only printed.
		resp = new Response_string<String>() {
			@Override
			public void OnRead_response(String responseString) {
				try {
					Logger.e("11/04 add family  res" + responseString);
					JSONObject json = new JSONObject(responseString);
					if (!json.isNull(Common.SUCCESS)) {
						alertD.showCustomDialogAlertWithFinish(getResources()
										.getString(R.string.app_name),
								json.getString(Common.SUCCESS));
					} else {
						alertD.showCustomDialogAlert(getResources().getString(
								R.string.app_name), json.getString(Common.ERROR));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isValid also copies every field into user, so it must run before the parameters
				// below are read.
				if (!isValid())
					return;
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("parent_reg_no", parent.getRegNo()));
				// In add mode this is the uid of the blank profile created in onCreate.
				params.add(new BasicNameValuePair("uid",user.getUid() + ""));
				params.add(new BasicNameValuePair("fname",user.getFname()));
				params.add(new BasicNameValuePair("mname", user.getMname()));
				params.add(new BasicNameValuePair("lname", user.getLname()));
				params.add(new BasicNameValuePair("maternal_place", user.getMaternalPlace()));
				params.add(new BasicNameValuePair("gname", user.getGname()));
				params.add(new BasicNameValuePair("city2", user.getOriginallcity()));
				params.add(new BasicNameValuePair("mobile1", user.getMobile1()));
				params.add(new BasicNameValuePair("relationship",user.getRelationship()));
				params.add(new BasicNameValuePair("email", user.getEmail()));
				params.add(new BasicNameValuePair("gender", user.getGender().toString()));
				params.add(new BasicNameValuePair("dob", user.getDateOfBirth()));
				params.add(new BasicNameValuePair("marital_status", user.getMaritalStatus().toString()));
				// Only blood group is URL-encoded here, so "A+" is sent as "A%2B"; the other
				// values go as they are.
				params.add(new BasicNameValuePair("blood_group",URLEncoder.encode(user.getBloodGroup())));
				params.add(new BasicNameValuePair("qualification",user.getQualification()));
				params.add(new BasicNameValuePair("qualificationdetail",user.getQualificationdetail()));
				params.add(new BasicNameValuePair("profession", user.getProfession()));
				params.add(new BasicNameValuePair("professiondetail",user.getProfessiondetail()));

				// selectedPic starts true in edit mode and is set again after a crop, so an edit
				// save always re-sends whatever the ImageView currently shows, even the picture
				// loaded from the server. Base64.DEFAULT inserts line breaks in the output.
				if (selectedPic) {
					// The drawing cache holds the view's current rendering at on-screen size, not
					// the original file.
					imgProfile.buildDrawingCache();
					Bitmap bitmap = imgProfile.getDrawingCache();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] image = stream.toByteArray();
					String img_str = Base64.encodeToString(image, Base64.DEFAULT);
					params.add(new BasicNameValuePair("profile_pic", img_str));
				}

				// With no connection nothing is sent and a network-error dialog is shown;
				// otherwise activityType picks the add URL or the update URL.
				if (cd.isConnectingToInternet()) {
					objRequest = new RequestMaker(resp, params, context);
					if (activityType.equals("add")) {
						objRequest.execute(Common.URL_MEMBER_ADD);
					} else {
						objRequest.execute(Common.URL_MEMBER_UPDATE);
					}
				} else {
					alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
				}
			}
		});
		
		imgProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPermissionForImage();
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		from_page = getIntent().getStringExtra("from");
		Logger.e("30/09 from_page ====> " + from_page);
	}
	/**
	 * mobile must not be null. Values of ten characters or fewer are returned as they are.
	 */
	private String getlast10Digit(String mobile) {
		if (mobile.length() > 10) {
			return mobile.substring(mobile.length() - 10);
		} else {
			return mobile;
		}
	}
	/**
	 * If any of the three permissions is missing, they are requested with request code 1 and the
	 * picker is not opened on this tap.
	 */
	private void setPermissionForImage() {
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		if (Common.hasPermissions_profile(context, permissions)) {
			Logger.e("18/11 permission ");
			pickImage();
		}else{
			Logger.e("18/11 no permission ");
			ActivityCompat.requestPermissions(
					(Activity) context,
					permissions,
					1
			);
		}
	}
	/**
	 * Single-image picker whose result comes back to onActivityResult as REQUEST_CODE_CHOOSE; any
	 * exception while starting it is only logged.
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
					.forResult(REQUEST_CODE_CHOOSE);

		} catch (Exception e) {
			Logger.e("EXP");
			e.printStackTrace();
		}
	}


	/**
	 * Checks name, father/husband name, birth-date text and email in that order. The first failure
	 * shows a message, focuses the field and returns false before user is touched. Once all checks
	 * pass it copies every field into user and returns true.
	 */
	private boolean isValid() {
		boolean b = true;
		if (txtFname.getText().toString().trim().equals("")) {
			alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),
					"Please enter name");
			txtFname.requestFocus();
			return false;
		}if (txtMname.getText().toString().trim().equals("")) {
			alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),
					"Please enter Father/Husband name");
			txtMname.requestFocus();
			return false;
		}if (btnDOB.getText().toString().trim().equals("")) {
			alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),
					"Please enter Date of Birth");
			btnDOB.requestFocus();
			return false;
		}
		// Email is optional and is matched against Common.emailPattern only when something has
		// been entered.
		if (txtEmail.getText().toString().length() > 0 && !txtEmail.getText().toString().matches(Common.emailPattern)) {
			txtEmail.setError("Please Enter Valid Email ID");
			return false;
		}

		user.setFname(txtFname.getText().toString().trim());
		user.setMname(txtMname.getText().toString().trim());
		// The one father-name field fills both fathername and gname, and only gname is sent.
		user.setFathername(txtfathername.getText().toString());
		user.setGname(txtfathername.getText().toString());
		user.setOriginallcity(txtfathercity.getText().toString());
		// The "--Select--" entry falls back to the parent's surname.
		if (!txtSurname.getSelectedItem().toString().equals("--Select--")) {
		user.setLname(txtSurname.getSelectedItem().toString().trim());}
		else user.setLname(parent.getLname());
		
		// A picked date wins. The age field is used only while the button still reads "Birth
		// Date": age "45" gives dob "45", which onCreate later shows as an age because it is at
		// most three characters. If neither applies, the earlier dob is kept.
		if (!btnDOB.getText().toString().equals("Birth Date")) {
			user.setDateOfBirth(btnDOB.getText().toString().trim());
		}
		if (btnDOB.getText().toString().equalsIgnoreCase("Birth Date") && !etage.getText().toString().isEmpty() ) {
			user.setDateOfBirth(etage.getText().toString());
		}
		if (txtBloodGroup.getSelectedItem().toString().equals("--Select--")){
			user.setBloodGroup("");
		}else{
			user.setBloodGroup(txtBloodGroup.getSelectedItem().toString().trim());
		}
		// "All" leaves gender unchanged; the label tested next maps to 1 and every other label
		// maps to 0.
		if (!spingender.getSelectedItem().toString().equals("All")) {
			if (spingender.getSelectedItem().toString().equals("પુરૂષ")) {
				user.setGender(1);
			}
			else
				user.setGender(0);
		}
		user.setQualificationdetail(txtqualifideatil.getText().toString().trim());

		// "All" leaves the qualification unchanged.
		if (!txtQualification.getSelectedItem().toString().equals("All")) {
			user.setQualification(txtQualification.getSelectedItem().toString());
		}
		user.setProfession(txtProfession.getSelectedItem().toString().trim());
		user.setProfessiondetail(txtProfessiondetail.getText().toString().trim());
		user.setMobile1(txtMobilePhone1.getText().toString().trim());
		user.setRelationship(txtRelationship.getSelectedItem().toString().trim());
		user.setEmail(txtEmail.getText().toString().trim());
		
		// Maps the six marital labels to codes 0 to 5 in the order shown; "All" or any other label
		// leaves the status unchanged.
		if (!spinner1.getSelectedItem().toString().equals("All") && spinner1.getSelectedItem().toString().equals("અપરણિત") ) {
			user.setMaritalStatus(0);
		}else if (!spinner1.getSelectedItem().toString().equals("All") && spinner1.getSelectedItem().toString().equals("સગપણ") ) {
			user.setMaritalStatus(1);
		}else if(!spinner1.getSelectedItem().toString().equals("All") && spinner1.getSelectedItem().toString().equals("પરણિત")){
			user.setMaritalStatus(2);
		}else if(!spinner1.getSelectedItem().toString().equals("All") && spinner1.getSelectedItem().toString().equals("છુટાછેડા")){
			user.setMaritalStatus(3);
		} else if (!spinner1.getSelectedItem().toString().equals("All") && spinner1.getSelectedItem().toString().equals("વિધવા")) {
			user.setMaritalStatus(4);
		}else if(!spinner1.getSelectedItem().toString().equals("All") && spinner1.getSelectedItem().toString().equals("વિધુર")){
			user.setMaritalStatus(5);
		}
		if(user.getGender()==0 && (user.getMaritalStatus()==2) || user.getMaritalStatus()==4){
			user.setMaternalPlace(txtfatherno.getText().toString());
		}else{
			user.setMaternalPlace(txtMosal.getText().toString());

		}
		return b;
	}

	/**
	 * Date dialog that reads its start date from the host activity's btnDOB and writes the chosen
	 * date back there.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			String s1 = ((Button) getActivity().findViewById(R.id.btnDOB))
					.getText().toString();
			// Any text other than "Birth Date" must be day-month-year with dashes. For example
			// "5-3-1990" gives day 5, month index 2 and year 1990; other text makes the parse
			// throw.
			if (!s1.equals("Birth Date")) {
				final String[] spDat = s1.split("-");
				day = Integer.parseInt(spDat[0]);
				month = Integer.parseInt(spDat[1]) - 1;
				year = Integer.parseInt(spDat[2]);
			}
			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					getActivity(), R.style.CustomDialogTheme, this, year, month,
					day);
			Date date = new Date();
			// Caps the picker at today, so no future date can be chosen.
			datePickerDialog.getDatePicker().setMaxDate(date.getTime());

			return datePickerDialog;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Fields are not zero-padded: 5 March 1990 becomes "5-3-1990", which onCreateDialog
			// can parse back.
			String s = day + "-" + (month + 1) + "-" + year;
			((Button) getActivity().findViewById(R.id.btnDOB)).setText(s);
		}
	}
	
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
	 * RESULT_OK is set before the activity closes, so the caller gets it even when nothing was
	 * saved.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();

		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; the up button is handled in onOptionsItemSelected.
		return true;
	}
	
	@Override
	public void onResume() {
		// Reloads the picture on every resume, unless one was cropped here; a null value or
		// "default.png" shows the upload placeholder instead.
		if (bitmapgallery != null) {
			imgProfile.setImageBitmap(bitmapgallery);
		} else if (user.getProfilePic() != null
				&& !user.getProfilePic().equals("default.png")) {
			Picasso.with(context).load(user.getProfilePic()).into(imgProfile);
		} else {
			Picasso.with(context).load(R.drawable.upload_photo).into(imgProfile);
		}

		super.onResume();
	}
	SharedPreferencesClass sharedPreferencesClass;
	private Uri picUri;

	/**
	 * Handles three flows: picker result, then crop result, then picked phone contact. Results
	 * other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE) {
				Logger.e("Matisse result");

				List<Uri> mSelected = Matisse.obtainResult(intent);
				Logger.e("Matisse - mSelected: " + mSelected);
				// Only the first URI is used, since the picker allows one selection.
				picUri = mSelected.get(0);

				// Common.saveImageAndGetUri makes a copy to crop; if it returns null, the picker's
				// own URI is cropped instead.
				picUri = Common.saveImageAndGetUri(context, picUri);
				if (picUri == null) {
					Logger.e("PicURI is NULL");
					picUri = mSelected.get(0);
				}
				Common.performCrop(this, picUri);
			} else if (requestCode == UCrop.REQUEST_CROP) {
				final Uri resultUri = UCrop.getOutput(intent);
				Logger.e("RESULT URI: " + resultUri);
				// The decoded crop is kept in bitmapgallery so that onResume shows it instead of
				// reloading the stored picture.
				bitmapgallery = BitmapFactory.decodeFile(
						new File(resultUri.getPath()).getAbsolutePath());
				// The picture is uploaded at once, separately from the save button.
				uploadPic(bitmapgallery);
			} else if (requestCode == CONTACT_PICK) {
				// The picked phone row's number fills the mobile field.
				Cursor cursor = getContentResolver().query(intent.getData(),
						new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					txtMobilePhone1.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}
				// The cursor is closed whether or not it had a row.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Last cropped picture; null until a crop completes in this instance.
	 */
	private Bitmap bitmapgallery;

	/**
	 * Shows the bitmap and sets selectedPic, so a later save also sends it as profile_pic, then
	 * posts uid and picture to the picture URL.
	 */
	private void uploadPic(Bitmap bitmap) {
		imgProfile.setImageBitmap(bitmap); // Imageview to set

		selectedPic = true;

		cd = new ConnectionDetector(context);

		respPic = new Response_string<String>() {
			@Override
			public void OnRead_response(String responseString) {
				// A success object holding "user" reloads the view from its "path"; any other
				// success shape or an error value only shows a toast, and parse failures are
				// printed.
				try {
					JSONObject json = new JSONObject(responseString);
					if (!json.isNull(Common.SUCCESS)) {
						JSONObject successJSON = json
								.getJSONObject(Common.SUCCESS);
						if (!successJSON.isNull("user")) {
							Toast.makeText(context, "Profile Picture changed successfully.", Toast.LENGTH_LONG).show();
							Picasso.with(context)
									.load(successJSON.getString("path"))
									.into(imgProfile);
						} else {
							Toast.makeText(context, "Unable to set profile picture.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context,
								json.getString(Common.ERROR),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Nothing is sent while HomeActivity.objUser is null, although the picture stays shown and
		// selectedPic stays true.
		if (HomeActivity.objUser != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] image = stream.toByteArray();
			String img_str = Base64.encodeToString(image, Base64.DEFAULT);

			// The member's uid; in add mode this is the blank profile's value.
			params.add(new BasicNameValuePair("uid", user.getUid() + ""));
			params.add(new BasicNameValuePair("pic", img_str));

			if (cd.isConnectingToInternet()) {
				reqPic = new RequestMaker(respPic, params, context);
				reqPic.execute(Common.URL_UPDATE_PIC);
			} else {
				Toast.makeText(context, "Network error",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
