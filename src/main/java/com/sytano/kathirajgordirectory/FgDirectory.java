/*
 * Runs the member directory search screen: a filter form in the list header, a results list, and
 * paging controls in the list footer. Each search, Previous or Next press turns the form into
 * name/value pairs and sends them through RequestMaker to the member search URL. The response
 * handler refills the shared rows list, which RowsArrayDirAdapter draws. The fields offset,
 * pageSize and total decide which page is requested and which paging controls show, while
 * flgSearch tracks whether the form is open. A separate dialog builds a printable-list URL from
 * two spinner choices and opens it in a browser.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;
import common.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment, so its views exist only after onCreateView; every listener below reads the fields
 * that method fills.
 */
public class FgDirectory extends Fragment {

	/**
	 * Set from getActivity() in onCreateView and used for adapters, dialogs and connectivity
	 * checks.
	 */
	Context context;
	private ConnectionDetector cd;
	SharedPreferencesClass sharedPreferencesClass;

	Spinner spinsurname;
	AutoCompleteTextView spincity;
	AutoCompleteTextView spinnerNativeCity;
	EditText etname, etmobile;
	EditText etresaddress;
	Spinner txtBloodGroup, spinMaritalStatus, spinnerqualification, spinAgeFrom, spinAgeTo, spinGender;
	LinearLayout relResultBy;
	Spinner txtSResLandmark, spinnerDownload, spinnerDownloadResult;
	RadioGroup radioSTGrp, radGrp;
	RadioButton radGenderM, radGenderF;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Button btnSearchMember;
	ListView listSearchMember, listResultBy;
	ImageButton btnPrev, btnNext, btnHideSearch;
	TextView txtPaging;
	LinearLayout ll_back, ll_next;
	ImageView loading;
	/**
	 * Sent as the order_by parameter on every search; starts as "Reg. No." and is replaced by the
	 * label picked in the arrange-by list.
	 */
	String resultBy;
	/**
	 * Wraps the same list object as rows, so clearing or adding to rows changes what the adapter
	 * shows after notifyDataSetChanged.
	 */
	RowsArrayDirAdapter adp;
	List<UserProfile> rows;
	UserProfile user;
	/**
	 * Kept as a field so the Cancel handler, built before the dialog exists, can dismiss it later.
	 */
	AlertDialog alertDialog;
	private RequestMaker reqCommon;
	/**
	 * Callback that RequestMaker hands the raw response text to; it parses the JSON and updates
	 * the list and paging controls.
	 */
	private Response_string<String> respRows;
	Animation animRotate160a, animRotate160b;
	LinearLayout layoutSearch;
	AlertMessage alertD;
	/**
	 * Total match count reported by the server; it stays null until the first response and is set
	 * to 0 after an error response.
	 */
	Integer total;
	/**
	 * Zero-based index of the first row on the current page, moved in steps of pageSize by
	 * Previous and Next.
	 */
	Integer offset = 0, pageSize = 20;
	/**
	 * True while the search form in the header is shown; the hide button, the back key and a
	 * successful response all toggle or read it.
	 */
	Boolean flgSearch = true;
	JSONArray jsonArrayadvertise = null;
	ArrayList<String> arrayList_slide_image, arrayList_slide_url;
	boolean firstChange = true;

