/*
 * Shows a searchable, paged list of marriage bio-data profiles and lets the user filter them, mark
 * favourites and open them. onCreateView binds the filter widgets, the gender and favourite
 * toggles and the paging controls. Each of these handlers resets or moves the shared offset and
 * then calls SearchApiCall. SearchApiCall turns the current widget state into form parameters and
 * posts them. Its response callback, respRows, adds the returned JSON objects to the shared rows
 * list behind RowsArrayAdapterNew. FevoriteApiCall sends favourite add, remove or list requests,
 * and only list responses change the rows. Both calls read the widgets directly, so they must run
 * only after onCreateView has bound them.
 */
package com.sytano.kathirajgordirectory;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.sytano.kathirajgordirectory.Activity.BioDataManageActivity;
import com.sytano.kathirajgordirectory.Activity.DetailsBioData;
import com.sytano.kathirajgordirectory.Activity.MyBioDataList;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.AlertMessage;
import lib.OnScrollObserver;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgMemberSearch extends Fragment {

	ImageView loading;

	Spinner txtSResLandmark,spinsurname;
	AutoCompleteTextView txtcity;
	EditText txtsfname,txtvillage,txtqualification;
	private RequestMaker reqCommon,reqCommonFev;
	private RequestMakerBg reqCommonBg,reqCommonFevBg;
	private ConnectionDetector cd;
	ImageButton btnPrev, btnNext,btnHideSearch;

	TextView txtPaging;
	Spinner spinnerqualification,spinMaritalStatus;
	Spinner spinAgeFrom, spinAgeTo,spinmerital;
	Button btnSearchMember, btnadddathnote, btnMyBioDataList;
	RadioGroup radioSTGrp;

	ListView listSearchMember ;
	Animation animRotate160a,animRotate160b;

	/**
	 * respRows is built once in onCreateView and reused by every SearchApiCall. respRowsFev is
	 * rebuilt on each FevoriteApiCall.
	 */
	private Response_string<String> respRows,respRowsFev;
	/**
	 * Request code passed to startActivityForResult when the add-bio-data screen is opened.
	 */
	public static int MemberListResult = 15;

	String resultBy;

	/**
	 * Only the value "my_biodata" has an effect. It adds an action parameter to the search and
	 * makes a row tap open the edit screen instead of the details screen. Every search button and
	 * gender toggle resets it to empty.
	 */
	String action = "";
	/**
	 * Picks the favourite request type: "fav_add", "fav_del" or "fav_get". respRowsFev reads it
	 * when the response arrives, not when the request was sent.
	 */
	String FevoriteAction = "";


	/**
	 * Backing list shared with the adapter. Handlers clear it before a fresh search, and responses
	 * append to it, so notifyDataSetChanged must follow every change.
	 */
	List<JSONObject> rows;
	RowsArrayAdapterNew adp;
	Context context;
	LinearLayout ll_back,ll_next,layoutSearch;

	AlertMessage alertD;
	/**
	 * Set from the response's "offset" field. It drives the Next button and the "x/y" paging text.
	 */
	Integer total;
	/**
	 * Guards the scroll-triggered load so only one background page request is in flight. It is
	 * cleared as soon as respRows runs.
	 */
	boolean callingAPI;
	/**
	 * Paging start sent as the "offset" parameter. It is replaced by the value the server returns.
	 */
	Integer offset = 0;
	Integer pageSize = 20;
	RelativeLayout btnMale;
	RelativeLayout btnFemale;
	RelativeLayout btnFevrite;


	TextView tvMaleText, tvFemaleText ,tv_selectage, tv_spingAgeFrom, tv_spingAgeTo;
	/**
	 * True while the search panel is visible. The hide button, a successful response and the back
	 * key all toggle it.
	 */
	Boolean flgSearch = true ;
	/**
	 * Gender filter flags read by SearchApiCall. At most one is true after any toggle handler
	 * runs.
	 */
	Boolean maleSelected = false ;
	Boolean femaleSelected = false ;
	boolean isMaleSlected = false;
	boolean isFemaleSelected = false;
	boolean isFavoriteSelected =false;
	RelativeLayout relativeLayout1;


	public FgMemberSearch() {

	}
	UserProfile user;
	SliderLayout slider;
	PagerIndicator sliderIndicator;

	/**
	 * One-element counter that the scroll callback increments each time the list nears its end.
	 * Every new search or toggle resets it to 0.
	 */
	final int[] scrollCounter = {0};
	int currentScrollPosition=0;

	/**
	 * Builds the screen: hides the host's slider, sets up the action bar, list, filters, age
	 * dialog and paging footer, then runs the first search with default filters and fills this
	 * fragment's own slider.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		context = getActivity();
		alertD = new AlertMessage(context);


		resultBy="Reg. No.";

		// The host activity's static slider is hidden because this layout has its own slider,
		// which UpdateSlider fills.
		HomeActivity.slider.setVisibility(View.GONE);
		HomeActivity.sliderIndicator.setVisibility(View.GONE);

		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle( R.string.marriedrelated_page_header);
		cd= new ConnectionDetector(context);

		animRotate160a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180a);
		animRotate160b = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180b);




		View rootView = inflater.inflate(R.layout.fragment_member_search_marriage_new,
				container, false);

		relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.relativeLayout1);
		// Enabling CHANGING animates the container's size when the search panel or slider is shown
		// or hidden.
		LayoutTransition lt = relativeLayout1.getLayoutTransition();
		lt.enableTransitionType(LayoutTransition.CHANGING);

		slider = (SliderLayout) rootView.findViewById(R.id.slider);
		sliderIndicator =(PagerIndicator)rootView.findViewById(R.id.custom_indicator);
		slider.setCustomIndicator(sliderIndicator);

		listSearchMember= (ListView) rootView.findViewById(R.id.listSearchMember);
		rows = new ArrayList<JSONObject>();
		// The list's margins are zeroed in code, which overrides whatever the layout declared.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) listSearchMember.getLayoutParams();
		mlp.setMargins(0, 0, 0, 0);
		listSearchMember.setLayoutParams(mlp);


		listSearchMember.setOnScrollListener(new OnScrollObserver(){

			@Override
			public void onScrollUp(int height) {
				Logger.e("SCROLLING UP.." + height);
			}

			@Override
			public void onScrollDown(int height) {

				Logger.e("SCROLLING DOWN.." + height);
				// Scrolling down hides the slider to give the list more room. onScrollStopped
				// shows it again only when the first visible item is index 0.
				if(slider.getVisibility()==View.VISIBLE){
					slider.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStopped() {
				if(currentScrollPosition==0 && slider.getVisibility()==View.GONE  )
				{
					slider.setVisibility(View.VISIBLE);
				}
			}

			// Loads the next page in the background once the last visible item is within one of
			// the end. For example, with 20 rows, first visible 15 and 5 visible, 20 >= 19
			// triggers it if 20 >= scrollCounter and no call is pending. Lists of 3 rows or fewer
			// never trigger it.
			public void thisScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				currentScrollPosition = firstVisibleItem;

				if (rows.size() != 0 && rows.size() > 3) {
					if ((firstVisibleItem + visibleItemCount) >= (totalItemCount -1)) {

						if (
								((firstVisibleItem + visibleItemCount) >= scrollCounter[0]) && !callingAPI )
						{
							callingAPI = true;
							SearchApiCall(true);
						}
						// The counter grows on every near-end callback, including ones that did
						// not fire a request. Later loads then need a larger position sum.
						scrollCounter[0]++;
					}
				}
			}

		});

		tvMaleText = (TextView) rootView.findViewById(R.id.tvMaleText);
		tvFemaleText = (TextView) rootView.findViewById(R.id.tvFemaleText);

		btnMale = (RelativeLayout) rootView.findViewById(R.id.btnMale);
		btnMale.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both branches clear the rows and rerun the search from offset 0. Selecting sets
				// maleSelected so "gender=1" is sent, and tapping again clears the flag so no
				// gender is sent. Either branch also turns off the favourite toggle.
				scrollCounter[0]=0;
				isFavoriteSelected = false ;
				if (maleSelected) {
					isMaleSlected = false;
					btnMale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFemale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFevrite.setBackgroundColor(Color.parseColor("#FFFFFF"));
					rows.clear();
					adp.notifyDataSetChanged();

					maleSelected = false;
					femaleSelected = false;
					tvMaleText.setTextColor(Color.parseColor("#3b6299"));
					tvFemaleText.setTextColor(Color.parseColor("#8d000000"));

					action = "";
					offset = 0;
					total = 0;
					SearchApiCall(false);

				} else {
					isMaleSlected = true;
					btnMale.setBackgroundColor(Color.parseColor("#b8d9f8"));
					btnFemale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFevrite.setBackgroundColor(Color.parseColor("#FFFFFF"));
					rows.clear();
					adp.notifyDataSetChanged();

					maleSelected = true;
					femaleSelected = false;

					tvMaleText.setTextColor(Color.parseColor("#3b6299"));
					tvFemaleText.setTextColor(Color.parseColor("#8d000000"));

					action = "";
					offset = 0;
					total = 0;
					SearchApiCall(false);
				}


			}
		});

		btnFemale = (RelativeLayout) rootView.findViewById(R.id.btnFemale);
		btnFemale.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Mirrors the male toggle. Selecting sends "gender=0", and a second tap removes
				// the gender filter.
				scrollCounter[0]=0;
				isFavoriteSelected =false;
				if (femaleSelected) {
					isFemaleSelected = false;
					btnMale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFemale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFevrite.setBackgroundColor(Color.parseColor("#FFFFFF"));
					rows.clear();
					adp.notifyDataSetChanged();


					femaleSelected = false;
					maleSelected = false;
					tvMaleText.setTextColor(Color.parseColor("#8d000000"));
					tvFemaleText.setTextColor(Color.parseColor("#3b6299"));

					action = "";
					offset = 0;
					total = 0;
					SearchApiCall(false);
				}

				else {
					isFemaleSelected = true;
					btnMale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFemale.setBackgroundColor(Color.parseColor("#b8d9f8"));
					btnFevrite.setBackgroundColor(Color.parseColor("#FFFFFF"));

					rows.clear();
					adp.notifyDataSetChanged();


					femaleSelected = true;
					maleSelected = false;
					tvMaleText.setTextColor(Color.parseColor("#8d000000"));
					tvFemaleText.setTextColor(Color.parseColor("#3b6299"));

					action = "";
					offset = 0;
					total = 0;
					SearchApiCall(false);
				}
			}
		});

		btnFevrite = (RelativeLayout)rootView.findViewById(R.id.btnFevrite);
		btnFevrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting lists favourites through FevoriteApiCall with "fav_get" and no item
				// id. Later scroll-triggered searches send "is_favorite=1" while it stays
				// selected. Deselecting clears the action and reruns the normal search from offset
				// 0.
				scrollCounter[0]=0;

				if(isFavoriteSelected){
					isFavoriteSelected=false;
					btnMale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFemale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFevrite.setBackgroundColor(Color.parseColor("#FFFFFF"));
					maleSelected=false;
					femaleSelected=false;

					rows.clear();
					adp.notifyDataSetChanged();

					FevoriteAction = "";
					offset = 0;
					SearchApiCall(false);
				}
				else{
					isFavoriteSelected=true;
					btnMale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFemale.setBackgroundColor(Color.parseColor("#FFFFFF"));
					btnFevrite.setBackgroundColor(Color.parseColor("#b8d9f8"));
					maleSelected=false;
					femaleSelected=false;

					rows.clear();
					adp.notifyDataSetChanged();
					FevoriteAction = "fav_get";
					offset = 0;
					FevoriteApiCall(null);
				}
			}
		});

		// The adapter holds the same rows instance, so adding to or clearing rows changes what the
		// list shows after notifyDataSetChanged.
		adp = new RowsArrayAdapterNew(context, rows);
		listSearchMember.setAdapter(adp);

		tv_selectage = (TextView) rootView.findViewById(R.id.tv_selectage);
		btnSearchMember = (Button) rootView.findViewById(R.id.btnSearchMember);
		btnadddathnote = (Button) rootView.findViewById(R.id.btnadddathnote);
		btnMyBioDataList = (Button) rootView.findViewById(R.id.btnMyBioDataList);

		btnHideSearch=(ImageButton) rootView.findViewById(R.id.btnHideSearch);
		layoutSearch=(LinearLayout) rootView.findViewById(R.id.layoutSearch);


		//---for city auto complete---
		txtcity = (AutoCompleteTextView) rootView
				.findViewById(R.id.txtcity);


		ArrayList<String> cities = new ArrayList<>();
		// Reads the cached city names as a JSON array. "All" is placed first only when at least
		// one city is stored.
		JSONArray cityArray=new JSONArray(PrefUtils.getCities(context));

			if(cityArray.length()>0){
				cities.clear();
				cities.add("All");
				for(int i=0;i<cityArray.length();i++){
					cities.add(cityArray.optString(i));

				}
			}

		ArrayAdapter<String> adapterC = new ArrayAdapter<String>(context,
				android.R.layout.select_dialog_item, cities);
		txtcity.setAdapter(adapterC);
		//------- city------

		//------ for surnames ---------
		spinsurname = (Spinner) rootView
				.findViewById(R.id.spinnersurname);
		ArrayList<String> surnames =  PrefUtils.getSurnames(context);
		// The placeholder at index 0 must match the text SearchApiCall compares against, or it
		// would be sent as a surname filter.
		surnames.add(0,"---અટક---");
		ArrayAdapter<String> adapterSu = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, surnames);
		adapterSu
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinsurname.setAdapter(adapterSu);
		//---------------------------

		// -------qulification------------
		spinnerqualification = (Spinner) rootView.findViewById(R.id.spinnerM1);


		// for age here is code ....
		// -----spinner AgeFrom and AgeTo----
		spinAgeFrom = (Spinner) rootView.findViewById(R.id.spingAgeFrom);
		spinAgeTo = (Spinner) rootView.findViewById(R.id.spingAgeTo);
		spinmerital=(Spinner)rootView.findViewById(R.id.spinmaternal);

		tv_spingAgeFrom = (TextView) rootView.findViewById(R.id.tv_spingAgeFrom);
		tv_spingAgeTo = (TextView) rootView.findViewById(R.id.tv_spingAgeTo);

		ArrayList< String > spAgeFromValues = PrefUtils.getAgeListVevahik(context);

		ArrayAdapter<String> adapterSAF = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spAgeFromValues);
		adapterSAF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinAgeFrom.setAdapter(adapterSAF);
		// Both age spinners share one adapter and start at index 1 and at the last entry. The
		// request itself reads ages from the two text views filled by the age dialog, not from
		// these spinners.
		spinAgeTo.setAdapter(adapterSAF);

		spinAgeFrom.setSelection(1);
		spinAgeTo.setSelection(adapterSAF.getCount() - 1);

		//--------------------------------------


		View footerView = (getActivity().getLayoutInflater()).inflate(
				R.layout.ly_search_footer, null, false);

		// --- page buttons and pagination text.
		btnPrev = (ImageButton) footerView.findViewById(R.id.btnPrev);
		btnNext = (ImageButton) footerView.findViewById(R.id.btnNext);
		ll_next = (LinearLayout) footerView.findViewById(R.id.ll_next);
		ll_back= (LinearLayout) footerView.findViewById(R.id.ll_back);
		txtPaging = (TextView) footerView.findViewById(R.id.txtPaging);

		loading = (ImageView) footerView.findViewById(R.id.imgLoad);
		// The loader and paging controls stay hidden until a response decides which of them to
		// show.
		loading.setVisibility(View.GONE);
		btnPrev.setVisibility(View.INVISIBLE);
		btnNext.setVisibility(View.INVISIBLE);

		ll_next.setVisibility(View.INVISIBLE);
		ll_back.setVisibility(View.INVISIBLE);


		//GET data for marry related list.....
		respRows = new Response_string<String>() {
			@Override
			public void OnRead_response(String response) {
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				callingAPI = false;
				try {
					JSONObject jobj = new JSONObject(response);
					int ncnt = jobj.getInt("offset");
					offset = ncnt;

					if (!jobj.isNull(Common.SUCCESS)) {
						txtPaging.setVisibility(View.VISIBLE);

						layoutSearch.setVisibility(View.GONE);
						btnHideSearch.setAnimation(animRotate160a);
						flgSearch = false;

						JSONArray arrJson=jobj.getJSONArray(Common.SUCCESS);
						if (arrJson != null ) {
							// An empty array together with a returned offset equal to one page
							// size is treated as "no results". The list is cleared and a toast is
							// shown.
							if(arrJson.length()==0 && ncnt==pageSize)
							{
								rows.clear();
								Toast.makeText(context,"No record found!",Toast.LENGTH_SHORT).show();
							}
						}

						int ln = (arrJson == null) ? 0 : arrJson.length();
						for (int i = 0; i < arrJson.length(); i++) {
							rows.add(arrJson.getJSONObject(i));
						}
						total = jobj.getInt("offset");
					} else {
						txtPaging.setVisibility(View.GONE);
						alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), jobj.getString(Common.ERROR));
						total=0;

					}
					adp.notifyDataSetChanged();
					// Example: a returned offset of 40 makes offset and total both 40. Prev shows
					// because 40 >= 20, Next hides because 60 < 40 fails, and the text reads
					// "40/40" because 60 <= 40 fails.
					if (offset >= pageSize) {
						btnPrev.setVisibility(View.VISIBLE);
						ll_back.setVisibility(View.VISIBLE);
					} else {
						btnPrev.setVisibility(View.INVISIBLE);
						ll_back.setVisibility(View.INVISIBLE);
					}
					if (offset + pageSize < total) {
						btnNext.setVisibility(View.VISIBLE);
						ll_next.setVisibility(View.VISIBLE);
					} else {
						btnNext.setVisibility(View.INVISIBLE);
						ll_next.setVisibility(View.INVISIBLE);

					}
					if(offset + pageSize <=total) {
						txtPaging.setText((offset + pageSize) + "/" + total);
					}
					else{
						txtPaging.setText(total+ "/" +total);
					}


				} catch (JSONException e) {
					e.printStackTrace();

				}

			}

		};


		// Shared by Search, Prev and Next. Until an age range has been chosen (tv_selectage still
		// shown), it only shows a toast. Otherwise it hides the keyboard, adjusts offset and
		// searches.
		View.OnClickListener actonButton = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_selectage.isShown()) {
					Toast.makeText(context,"Please Select Age",Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
					switch (v.getId()) {
						case R.id.btnSearchMember: {
							// Search restarts from the first page and empties the list. For
							// example, Next with offset 20 and total 40 moves to 40, and Prev
							// moves back by 20 only when at least 20 is available.
							offset = 0;
							scrollCounter[0]=0;
							rows.clear();
							adp.notifyDataSetChanged();
							break;
						}
						case R.id.btnPrev: {
							if (offset >= pageSize) {
								offset -= pageSize;
							}
							break;

						}
						case R.id.btnNext: {
							if (offset < total) {
								offset += pageSize;
							}

							break;
						}

					}
					// Prev and Next do not clear rows, so the new page's results are appended to
					// the current list.
					action = "";
					SearchApiCall(false);
				}
			}
		};

		btnSearchMember.setOnClickListener(actonButton);
		btnPrev.setOnClickListener(actonButton);
		btnNext.setOnClickListener(actonButton);

		btnadddathnote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, BioDataManageActivity.class);
				i.putExtra("activity_type", "add");
				i.putExtra("from", "home");
				startActivityForResult(i,MemberListResult);

			}
		});

		btnMyBioDataList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, MyBioDataList.class);
				startActivity(i);

			}
		});

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer's larger tap areas forward to the real buttons so that the same
				// offset logic runs.
				btnPrev.performClick();

			}
		});

		ll_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNext.performClick();

			}
		});



		btnHideSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so the collapsing panel does not leave it open over
				// the list.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);

				if(flgSearch){
					layoutSearch.setVisibility(View.GONE);
					btnHideSearch.setAnimation(animRotate160a);
					flgSearch=false;
				}
				else{
					layoutSearch.setVisibility(View.VISIBLE);
					btnHideSearch.setAnimation(animRotate160b);
					flgSearch=true;
				}
			}
		});

		tv_spingAgeFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both age labels reopen the same range dialog through the select-age view.
				tv_selectage.performClick();
			}
		});
		tv_spingAgeTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_selectage.performClick();
			}
		});
		tv_selectage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new non-cancelable dialog, so it can only be closed through
				// OK. The seekbar listener mirrors the chosen range into tvMin and tvMax.
				final Dialog dialog = new Dialog(context);
				dialog.setContentView(R.layout.custom_age_seekbar);
				dialog.setTitle("Title...");
				dialog.setCancelable(false);

				final CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar) dialog.findViewById(R.id.seekbar_age);

				final TextView tvMin = (TextView) dialog.findViewById(R.id.tvMin);
				final TextView tvMax = (TextView) dialog.findViewById(R.id.tvMax);

				TextView tvOK = (TextView) dialog.findViewById(R.id.tv_ok);

				// set listener
				rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
					@Override
					public void valueChanged(Number minValue, Number maxValue) {
						tvMin.setText(String.valueOf(minValue));
						tvMax.setText(String.valueOf(maxValue));
					}
				});

				tvOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK copies the displayed min and max into the age labels and hides the
						// select-age prompt. That hidden prompt is what unlocks the search
						// buttons.
						dialog.dismiss();


						tv_selectage.setVisibility(View.GONE);
						tv_spingAgeFrom.setVisibility(View.VISIBLE);
						tv_spingAgeTo.setVisibility(View.VISIBLE);
						tv_spingAgeFrom.setText(""+tvMin.getText().toString());
						tv_spingAgeTo.setText(""+tvMax.getText().toString());


					}
				});
				dialog.show();
			}
		});

		// The search panel starts hidden and the first search runs immediately with the default
		// filters, from the first page.
		layoutSearch.setVisibility(View.GONE);

		offset = 0;
		scrollCounter[0]=0;
		SearchApiCall(false);
		UpdateSlider();

		return rootView;
	}

	/**
	 * Sizes the list to show every row without scrolling. It measures each row at the list's
	 * width, sums their heights and adds one divider between rows. For example, three 100px rows
	 * with 2px dividers give 304px. Nothing happens when the list has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);

			if (i == 0) {
				// Only the first row gets explicit layout params. Later iterations pass the
				// previous view back as convertView.
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}


	/**
	 * Builds the search form from the current widgets and posts it to the member-search URL.
	 * isBackgroundTask picks RequestMakerBg for scroll loads and RequestMaker for user actions,
	 * and both report to respRows. Without a connection it only shows the network error.
	 */
	public void SearchApiCall(boolean isBackgroundTask) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("offset", "" + offset));
		params.add(new BasicNameValuePair("page_size", "" + pageSize));


		UserProfile user= PrefUtils.getUserDetails(context);
		if(user!=null){
			params.add(new BasicNameValuePair("uid", ""+ user.getUid().toString()));
		}

			// Placeholder selections are skipped so only real filters are sent. The surname is
			// URL-encoded before being added, and the qualification and city are added as typed.
			if (!spinsurname.getSelectedItem().toString().equals("---અટક---")) {
				params.add(new BasicNameValuePair("lname", URLEncoder.encode(spinsurname.getSelectedItem().toString())));
			}

		if (!spinnerqualification.getSelectedItem().toString()
				.equals("-----અભ્યાસ-----")) {

			params.add(new BasicNameValuePair("qualification", spinnerqualification.getSelectedItem().toString()));
		}
		if (!txtcity.getText().toString().equals("")) {

			params.add(new BasicNameValuePair("city", txtcity.getText()
					.toString()));
		}
		// "1" and "0" are the gender codes the server receives for male and female. With neither
		// flag set, no gender is sent.
		if (maleSelected) {
			params.add(new BasicNameValuePair("gender", "1"));

		}
		if (femaleSelected) {
			params.add(new BasicNameValuePair("gender", "0"));
		}

		// Each of the three fixed marital-status labels maps to code 0, 1 or 2 in that order. Any
		// other selection sends no status.
		if (spinmerital.getSelectedItem().toString().equals("અપરણિત")) {
			params.add(new BasicNameValuePair("marital_status", "0"));
		}
		if (spinmerital.getSelectedItem().toString().equals("\u0a9b\u0ac1\u0a9f\u0abe\u0a9b\u0ac7\u0aa1\u0abe")) {
			params.add(new BasicNameValuePair("marital_status", "1"));
		}
		if (spinmerital.getSelectedItem().toString().equals("\u0ab5\u0abf\u0aa6\u0ac1\u0ab0")) {
			params.add(new BasicNameValuePair("marital_status", "2"));
		}


		// The age bounds come straight from the label text, so they carry whatever the layout or
		// the age dialog last put there.
		params.add(new BasicNameValuePair("age_from", tv_spingAgeFrom.getText().toString()));
		params.add(new BasicNameValuePair("age_to", tv_spingAgeTo.getText().toString()));
		if (isFavoriteSelected) {
			params.add(new BasicNameValuePair("is_favorite", "1"));
		}
		else{
			params.add(new BasicNameValuePair("is_favorite", "0"));
		}
		if(action.equals("my_biodata")){
			params.add(new BasicNameValuePair("action", "my_biodata"));
		}



		cd = new ConnectionDetector(context);
		if (cd.isConnectingToInternet()) {
			// The loader becomes INVISIBLE rather than VISIBLE while it spins. The response sets
			// it to GONE and stops the animation.
			loading.setVisibility(View.INVISIBLE);
			loading.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate));
			txtPaging.setText("");

			if (isBackgroundTask) {
				reqCommonBg = new RequestMakerBg(respRows, params,context);
				reqCommonBg.execute(Common.URL_MEMBER_SEARCH_NEW);

			} else {
				reqCommon = new RequestMaker(respRows, params,context);
				reqCommon.execute(Common.URL_MEMBER_SEARCH_NEW);
			}
		} else {
			alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),getResources().getString(R.string.errorNetwork));
		}
	}

	/**
	 * Posts a favourite request to the favourite URL. It includes uid, the row "id" when a JSON
	 * row is given, the offset and the action from FevoriteAction. Listing uses RequestMaker,
	 * while add and remove use RequestMakerBg.
	 */
	public  void FevoriteApiCall(JSONObject json) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		UserProfile user= PrefUtils.getUserDetails(context);

		if(user!=null) {
			params.add(new BasicNameValuePair("uid", "" + user.getUid().toString()));
		}

		if(json!=null){
			params.add(new BasicNameValuePair("id", "" + json.optString("id")));
		}

		params.add(new BasicNameValuePair("offset", ""+offset));

		if (FevoriteAction.equals("fav_add")) {
			params.add(new BasicNameValuePair("action", "fav_add"));
		} else if(FevoriteAction.equals("fav_del")) {
			params.add(new BasicNameValuePair("action", "fav_del"));
		}else if(FevoriteAction.equals("fav_get")) {
			params.add(new BasicNameValuePair("action", "fav_get"));
		}

		respRowsFev = new Response_string<String>() {
			@Override
			public void OnRead_response(String response) {
				// Only responses handled while FevoriteAction is "fav_get" touch the list. Add and
				// remove responses are ignored, because the row was already updated locally when
				// tapped.
				if(FevoriteAction.equals("fav_get")) {
					loading.clearAnimation();
					loading.setVisibility(View.GONE);
					try {
						JSONObject jobj = new JSONObject(response);

						// A favourites listing replaces the whole list rather than appending to
						// it. total is taken from the response's "offset", read with optInt so a
						// missing field gives 0.
						rows.clear();

						if (!jobj.isNull(Common.SUCCESS)) {
							if (FevoriteAction.equals("fav_add") || FevoriteAction.equals("fav_del")) {
							}else {
								txtPaging.setVisibility(View.VISIBLE);

								layoutSearch.setVisibility(View.GONE);
								btnHideSearch.setAnimation(animRotate160a);
								flgSearch = false;

								JSONArray arrJson = jobj.getJSONArray(Common.SUCCESS);

								int ln = (arrJson == null) ? 0 : arrJson.length();
								for (int i = 0; i < arrJson.length(); i++) {
									rows.add(arrJson.getJSONObject(i));
								}
								total = jobj.optInt("offset");

							}

						} else {
							txtPaging.setVisibility(View.GONE);
							alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), jobj.getString(Common.ERROR));
							total = 0;

						}

						// Same Prev, Next and paging-text rules as the search response, applied to
						// the favourites listing.
						if (offset >= pageSize) {
							btnPrev.setVisibility(View.VISIBLE);
							ll_back.setVisibility(View.VISIBLE);
						} else {
							btnPrev.setVisibility(View.INVISIBLE);
							ll_back.setVisibility(View.INVISIBLE);
						}
						if (offset + pageSize < total) {
							btnNext.setVisibility(View.VISIBLE);
							ll_next.setVisibility(View.VISIBLE);
						} else {
							btnNext.setVisibility(View.INVISIBLE);
							ll_next.setVisibility(View.INVISIBLE);

						}
						if (offset + pageSize <= total) {
							txtPaging.setText((offset + pageSize) + "/" + total);
						} else {
							txtPaging.setText(total + "/" + total);
						}

						adp.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			}

		};

		cd = new ConnectionDetector(context);
		if (cd.isConnectingToInternet()) {
			loading.setVisibility(View.INVISIBLE);
			loading.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate));
			txtPaging.setText("");
			if(FevoriteAction.equals("fav_get")) {
				reqCommonFev = new RequestMaker(respRowsFev, params,context);
				reqCommonFev.execute(Common.URL_FEVORITE_ACTION);
			}else {
				reqCommonFevBg = new RequestMakerBg(respRowsFev, params,context);
				reqCommonFevBg.execute(Common.URL_FEVORITE_ACTION);
			}

		} else {

			alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),getResources().getString(R.string.errorNetwork));
		}
	}


	@Override
	public void onStop() {
		super.onStop();

		// The fragment drops its options menu while stopped, and onResume turns it back on.
		setHasOptionsMenu(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);

		if (getView() == null) {
			return;
		}
		// The root view must hold focus in touch mode to receive key events. Back then reopens a
		// hidden search panel and consumes the event; with the panel already open, Back passes
		// through.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if (!flgSearch) {
						layoutSearch.setVisibility(View.VISIBLE);
						btnHideSearch.setAnimation(animRotate160b);
						flgSearch=true;
						return true;
					}
					return false;
				} else
					return false;
			}
		});
	}




	/**
	 * Builds one row per JSON profile. Each call to getView inflates a new view and ignores
	 * convertView. Click handlers update the shared JSON object in place and refresh the list.
	 */
	class RowsArrayAdapterNew extends ArrayAdapter<JSONObject> {
		Context context;
		final List<JSONObject> values;

		public RowsArrayAdapterNew(Context context, List<JSONObject> values) {
			super(context, R.layout.ly_member_search_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.ly_member_search_item_new, parent, false);

			try {
				CardView cvOpenBioData = (CardView) rowView.findViewById(R.id.cvOpenBioData);
				ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
				ImageView ivFevorite = (ImageView) rowView.findViewById(R.id.ivFevorite);
				TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
				TextView txtMemAgeHight = (TextView) rowView.findViewById(R.id.txtMemAgeHight);
				TextView txtMemProfession = (TextView) rowView.findViewById(R.id.txtMemProfession);
				TextView txtnativeplace = (TextView) rowView.findViewById(R.id.txtnativeplace);

				final JSONObject json = values.get(position);

				// optInt reads the stored "1" or "0" strings as numbers, so rows toggled locally
				// keep the right icon after rebinding.
				if (json.optInt("is_fav") == 0) {
					ivFevorite.setImageResource(R.drawable.ic_favorite_new_cb);
				} else {
					ivFevorite.setImageResource(R.drawable.ic_favorite_new_c);
				}

					ivFevorite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Tapping the heart flips "is_fav" in the row's JSON and sends
								// "fav_add" or "fav_del" with that row's id. notifyDataSetChanged
								// then redraws the row with the icon matching the new value.
								if (json.optInt("is_fav") == 0) {
									ivFevorite.setImageResource(R.drawable.ic_favorite_new_cb);
									FevoriteAction = "fav_add";
									listSearchMember.setVerticalScrollbarPosition(position);
									listSearchMember.setSmoothScrollbarEnabled(true);
									FevoriteApiCall(json);
									json.put("is_fav", "1");

								} else {
									ivFevorite.setImageResource(R.drawable.ic_favorite_new_c);
									FevoriteAction = "fav_del";
									FevoriteApiCall(json);
									listSearchMember.setVerticalScrollbarPosition(position);
									listSearchMember.setSmoothScrollbarEnabled(true);
									json.put("is_fav", "0");
								}

								values.set(position, json);
								adp.notifyDataSetChanged();
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});

				cvOpenBioData.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle b = new Bundle();
						// The whole row JSON is passed as a string inside a Bundle. The
						// "my_biodata" action opens the edit screen with "update", and any other
						// action opens the details screen.
						b.putString("openBioData", "" + json);

						if(action.equals("my_biodata")){
							Intent i = new Intent(context, BioDataManageActivity.class);
							i.putExtra("openBioData", b);
							i.putExtra("activity_type", "update");
							startActivity(i);
						}
						else {
							Intent i = new Intent(context, DetailsBioData.class);
							i.putExtra("openBioData", b);
							startActivity(i);
						}

					}
				});

				txtMemName.setText(json.optString("name"));
				// Shows the year difference from getDate, followed by the birth year from getYear.
				// Either part is empty if "dob" fails to parse.
				txtMemAgeHight.setText(getDate(json.optString("dob")) + " years, "+getYear(json.optString("dob")));
				txtMemProfession.setText(json.optString("occupation")+" (" + json.optString("qualification")+ ")");
				txtnativeplace.setText("" + json.optString("city"));

				JSONArray photoArray = json.getJSONArray("photos");

				// When the first photo equals the fixed default-image URL, a local groom drawable
				// (gender 1) or bride drawable is used instead. Otherwise Picasso loads the photo
				// with placeholder and error images. Any failure, such as a missing "photos"
				// array, is caught and the partly filled row is still returned.
				if (photoArray.getString(0).equals("http://memberlist.example/images/uploads/default.png")) {

					if (json.optInt("gender") == 1){
						imgMemPic.setImageResource(R.drawable.ic_groom_cb);
					}else{
						imgMemPic.setImageResource(R.drawable.ic_bride_cb);
					}

				} else {
					Picasso.with(context).
							load(photoArray.getString(0))
							.error(R.drawable.default_profile)
							.placeholder(R.drawable.progress_animation)
							.into(imgMemPic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			return rowView;
		}

		/**
		 * Parses "dob" and returns the absolute difference between the current year and the birth
		 * year as text. The result is only a year difference, so it ignores the day and month. A
		 * parse failure returns an empty string.
		 */
		public String getDate(String dob) {
			String age="";
			try {

				Date now = new Date();
				String pattern="yyyy-mm-dd";
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat(pattern);
				Date d=simpleDateFormat.parse(dob);
				String desiredDate = new SimpleDateFormat("yyyy").format(d);

				int currentYear = Integer.parseInt(
						android.text.format.DateFormat.format("yyyy", now.getTime()).toString());

				Integer mNow = currentYear;
				Integer mStart = Integer.parseInt(desiredDate);

				int dob_year = Math.abs(mNow - mStart);
				age=""+dob_year;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return age;
		}
	}


	/**
	 * Returns the four-digit year parsed from the date string, or an empty string when parsing
	 * fails.
	 */
	public String getYear(String oldDate) {
		String str_dt="";
		try {
			Date now = new Date();
			String dobDate = oldDate;
			String pattern ="yyyy-mm-dd";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			//Get Date From String
			Date d = simpleDateFormat.parse(dobDate);
			String desiredDate = new SimpleDateFormat("yyyy").format(d);

			str_dt = desiredDate;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_dt;
	}

	/**
	 * Rebuilds this fragment's slider from the cached slide list. Each "slide_image" value becomes
	 * a fit-scaled slide, and the slider is shown only when at least one slide exists. Exceptions
	 * are caught and printed.
	 */
	private void UpdateSlider(){
		slider.removeAllSliders();

		try {
			JSONArray arrMetroSlideData=PrefUtils.getMetroSlides(context);
			if (arrMetroSlideData!=null && arrMetroSlideData.length() > 0)
			{
				for (int i = 0; i < arrMetroSlideData.length(); i++) {

					JSONObject json = arrMetroSlideData.getJSONObject(i);
					final String ph = "" + json.optString("slide_image");

					DefaultSliderView textSliderView = new DefaultSliderView(context);
					textSliderView.image(ph);
					textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
					slider.addSlider(textSliderView);
				}
			}

			if(arrMetroSlideData.length()>0) {
				slider.setVisibility(View.VISIBLE);
			} else{
				slider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
