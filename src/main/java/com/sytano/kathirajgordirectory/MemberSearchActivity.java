/*
 * Shows a searchable, paged member directory: a filter form sits in the result list's header and
 * paging controls sit in its footer. The search, previous and next taps all run one shared click
 * listener. That listener moves offset, collects the filter fields into name/value pairs and sends
 * them through RequestMaker to the member search URL. The response callback refills rows,
 * refreshes the adapter, and uses offset, pageSize and the returned total to show or hide the
 * paging controls and set the count text. Each result row, built by the inner adapter, can dial,
 * send an SMS, open a WhatsApp chat, save a contact or open the full profile, while the menu adds
 * a sort-order chooser and a PDF download dialog.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberSearchActivity extends AppCompatActivity {

	private Response_string<String> respRows;
	private ConnectionDetector cd;
	private RequestMaker reqCommon;
	AlertDialog alertDialog;
	Context context = this;
	RowsArrayAdapter adp;
	UserProfile current, user;
	ListView listSearchMember, listResultBy;
	List<UserProfile> rows;
	ImageButton btnPrev, btnNext, btnHideSearch;
	Button btnSearchMember;
	Spinner txtSNativeCity, txtSBloodGroup,txtSResLandmark,spinnerM1, spinGender, spinAgeFrom, spinAgeTo, spinnerDownload,spinnerDownloadResult;
	EditText txtcity, txtvillage, txtsfname, txtqualification;
	RadioGroup radioSTGrp;
	LinearLayout layoutSearch,relResultBy,ll_next,ll_back;
	TextView txtPaging;
	ImageView loading;
	AlertMessage alertD;
	/**
	 * offset is the index of the first row on the current page and moves in steps of pageSize;
	 * total is set only by a search response, so it stays null until the first response arrives.
	 */
	Integer total, offset = 0, pageSize = 10;
	Animation animRotate160a,animRotate160b;
	/**
	 * Records whether the filter panel is shown; both the hide button and a successful search
	 * update it so the next toggle goes the right way.
	 */
	Boolean flgSearch = true;
	boolean firstChange = true;
	/**
	 * Label sent as order_by with every search; it starts as "Reg. No." and changes when an entry
	 * of listResultBy is chosen.
	 */
	String resultBy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mint Analytics
		Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
		if(Common.DISABLE_SCREENSHOT){
			// Disable screenshot of app
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		getSupportActionBar().show();
		// The home arrow this enables is handled in onOptionsItemSelected, which calls
		// onBackPressed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		alertD = new AlertMessage(context);
		resultBy = "Reg. No.";
		cd = new ConnectionDetector(context);

		// Setting layout to activity
		setContentView(R.layout.fragment_member_search);
		animRotate160a = AnimationUtils.loadAnimation(context, R.anim.rotate180a);
		animRotate160b = AnimationUtils.loadAnimation(context, R.anim.rotate180b);

		// Getting Id of listSearchMember & storing it to variable "listSearchMember"
		listSearchMember = (ListView) findViewById(R.id.listSearchMember);
		relResultBy = (LinearLayout) findViewById(R.id.relResultBy);
		listResultBy = (ListView) findViewById(R.id.listResultBy);

		// creating array list for member's
		rows = new ArrayList<UserProfile>();
		adp = new RowsArrayAdapter(context, rows);

		// inflating header layout - ly_member_search_header
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.ly_member_search_header, null, false);
		// The filter form is a header view of the result list, so it scrolls with the results and
		// its widgets must be looked up on header rather than on the activity.
		listSearchMember.addHeaderView(header);

		// all components of search layout
		btnSearchMember = (Button) header.findViewById(R.id.btnSearchMember);
		btnHideSearch = (ImageButton) header.findViewById(R.id.btnHideSearch);
		layoutSearch = (LinearLayout) header.findViewById(R.id.layoutSearch);
		txtcity = (EditText) header.findViewById(R.id.txtCity);
		txtvillage = (EditText) header.findViewById(R.id.txtVillage);
		txtsfname = (EditText) header.findViewById(R.id.txtSFname);
		txtqualification = (EditText) header.findViewById(R.id.txtQualification);
		radioSTGrp = (RadioGroup)header.findViewById(R.id.radioSTGrp);
		txtSNativeCity = (Spinner) header.findViewById(R.id.spinnerNativeCity);
		txtSBloodGroup = (Spinner) header.findViewById(R.id.txtSBloodGroup);
		txtSResLandmark = (Spinner) header.findViewById(R.id.txtSResLandmark);
		spinnerM1 = (Spinner) header.findViewById(R.id.spinnerM1);
		spinGender = (Spinner) header.findViewById(R.id.spinGender);
		spinAgeFrom = (Spinner) header.findViewById(R.id.spingAgeFrom);
		spinAgeTo = (Spinner) header.findViewById(R.id.spingAgeTo);
		RadioButton radioSTAll = (RadioButton) header.findViewById(R.id.radioSTAll);
		RadioButton radioSTFamily = (RadioButton) header.findViewById(R.id.radioSTFamily);
		radioSTAll.setEnabled(false);
		radioSTFamily.setEnabled(false);
		// With the other two options disabled, this checked option is the only one the user can
		// have, so every search sends search=m.
		radioSTGrp.check(R.id.radioSTMain);
		TextView txtMsg = (TextView) header.findViewById(R.id.txtMsg);
		txtMsg.setVisibility(View.VISIBLE);

		// Tapping the sort-order panel hides it; the arrange_by menu item shows it again.
		relResultBy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				relResultBy.setVisibility(View.GONE);
			}
		});

		// A selection made by focus or keys only records the new order; it does not start a
		// search.
		listResultBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent,View view,int position,long id){
				resultBy = listResultBy.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){

			}
		});

		// Clicking an entry records the order and re-runs the search through btnSearchMember, so
		// offset resets to 0 and the first page comes back in the new order.
		listResultBy.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){
				relResultBy.setVisibility(View.GONE);
				resultBy = listResultBy.getItemAtPosition(position).toString();
				btnSearchMember.performClick();
			}
		});

		// loading spinner for native cities
		List<String> listNatveCities = PrefUtils.getCities(context);
		// The placeholder at index 0 is the default selection; the search listener compares
		// against this exact text to leave native_city out of the request.
		listNatveCities.add(0, "Native City");
		ArrayAdapter<String> adpSpinCity = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listNatveCities);
		adpSpinCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtSNativeCity.setAdapter(adpSpinCity);

		List<String> lm1 = PrefUtils.getLandmarks(context);
		List<String> lm2 = PrefUtils.getLandmarks(context);
		// Must match the text the search listener checks before sending res_landmark.
		lm1.add(0,"Residence Landmark");
		lm2.add(0,"Office Landmark");
		ArrayAdapter<String> adpSpinLMark1 = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,lm1);
		ArrayAdapter<String> adpSpinLMark2 = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,lm2);
		adpSpinLMark1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adpSpinLMark2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtSResLandmark.setAdapter(adpSpinLMark1);


		List<String> listAge = PrefUtils.getAgeList(context);
		ArrayAdapter<String> adpSpinAge = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listAge);
		adpSpinAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinAgeFrom.setAdapter(adpSpinAge);
		// Both age spinners share one adapter; "from" defaults to the second entry and "to" to the
		// last, so both bounds are sent unless those entries read "--Select--".
		spinAgeTo.setAdapter(adpSpinAge);
		spinAgeFrom.setSelection(1);
		spinAgeTo.setSelection((adpSpinAge.getCount() - 1));

		// inflating footer layout - ly_search_footer
		LayoutInflater inflater1 = getLayoutInflater();
		View footer = inflater1.inflate(R.layout.ly_search_footer, null, false);
		// Header and footer are added before setAdapter, as older Android versions require.
		listSearchMember.addFooterView(footer);
		listSearchMember.setAdapter(adp);

		// all components of footer layout - ly_search_footer
		btnPrev = (ImageButton) footer.findViewById(R.id.btnPrev);
		btnNext = (ImageButton) footer.findViewById(R.id.btnNext);
		ll_next = (LinearLayout) footer.findViewById(R.id.ll_next);
		ll_back = (LinearLayout) footer.findViewById(R.id.ll_back);
		txtPaging = (TextView) footer.findViewById(R.id.txtPaging);
		loading = (ImageView) footer.findViewById(R.id.imgLoad);
		// Stays hidden until a request starts its rotation.
		loading.setVisibility(View.GONE);

		// Initially by default set prev and next as invisible
		btnPrev.setVisibility(View.INVISIBLE);
		btnNext.setVisibility(View.INVISIBLE);
		ll_back.setVisibility(View.INVISIBLE);
		ll_next.setVisibility(View.INVISIBLE);

		// Override JSON server response method
		respRows = new Response_string<String>() {
			@Override
			public void OnRead_response(String obj) {
				// The spinner is stopped before parsing, so it also stops when the response is not
				// valid JSON.
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				try
				{
					JSONObject data = new JSONObject(obj);

					// Rows are cleared only after the text parses, so a parse failure leaves the
					// previous page on screen.
					rows.clear();
					// The presence of the SUCCESS key selects the success path; otherwise the
					// server's ERROR message is shown.
					if (!data.isNull(Common.SUCCESS)) {
						// A successful search collapses the filter panel and clears flgSearch, so
						// the next tap on the hide button expands it.
						layoutSearch.setVisibility(View.GONE);
						btnHideSearch.setAnimation(animRotate160a);
						flgSearch = false;
						listSearchMember.smoothScrollToPosition(0);
						data = data.getJSONObject(Common.SUCCESS);
						JSONArray rowData = data.getJSONArray("members");
						// Each member object becomes one UserProfile, kept in server order.
						for (int i = 0; i < rowData.length(); i++) {
							UserProfile row = new UserProfile(rowData.getJSONObject(i));
							rows.add(row);
						}
						adp.notifyDataSetChanged();
						total = data.getInt("total");

					} else {
						alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), data.getString(Common.ERROR));

						// A total of 0 fails both paging checks below, hiding both buttons and
						// setting the text to "0/0".
						total = 0;
					}
					adp.notifyDataSetChanged();
					// Check to enable btnPrev
					if (offset >= pageSize){
						btnPrev.setVisibility(View.VISIBLE);
						ll_back.setVisibility(View.VISIBLE);
					}
					else{
						btnPrev.setVisibility(View.INVISIBLE);
						ll_back.setVisibility(View.INVISIBLE);
					}
					// Check to enable btnNext
					if ((offset+pageSize)<total){
						btnNext.setVisibility(View.VISIBLE);
						ll_next.setVisibility(View.VISIBLE);
					}
					else{
						btnNext.setVisibility(View.INVISIBLE);
						ll_next.setVisibility(View.INVISIBLE);
					}
					// Update paging
					if((offset+pageSize)<=total){
						txtPaging.setText((offset+pageSize)+"/"+total);
					}
					else{
						txtPaging.setText(total+"/"+total);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// handles search, "NEXT" & "PREV" button clicks
		OnClickListener searchListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any request also closes the sort-order panel.
				relResultBy.setVisibility(View.GONE);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// offset is moved before the parameters are built, so the request asks for the new
				// page.
				switch (arg0.getId()) {
					case R.id.btnNext:
						// Example: offset 10 with total 23 becomes 20; the button is only visible
						// when offset + pageSize < total.
						if (offset < total) {
							offset += pageSize;
						}
						break;

					case R.id.btnPrev:
						// This guard keeps offset from going below zero.
						if (offset >= pageSize) {
							offset -= pageSize;
						}
						break;

					case R.id.btnSearchMember:
						// A new search always starts from the first page.
						offset = 0;
						break;

					default:
						break;
				}
				// offset, page_size and fname are always sent; the other filters are added only
				// when they are not at their placeholder text.
				nameValuePairs.add(new BasicNameValuePair("offset", "" + offset));
				nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
				nameValuePairs.add(new BasicNameValuePair("fname", txtsfname.getText().toString()));
				if (!txtSBloodGroup.getSelectedItem().toString().equals("Blood Group")) {
					nameValuePairs.add(new BasicNameValuePair("blood_group", txtSBloodGroup.getSelectedItem().toString()));
				}

				if(!txtSResLandmark.getSelectedItem().toString().equals("Residence Landmark")){
					nameValuePairs.add(new BasicNameValuePair("res_landmark",txtSResLandmark.getSelectedItem().toString()));
				}

				if (!txtSNativeCity.getSelectedItem().toString().equals("Native City")) {
					nameValuePairs.add(new BasicNameValuePair("native_city", txtSNativeCity.getSelectedItem().toString()));
				}
				// "Male" sends 1, and any other label besides the "Gender" placeholder sends 0.
				if (!spinGender.getSelectedItem().toString().equals("Gender")) {
					if (spinGender.getSelectedItem().toString().equals("Male")) {
						nameValuePairs.add(new BasicNameValuePair("gender", "1"));
					}
					else {
						nameValuePairs.add(new BasicNameValuePair("gender", "0"));
					}
				}
				// radioSTAll and radioSTFamily are disabled in onCreate, which checks radioSTMain.
				switch (radioSTGrp.getCheckedRadioButtonId()){
					case R.id.radioSTAll:
						nameValuePairs.add(new BasicNameValuePair("search","a"));
						break;
					case R.id.radioSTMain:
						nameValuePairs.add(new BasicNameValuePair("search","m"));
						break;
					case R.id.radioSTFamily:
						nameValuePairs.add(new BasicNameValuePair("search","f"));
						break;
					default:
						break;
				}

				// "All" sends no marital_status. The label checks below map six specific labels to
				// codes 0 through 5, and any other label is sent as 0.
				if (!spinnerM1.getSelectedItem().toString().equals("All")) {
					int temp = 0;
					if (spinnerM1.getSelectedItem().toString().equals("All")) {
						temp = 0;
					}
					else if (!spinnerM1.getSelectedItem().toString().equals("All") && spinnerM1.getSelectedItem().toString().equals("\u0a85\u0aaa\u0ab0\u0aa3\u0abf\u0aa4")) {
						temp = 0;
					}
					else if (!spinnerM1.getSelectedItem().toString().equals("All") && spinnerM1.getSelectedItem().toString().equals("\u0ab8\u0a97\u0aaa\u0aa3")) {
						temp = 1;
					}
					else if (!spinnerM1.getSelectedItem().toString().equals("All") && spinnerM1.getSelectedItem().toString().equals("\u0aaa\u0ab0\u0aa3\u0abf\u0aa4")) {
						temp = 2;
					}
					else if (!spinnerM1.getSelectedItem().toString().equals("All") && spinnerM1.getSelectedItem().toString().equals("\u0a9b\u0ac1\u0a9f\u0abe\u0a9b\u0ac7\u0aa1\u0abe")) {
						temp = 3;
					}
					else if (!spinnerM1.getSelectedItem().toString().equals("All") && spinnerM1.getSelectedItem().toString().equals("\u0ab5\u0abf\u0aa7\u0ab5\u0abe")) {
						temp = 4;
					}
					else if (!spinnerM1.getSelectedItem().toString().equals("All") && spinnerM1.getSelectedItem().toString().equals("\u0ab5\u0abf\u0aa7\u0ac1\u0ab0")) {
						temp = 5;
					}
					nameValuePairs.add(new BasicNameValuePair("marital_status", temp + ""));

				}

				// The order is sent as its displayed label, for example "Reg. No.", not as a
				// column token like the ones the download dialog builds.
				nameValuePairs.add(new BasicNameValuePair("order_by",resultBy));

				// "--Select--" means no bound on that side.
				if (!spinAgeFrom.getSelectedItem().toString().equals("--Select--")) {
					nameValuePairs.add(new BasicNameValuePair("age_from", spinAgeFrom.getSelectedItem().toString()));
				}
				if (!spinAgeTo.getSelectedItem().toString().equals("--Select--")) {
					nameValuePairs.add(new BasicNameValuePair("age_to", spinAgeTo.getSelectedItem().toString()));
				}
				// Search member
				cd = new ConnectionDetector(context);
				if (cd.isConnectingToInternet()) {
					// The rotation runs until respRows clears it when the response arrives.
					loading.setVisibility(View.INVISIBLE);
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
					loading.startAnimation(animation);
					txtPaging.setText("");
					// A new RequestMaker is built on every tap, with respRows as the callback that
					// receives the response text.
					reqCommon = new RequestMaker(respRows, nameValuePairs, context);
					reqCommon.execute(Common.URL_MEMBER_SEARCH);

				} else {
					alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
				}
			}
		};

		// check all button click events of search, prev & next button
		btnSearchMember.setOnClickListener(searchListener);
		btnPrev.setOnClickListener(searchListener);
		btnNext.setOnClickListener(searchListener);
		// The footer rows forward to the image buttons, so every paging tap goes through the same
		// search listener.
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPrev.performClick();
			}
		});
		ll_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNext.performClick();
			}
		});

		// Hide search button
		btnHideSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the panel by flgSearch, playing rotate180a when collapsing and
				// rotate180b when expanding.
				if (flgSearch) {
					layoutSearch.setVisibility(View.GONE);
					btnHideSearch.setAnimation(animRotate160a);
					flgSearch = false;
				} else {
					layoutSearch.setVisibility(View.VISIBLE);
					btnHideSearch.setAnimation(animRotate160b);
					flgSearch = true;
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.member_search, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After handling the home, arrange_by or download item, the method still returns the
		// superclass result.
		switch (item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.arrange_by:
				relResultBy.setVisibility(View.VISIBLE);
				break;

			case R.id.download:

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The labels are mapped only when the button is clicked, and a label with no match
				// goes into the URL unchanged. Example: "Members List" with "Surname wise" opens
				// URL_DOWNLOAD_ALL + "type-list-order-lname.pdf" through ACTION_VIEW.
				builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String type = spinnerDownload.getSelectedItem().toString();
						String order = spinnerDownloadResult.getSelectedItem().toString();
						if(type.equals("Members List")){
							type = "list";
						}
						else if(type.equals("Members Profile")){
							type = "profile";
						}
						else if(type.equals("Postal Address")){
							type = "postal";
						}

						if(order.equals("Reg. No.")){
							order = "reg_no";
						}
						else if(order.equals("Surname wise")){
							order = "lname";
						}
						else if(order.equals("Name wise")){
							order = "fname";
						}
						else if(order.equals("Office Landmark wise")){
							order = "office_landmark";
						}
						else if(order.equals("Residence Landmark wise")){
							order = "res_landmark";
						}
						else if(order.equals("Native Place wise")){
							order = "native_city";
						}

						// Open download URL
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.URL_DOWNLOAD_ALL + "type-"+ type+ "-order-"+order+".pdf"));
						startActivity(browserIntent);
					}
				});

				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// alertDialog holds the dialog most recently built by this menu item.
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
					}
				});
				alertDialog = builder.create();

				// The custom layout is attached and the spinner fields are assigned before show,
				// so the positive listener can read them when clicked.
				View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_download, null);
				alertDialog.setView(dialogLayout);

				spinnerDownload = (Spinner) dialogLayout.findViewById(R.id.spinnerDownload);
				spinnerDownloadResult = (Spinner) dialogLayout.findViewById(R.id.spinnerDownloadResult);
				alertDialog.show();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs after the superclass handles back.
		finish();
	}


	/******************************* Rows Array Adapter *******************************/
	class RowsArrayAdapter extends ArrayAdapter<UserProfile> {
		/**
		 * This is the activity's rows list itself, so clearing and refilling rows and then calling
		 * notifyDataSetChanged updates the list.
		 */
		final List<UserProfile> values;
		Context context;
		/**
		 * These fields are reassigned on every getView call; the listeners are attached right
		 * after, so each row's buttons keep a listener bound to that row's own data.
		 */
		Button btnCall,btnSMS,btnSaveContact;
		ImageButton btnMessage;
		Button btnView;

		public RowsArrayAdapter(Context context, List<UserProfile> values) {
			super(context, R.layout.ly_member_search_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row view is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.ly_member_search_item, parent, false);
			try
			{
				final ImageView picView = (ImageView) rowView.findViewById(R.id.imgMemPic);
				TextView nameView = (TextView) rowView.findViewById(R.id.txtMemName);
				btnMessage = (ImageButton) rowView.findViewById(R.id.btnMessage);
				btnCall = (Button) rowView.findViewById(R.id.btnCall);
				btnSMS = (Button) rowView.findViewById(R.id.btnSMS);
				btnSaveContact = (Button) rowView.findViewById(R.id.btnSave);
				final UserProfile row = values.get(position);
				TextView regNo = (TextView) rowView.findViewById(R.id.txtMemRegNo);
				regNo.setText("RN. " + row.getRegNo());

				Picasso.with(context).load(row.getProfilePic()).error(R.drawable.default_profile).placeholder(R.drawable.progress_animation).into(picView);
				// The name is built as last, first, then middle name, with the native city in
				// italic colored text rendered through Html.fromHtml.
				nameView.setText(Html.fromHtml(row.getLname() + " " + row.getFname() + " " + row.getMname() + " <font color='#7AA9FF'><i>(" + row.getNativeCity() + ")</i></font>"));

				final String mobile = row.getMobile1().trim();
				// A blank number, or the literal text "NULL", hides the call, SMS and WhatsApp
				// buttons and blanks the number text.
				if (mobile.equals("") || mobile.equals("NULL")) {
					btnCall.setVisibility(View.INVISIBLE);
					btnSMS.setVisibility(View.INVISIBLE);
					btnMessage.setVisibility(View.INVISIBLE);
					TextView txtMobile = (TextView) rowView.findViewById(R.id.txtMemMobile);
					txtMobile.setText("");
				}
				else {
					btnCall.setVisibility(View.VISIBLE);
					btnSMS.setVisibility(View.VISIBLE);
					btnMessage.setVisibility(View.VISIBLE);
					TextView regMobileNo = (TextView) rowView.findViewById(R.id.txtMemMobile);
					regMobileNo.setText("Mo. " + row.getMobile1());
				}

				OnClickListener clickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						// One listener serves every clickable view in the row and dispatches on
						// the clicked view's id.
						switch (v.getId()) {

							case R.id.btnCall:
								// Call mobile no
								intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile.trim()));
								startActivity(intent);
								break;

							case R.id.btnMessage:

								// Open WhatsApp chat with the member
								try {
									String mobileNo = "91" + mobile.trim().replace("+", "");
									Uri uri = Uri.parse("https://wa.me/" + mobileNo);
									Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(sendIntent);
								} catch (Exception e) {
									Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
								}

								break;

							case R.id.btnSMS:

								// send SMS
								try {
									// A failure to start the SMS app is ignored without any
									// message.
									Uri uri = Uri.parse("smsto:" + row.getMobile1().trim());
									Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
									startActivity(sendIntent);
								} catch (Exception e) {
								}

								break;

							case R.id.btnSave:

								// Save Contact
								intent = new Intent(ContactsContract.Intents.Insert.ACTION);
								intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
								intent.putExtra(ContactsContract.Intents.Insert.NAME, (row.getLname() + " " + row.getFname() + " " + row.getMname()));
								intent.putExtra(ContactsContract.Intents.Insert.PHONE, row.getMobile1());
								intent.putExtra(ContactsContract.Intents.Insert.EMAIL, row.getEmail());
								intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, row.getProfession());
								intent.putExtra(ContactsContract.Intents.Insert.NOTES, "Example Society Member ID " + row.getRegNo());

								context.startActivity(intent);
								break;

							case R.id.txtMemName:
							case R.id.imgMemPic:
							case R.id.relMember:
								// Tapping the name, picture or row body opens the profile screen,
								// passing the UserProfile as "member" and an empty "familymem".
								intent = new Intent(context, ViewMemberProfile.class);
								intent.putExtra("member", row);
								intent.putExtra("familymem", "");
								context.startActivity(intent);
								break;
						}
					}
				};
				btnCall.setOnClickListener(clickListener);
				btnSMS.setOnClickListener(clickListener);
				btnMessage.setOnClickListener(clickListener);
				btnSaveContact.setOnClickListener(clickListener);
				picView.setOnClickListener(clickListener);
				nameView.setOnClickListener(clickListener);
				RelativeLayout relMember = (RelativeLayout) rowView.findViewById(R.id.relMember);
				relMember.setOnClickListener(clickListener);
			}
			catch (Exception e) {
				// Any exception while binding is only logged, and the row is still returned,
				// possibly partly filled.
				e.printStackTrace();
			}
			return rowView;
		}
	}
}