	/**
	 * Builds the form, list, header and footer, and wires every listener. Adapters and paging
	 * controls must exist before the listeners run, so all setup happens here.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		this.context = getActivity();
		alertD = new AlertMessage(context);
		// Sets the default sort before any search can run, so the first request always carries an
		// order_by value.
		resultBy = "Reg. No.";
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.directory_page_header);
		 ((AppCompatActivity)getActivity()). getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);

		cd = new ConnectionDetector(context);

		animRotate160a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180a);
		animRotate160b = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180b);

		View rootView = inflater.inflate(R.layout.fragment_member_search, container, false);
		// Hides the host activity's shared slider views while this screen is showing.
		HomeActivity.slider.setVisibility(View.GONE);
		HomeActivity.sliderIndicator.setVisibility(View.GONE);
		relResultBy = (LinearLayout) rootView.findViewById(R.id.relResultBy);
		listResultBy = (ListView) rootView.findViewById(R.id.listResultBy);
		listSearchMember = (ListView) rootView.findViewById(R.id.listSearchMember);
		// Clears the list's margins so the results fill the container from edge to edge.
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) listSearchMember.getLayoutParams();
		marginParams.setMargins(0, 0, 0, 0);
		listSearchMember.setLayoutParams(marginParams);

		// The arrange-by panel works as an overlay; tapping anywhere on it closes it without
		// changing the sort.
		relResultBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				relResultBy.setVisibility(View.GONE);
			}
		});

		// Position 4 in the arrange-by list is the download entry, not a sort key, so selecting it
		// opens the download dialog and leaves resultBy unchanged.
		listResultBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int postition, long id) {

				if (postition == 4) {
					download();
				} else {
					resultBy=listResultBy.getSelectedItem().toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		listResultBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
				// Any entry other than position 4 becomes the new sort and reruns the search from
				// the first page by clicking the search button.
				if(pos!=4)
				{
					relResultBy.setVisibility(View.GONE);
					resultBy = listResultBy.getItemAtPosition(pos).toString();
					btnSearchMember.performClick();
				}
				else
				{

					relResultBy.setVisibility(View.GONE);
					download();
				}

			}
		});

		// rows starts empty and stays owned by this fragment; the adapter only reads it.
		rows = new ArrayList<UserProfile>();
		adp = new RowsArrayDirAdapter(context, rows);

		LayoutInflater inflater2 = getActivity().getLayoutInflater();
		View header = inflater2.inflate(R.layout.ly_directory_search_header, null, false);
		// The header and footer are added before setAdapter further down, which older platform
		// versions require.
		listSearchMember.addHeaderView(header);
		btnSearchMember = (Button) header.findViewById(R.id.btnSearchMember);
		btnHideSearch = (ImageButton) header.findViewById(R.id.btnHideSearch);
		layoutSearch = (LinearLayout) header.findViewById(R.id.layoutSearch);
		ArrayList<String> list = new ArrayList<String>();

		// Cities come from stored preferences as a JSON array string. "All" is put first only when
		// at least one city is stored; with an empty array both city pickers get an empty
		// suggestion list.
		JSONArray jsonArray = new JSONArray(PrefUtils.getCities(context));
		if (jsonArray.length() > 0) {
			list.clear();
			list.add("All");
			for (int i = 0; i < jsonArray.length(); i++) {
				String city;
				city = jsonArray.optString(i);
				list.add(city);
			}
		}

		spincity = (AutoCompleteTextView) header.findViewById(R.id.txtNativeCity);
		// The same city list feeds both the residence city and native city auto-complete fields.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list);
		spincity.setAdapter(adapter);

		spinsurname = (Spinner) header.findViewById(R.id.spinnersurname);

		spinnerNativeCity = (AutoCompleteTextView) header.findViewById(R.id.spinnerNativeCity);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list);
		spinnerNativeCity.setAdapter(adapter3);

		txtBloodGroup = (Spinner) rootView.findViewById(R.id.txtSBloodGroup);


		spinMaritalStatus = (Spinner) rootView.findViewById(R.id.spinner1);

		spinnerqualification = (Spinner) header.findViewById(R.id.spinnerM1);

		spinAgeFrom = (Spinner) header.findViewById(R.id.spingAgeFrom);
		spinAgeTo = (Spinner) header.findViewById(R.id.spingAgeTo);

		etname = (EditText) header.findViewById(R.id.etname);
		etresaddress = (EditText) header.findViewById(R.id.txtResAddress);

		RadioButton rd1;
		rd1 = (RadioButton) header.findViewById(R.id.radioSTAll);
		rd1.setEnabled(true);
		rd1 = (RadioButton) header.findViewById(R.id.radioSTFamily);
		rd1.setEnabled(true);
		TextView txt = (TextView) header.findViewById(R.id.txtMsg);
		txt.setVisibility(View.GONE);

		radioSTGrp = (RadioGroup) rootView.findViewById(R.id.radioSTGrp);
		radGrp = (RadioGroup) rootView.findViewById(R.id.radioGrp);
		radGenderM = (RadioButton) rootView.findViewById(R.id.radGenderM);
		radGenderF = (RadioButton) rootView.findViewById(R.id.radGenderF);

		ArrayList<String> surnames = PrefUtils.getSurnames(context);
		// "All" becomes index 0 of the stored surnames. The search leaves out lname only when the
		// label equals "Surname", so this entry is sent as the literal "All".
		surnames.add(0, "All");
		ArrayAdapter<String> spinAdap_surname = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, surnames);
		spinAdap_surname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinsurname.setAdapter(spinAdap_surname);

		ArrayList<String> MStatus = new ArrayList<String>();
		MStatus = PrefUtils.getMaritalStatusDirectory(context);
		ArrayAdapter<String> spinAdapCat = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, MStatus);
		spinAdapCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinMaritalStatus.setAdapter(spinAdapCat);


		ArrayList<String> bloodGroup = new ArrayList<String>();
		bloodGroup = PrefUtils.getBloodGroups(context);
		ArrayAdapter<String> spinAdapbldgroup = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bloodGroup);
		spinAdapbldgroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtBloodGroup.setAdapter(spinAdapbldgroup);

		ArrayList<String> ages = new ArrayList<String>();
		ages = PrefUtils.getAgeListDirectory(context);
		ArrayAdapter<String> spinAdapAge = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ages);
		spinAdapAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinAgeFrom.setAdapter(spinAdapAge);
		spinAgeTo.setAdapter(spinAdapAge);

		// Defaults the age range to the whole list, skipping index 0. For a five-entry list, From
		// starts at index 1 and To at index 4.
		spinAgeFrom.setSelection(1);
		spinAgeTo.setSelection(spinAdapAge.getCount() - 1);

		// footer with paging controls
		LayoutInflater inf = getActivity().getLayoutInflater();
		// The footer holds the paging controls and loading icon; all stay hidden until a response
		// shows how many pages exist.
		View footer = inf.inflate(R.layout.ly_search_footer, null, false);
		listSearchMember.addFooterView(footer);
		btnPrev = (ImageButton) footer.findViewById(R.id.btnPrev);
		btnNext = (ImageButton) footer.findViewById(R.id.btnNext);

		txtPaging = (TextView) footer.findViewById(R.id.txtPaging);
		loading = (ImageView) footer.findViewById(R.id.imgLoad);
		loading.setVisibility(View.GONE);
		ll_next = (LinearLayout) footer.findViewById(R.id.ll_next);
		ll_back = (LinearLayout) footer.findViewById(R.id.ll_back);
		btnPrev.setVisibility(View.INVISIBLE);
		btnNext.setVisibility(View.INVISIBLE);
		ll_next.setVisibility(View.INVISIBLE);
		ll_back.setVisibility(View.INVISIBLE);

		listSearchMember.setAdapter(adp);

		// Runs on each search response. It stops the loading animation, rebuilds rows, then sets
		// the paging controls from offset, pageSize and total.
		respRows = new Response_string<String>() {
			@Override
			public void OnRead_response(String response) {
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Rows are cleared before the success check, so an error response also empties
					// the list of any earlier results.
					rows.clear();
					// A non-null success object means results arrived; the form folds away so the
					// results fill the screen, and the list scrolls back to the top.
					if (!jsonObj.isNull(Common.SUCCESS)) {
						layoutSearch.setVisibility(View.GONE);
						btnHideSearch.setAnimation(animRotate160a);
						flgSearch = false;
						listSearchMember.smoothScrollToPosition(0);
						JSONObject json_member = jsonObj.getJSONObject(Common.SUCCESS);


						// Each member JSON object becomes one UserProfile, kept in server order.
						JSONArray members = json_member.getJSONArray("members");
						for (int i = 0; i < members.length(); i++) {
							UserProfile U = new UserProfile(members.getJSONObject(i));
							rows.add(U);
						}
						adp.notifyDataSetChanged();

						total = json_member.getInt("total");

					} else {
						// On failure the server's error text is shown and total is zeroed, so both
						// paging arrows hide and the label reads "0/0".
						alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), jsonObj.getString(Common.ERROR));
						total = 0;
					}
					adp.notifyDataSetChanged();
					// Previous shows once at least one full page lies before the current one.
					// Example: pageSize 20, offset 20, so 20 >= 20 and Previous shows.
					if (offset >= pageSize) {
						btnPrev.setVisibility(View.VISIBLE);
						ll_back.setVisibility(View.VISIBLE);
					} else {
						btnPrev.setVisibility(View.INVISIBLE);
						ll_back.setVisibility(View.INVISIBLE);
					}

					// Next shows while rows remain past this page. Example: offset 20, total 45,
					// so 40 < 45 and Next shows; at offset 40, 60 < 45 fails and Next hides.
					if ((offset + pageSize) < total) {
						btnNext.setVisibility(View.VISIBLE);
						ll_next.setVisibility(View.VISIBLE);
					} else {
						btnNext.setVisibility(View.INVISIBLE);
						ll_next.setVisibility(View.INVISIBLE);
					}

					// The label shows the last row index reached, capped at total. Offset 20 of 45
					// gives "40/45"; offset 40 gives "45/45" instead of "60/45".
					if ((offset + pageSize) <= total) {
						txtPaging.setText((offset + pageSize) + "/" + total);
					} else {
						txtPaging.setText(total + "/" + total);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		// One listener serves Search, Previous and Next; the clicked view's id decides how offset
		// moves before the same request is built.
		View.OnClickListener searchClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closes the arrange-by overlay and the soft keyboard so the results are visible
				// when they load.
				relResultBy.setVisibility(View.GONE);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView()
						.getWindowToken(), 0);

				switch (v.getId()) {
					case R.id.btnPrev:
						// Going back only when offset is at least one page keeps offset from going
						// negative; from 20 with pageSize 20 it becomes 0.
						if (offset >= pageSize) {
							offset = offset - pageSize;
						}

						break;
					case R.id.btnNext:
						// Next advances one page while offset is below total. From offset 0 with
						// total 45 it becomes 20.
						if (offset < total) {
							offset = offset + pageSize;
						}
						break;
					case R.id.btnSearchMember:
						// A fresh search always restarts at the first page.
						offset = 0;
						break;
				}
				// Paging values go first, followed by the form filters, so every request carries
				// offset and page_size.
				params.add(new BasicNameValuePair("offset", "" + offset));
				params.add(new BasicNameValuePair("page_size", "" + pageSize));

				params.add(new BasicNameValuePair("fname", etname.getText().toString()));
				// lname is left out only when the selected label equals "Surname".
				if (!spinsurname.getSelectedItem().toString().equals("Surname"))
					params.add(new BasicNameValuePair("lname", spinsurname.getSelectedItem().toString()));
				// The residence address field's text is sent under the pincode key, even when it
				// is empty.
				params.add(new BasicNameValuePair("pincode", etresaddress.getText().toString()));
				// Blood group and qualification are sent only when a real value is chosen, not the
				// "--Select--" or "All" placeholder.
				if(!txtBloodGroup.getSelectedItem().toString().equals("--Select--"))
					params.add(new BasicNameValuePair("blood_group", txtBloodGroup.getSelectedItem().toString()));
				if(!spinnerqualification.getSelectedItem().toString().equals("All"))
					params.add(new BasicNameValuePair("qualification", spinnerqualification.getSelectedItem().toString()));


				// City filters are sent only when the auto-complete text is non-empty; free text
				// not in the suggestion list is sent as typed.
				if (!spincity.getText().toString().equals("")) {
					params.add(new BasicNameValuePair("city", spincity.getText().toString()));
				}

				if (!spinnerNativeCity.getText().toString().equals("")) {
					params.add(new BasicNameValuePair("native_city", spinnerNativeCity.getText().toString()));
				}


				// Gender is always sent: 1 for the M button, 0 for the F button, -1 when neither
				// is checked.
				if (radGrp.getCheckedRadioButtonId() == R.id.radGenderM)
					params.add(new BasicNameValuePair("gender", "1"));
				else if (radGrp.getCheckedRadioButtonId() == R.id.radGenderF)
					params.add(new BasicNameValuePair("gender", "0"));
				else
					params.add(new BasicNameValuePair("gender", "-1"));

				// The search scope is sent as a, f or m according to the checked button; if none
				// is checked, no search parameter is added.
				switch (radioSTGrp.getCheckedRadioButtonId()) {
					case R.id.radioSTAll:
						params.add(new BasicNameValuePair("search", "a"));
						break;
					case R.id.radioSTFamily:
						params.add(new BasicNameValuePair("search", "f"));
						break;
					case R.id.radioSTMain:
						params.add(new BasicNameValuePair("search", "m"));
						break;
				}

				// map the marital status label to its id
				if (!spinMaritalStatus.getSelectedItem().toString().equals("બધાજ")) {
					// The selected label is matched exactly against six labels, giving ids 0 to 5
					// in order. A label that matches none sends -1. The whole block is skipped for
					// the first label tested above, so no marital_status is sent for it.
					int MaritalStatusId = -1;
					if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("અપરણિત"))
						MaritalStatusId = 0;
					else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("સગપણ"))
						MaritalStatusId = 1;
					else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("પરણિત"))
						MaritalStatusId = 2;
					else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("છુટાછેડા"))
						MaritalStatusId = 3;
					else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("વિધવા"))
						MaritalStatusId = 4;
					else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("વિધુર"))
						MaritalStatusId = 5;
					params.add(new BasicNameValuePair("marital_status", "" + MaritalStatusId));
				}
				// Always sent; holds whatever arrange-by label was last chosen, "Reg. No." by
				// default.
				params.add(new BasicNameValuePair("order_by", resultBy));

				// Each age bound is sent only when it is not the "--Select--" placeholder, so one
				// bound can be sent without the other.
				if (!spinAgeFrom.getSelectedItem().toString().equals("--Select--"))
					params.add(new BasicNameValuePair("age_from", spinAgeFrom.getSelectedItem().toString()));

				if (!spinAgeTo.getSelectedItem().toString().equals("--Select--"))
					params.add(new BasicNameValuePair("age_to", spinAgeTo.getSelectedItem().toString()));


				// Connectivity is checked again on every click, so a lost connection shows the
				// network error dialog and no request is made.
				cd = new ConnectionDetector(context);
				if (cd.isConnectingToInternet()) {
					loading.setVisibility(View.INVISIBLE);
					loading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
					txtPaging.setText("");
					// A new RequestMaker is made for each request; the response comes back later
					// through respRows, which reads offset as it stands at that time.
					reqCommon = new RequestMaker(respRows, params, context);
					reqCommon.execute(Common.URL_MEMBER_SEARCH);
				} else {
					// Internet connection is not present
					alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
				}
			}
		};

		// Previous and Next share the search listener, so paging resends the current form values
		// with the new offset.
		btnSearchMember.setOnClickListener(searchClickListener);
		btnPrev.setOnClickListener(searchClickListener);
		btnNext.setOnClickListener(searchClickListener);

		// The wider Next and Previous layouts forward taps to their buttons, so paging runs only
		// through the shared listener.
		ll_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				btnNext.performClick();
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				btnPrev.performClick();
			}
		});

		// Toggles the search form and plays the matching rotation on the button; flgSearch must
		// stay in step with the form's visibility because the back key reads it.
		btnHideSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView()
						.getWindowToken(), 0);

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

		return rootView;
	}


	/**
	 * Clears the menu before inflating this screen's items, so only member_search items show, with
	 * download hidden.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		inflater.inflate(R.menu.member_search, menu);
		// With the download item hidden, the dialog is reached through position 4 of the
		// arrange-by list.
		menu.findItem(R.id.download).setVisible(false);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Opens the arrange-by overlay; choosing an entry there re-sorts and reruns the
			// search.
			case R.id.arrange_by:
				relResultBy.setVisibility(View.VISIBLE);
				break;
			// Builds the same download dialog as download(): hides the keyboard, inflates the
			// spinner layout, then opens the chosen URL.
			case R.id.download:
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView()
						.getWindowToken(), 0);

				AlertDialog.Builder build = new AlertDialog.Builder(context);
				build.setPositiveButton("Download",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {

								Intent browserIntent;
								String url = "", type = "", orderBy = "";
								type = spinnerDownload.getSelectedItem().toString();
								orderBy = spinnerDownloadResult.getSelectedItem().toString();
								// Known labels become server page paths; a label that matches none
								// is put into the URL as it is.
								if (type.equals("Members List"))
									type = "print-member-list.php?";
								else if (type.equals("Members Profile"))
									type = "profile?";
								else if (type.equals("Postal Address"))
									type = "print-member-address.php?";

								// Sort labels become server field names, with unmatched labels
								// passed through unchanged.
								if (orderBy.equals("Reg. No."))
									orderBy = "reg_no";
								else if (orderBy.equals("અટક મુજબ"))
									orderBy = "lname";
								else if (orderBy.equals("અભ્યાસ મુજબ"))
									orderBy = "qualification";
								else if (orderBy.equals("શહેર મુજબ"))
									orderBy = "res_city";

								// Example: "Members List" with "Reg. No." gives URL_BASE +
								// "print-member-list.php?order_by=reg_no".
								url = Common.URL_BASE + type + "order_by=" + orderBy;
								browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							}
						});
				build.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								if (alertDialog != null)
									alertDialog.dismiss();
							}
						});
				alertDialog = build.create();
				LayoutInflater li = getActivity().getLayoutInflater();
				View v = li.inflate(R.layout.dialog_download, null);
				alertDialog.setView(v);
				// The spinners are bound after the dialog is created but before it is shown, so
				// the Download handler can read them when pressed.
				spinnerDownload = (Spinner) v.findViewById(R.id.spinnerDownload);
				spinnerDownloadResult = (Spinner) v.findViewById(R.id.spinnerDownloadResult);

				alertDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Draws one result row per UserProfile and turns its buttons into dial, SMS, chat,
	 * save-contact and view-profile actions for that member.
	 */
	private class RowsArrayDirAdapter extends ArrayAdapter<UserProfile> {
		Context context;
		/**
		 * The same list object as the fragment's rows, so updates made by the response handler are
		 * seen here.
		 */
		final List<UserProfile> values;
		Button btnCall, btnSMS, btnSaveContact;
		ImageButton btnMessage;
		Button btnView;

		public RowsArrayDirAdapter(Context context, List<UserProfile> rows2) {
			super(context, R.layout.ly_member_search_item, rows2);
			this.context = context;
			this.values = rows2;
		}

		/**
		 * Inflates a new row view on every call and binds one member to it. Any exception while
		 * binding is printed, and the partly filled row is still returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.ly_member_search_item, parent, false);
			try {
				ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
				TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
				btnMessage = (ImageButton) rowView.findViewById(R.id.btnMessage);
				btnCall = (Button) rowView.findViewById(R.id.btnCall);
				btnSMS = (Button) rowView.findViewById(R.id.btnSMS);
				btnSaveContact = (Button) rowView.findViewById(R.id.btnSave);
				// Held final so each row's click listener keeps its own member, even though the
				// button fields are overwritten for every row drawn.
				final UserProfile row = values.get(position);
				TextView t;
				t = (TextView) rowView.findViewById(R.id.txtMemRegNo);
				t.setText("RN. " + row.getRegNo());

				Picasso.with(context).load(row.getProfilePic()).error(R.drawable.default_profile).placeholder(R.drawable.progress_animation).into(imgMemPic);


				// The name is built as HTML so the native city shows in a coloured italic suffix
				// through Html.fromHtml.
				String member_name = "";
				// For a main member with surname L, first name F, middle name "M1 M2" and native
				// city N, the text reads "L F M1 (N)". If F already contains a space, the middle
				// name is left out.
				if (row.getIsMain() == 1) {
					member_name = row.getLname() + " " + row.getFname();
					// single-word first name: append the first word of the middle name
					if (row.getFname().trim().indexOf(' ') == -1) {
						member_name += " " + row.getMname().split("\\s")[0];
					}
					member_name += " <font color='#7AA9FF'><i>(" + row.getNativeCity() + ")</i></font>";
				} else
					member_name = row.getLname() + " " + row.getFname() + "  <font color='#7AA9FF'><i>(" + row.getNativeCity() + ")</i></font>";

				txtMemName.setText(Html.fromHtml(member_name));


				t = (TextView) rowView.findViewById(R.id.txtMemMobile);
				String mobile = row.getMobile1().trim();
				// A blank mobile number or the literal text "NULL" hides the call, SMS and chat
				// buttons, so those actions never get an empty number.
				if (mobile.equals("") || mobile.equals("NULL")) {
					btnCall.setVisibility(View.INVISIBLE);
					btnSMS.setVisibility(View.INVISIBLE);
					btnMessage.setVisibility(View.INVISIBLE);
					t.setText("");
				} else {
					btnCall.setVisibility(View.VISIBLE);
					btnSMS.setVisibility(View.VISIBLE);
					btnMessage.setVisibility(View.VISIBLE);
					t.setText("Mo. " + row.getMobile1());
				}

				// One listener per row sends each clicked view to its action by id; tapping the
				// picture, the name or the row body opens the profile with an empty familymem
				// extra.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.imgMemPic:
							case R.id.txtMemName:

								Intent viewProfile = new Intent(context, ViewMemberProfile.class);
								viewProfile.putExtra("member", row);
								viewProfile.putExtra("familymem", "");
								context.startActivity(viewProfile);
								break;

							// ACTION_DIAL only fills in the dialer, and the user still places the
							// call.
							case R.id.btnCall:
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.getMobile1().trim()));
								startActivity(intent);
								break;
							case R.id.btnSMS:
								try {
									Uri uri = Uri.parse("smsto:" + row.getMobile1().trim());
									intent = new Intent(Intent.ACTION_SENDTO, uri);

									startActivity(intent);
								} catch (Exception ex) {

								}
								break;
							// Any "+" is removed before the prefix is added, so "+12345" becomes
							// the prefix followed by 12345; if no app can open the link, a toast
							// reports the failure.
							case R.id.btnMessage:
								try {
									// WhatsApp chat link with the country code prefixed
									String toNumber = "91" + row.getMobile1().trim().replace("+", "");
									intent = new Intent(Intent.ACTION_VIEW);
									Uri data = Uri.parse("https://wa.me/" + toNumber);
									intent.setData(data);
									startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
								}

								break;
							// Opens the system contact editor pre-filled with name, phone, email,
							// profession and a note holding the registration number; nothing is
							// saved until the user confirms.
							case R.id.btnSave:
								intent = new Intent(ContactsContract.Intents.Insert.ACTION);
								intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
								intent.putExtra(ContactsContract.Intents.Insert.NAME, row.getLname() + " " + row.getFname() + " " + row.getMname());
								intent.putExtra(ContactsContract.Intents.Insert.PHONE, row.getMobile1());
								intent.putExtra(ContactsContract.Intents.Insert.EMAIL, row.getEmail());
								intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, row.getProfession());
								intent.putExtra(ContactsContract.Intents.Insert.NOTES, "Kathi Rajgor Member ID " + row.getRegNo());
								context.startActivity(intent);
								break;
							case R.id.relMember:
								Intent viewProfilefamily = new Intent(context, ViewMemberProfile.class);
								viewProfilefamily.putExtra("member", row);
								viewProfilefamily.putExtra("familymem", "");
								context.startActivity(viewProfilefamily);
								break;
						}
					}
				};
				// The listener is attached to every clickable part of the row, including the whole
				// row body below.
				btnCall.setOnClickListener(listener);
				btnSMS.setOnClickListener(listener);
				btnMessage.setOnClickListener(listener);
				btnSaveContact.setOnClickListener(listener);
				imgMemPic.setOnClickListener(listener);
				txtMemName.setOnClickListener(listener);
				((RelativeLayout) rowView.findViewById(R.id.relMember)).setOnClickListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rowView;
		}

	}

	/**
	 * Installs a back-key handler on the fragment's root view. The view must be focusable and
	 * focused for key events to reach it.
	 */
	public void onResume() {
		super.onResume();
		if (getView() == null) {
			return;
		}
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release. If the form is folded, back reopens it and consumes
				// the key; if the form is open, back passes on to the activity.
				if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (!flgSearch) {
						layoutSearch.setVisibility(View.VISIBLE);
						btnHideSearch.setAnimation(animRotate160b);
						flgSearch = true;
						return true;
					} else
						return false;
				}
				return false;
			}
		});
	}


	/**
	 * Shows the download dialog. It is called from position 4 of the arrange-by list, either when
	 * that entry is selected or when it is tapped.
	 */
	public void download() {

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView()
				.getWindowToken(), 0);

		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setPositiveButton("Download",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {

						Intent browserIntent;
						String url = "", type = "", orderBy = "";
						// Both spinners are read when Download is pressed, using the views bound
						// just before the dialog was shown.
						type = spinnerDownload.getSelectedItem().toString();
						orderBy = spinnerDownloadResult.getSelectedItem().toString();
						if (type.equals("Members List"))
							type = "print-member-list.php?";
						else if (type.equals("Members Profile"))
							type = "profile?";
						else if (type.equals("Postal Address"))
							type = "print-member-address.php?";

						if (orderBy.equals("Reg. No."))
							orderBy = "reg_no";
						else if (orderBy.equals("અટક મુજબ"))
							orderBy = "lname";
						else if (orderBy.equals("અભ્યાસ મુજબ"))
							orderBy = "qualification";
						else if (orderBy.equals("શહેર મુજબ"))
							orderBy = "res_city";

						// The URL is URL_BASE, then the page path with its trailing "?", then
						// order_by, and it opens in an external browser.
						url = Common.URL_BASE + type + "order_by=" + orderBy;
						browserIntent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					}
				});
		build.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						if (alertDialog != null)
							alertDialog.dismiss();
					}
				});
		alertDialog = build.create();
		LayoutInflater li = getActivity().getLayoutInflater();
		View v = li.inflate(R.layout.dialog_download, null);
		alertDialog.setView(v);
		// The spinners are bound from the inflated layout before show, so the Download handler can
		// read them.
		spinnerDownload = (Spinner) v.findViewById(R.id.spinnerDownload);
		spinnerDownloadResult = (Spinner) v.findViewById(R.id.spinnerDownloadResult);
		alertDialog.show();
	}
}
