/*
 * Shows the signed-in user's own bio-data entries in a list and lets each one be opened for
 * editing or deleted. onCreate binds the list to RowsArrayAdapterNew over the shared rows list and
 * defines respRows. SearchApiCall then posts the user id, offset and page size to the
 * member-search endpoint, and respRows fills rows from the reply's success array and refreshes the
 * adapter. A row's delete link stores its position and JSON in CurruntPos and userDetails before
 * DeleteUser runs, and the delete callback removes that index from rows. Setting the static
 * reloadScreen flag makes onResume clear the list and fetch it again.
 */
package com.sytano.kathirajgordirectory.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.model.UserProfile;
import com.sytano.kathirajgordirectory.R;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;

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

public class MyBioDataList extends AppCompatActivity {
	Context context;
	ListView listSearchMember;
	private RequestMaker reqCommon;
	/**
	 * resp handles the delete reply and is rebuilt on each DeleteUser call; respRows handles list
	 * replies and is built once in onCreate, so SearchApiCall must run only after onCreate has
	 * assigned it.
	 */
	private Response_string<String> resp, respRows;
	RowsArrayAdapterNew adp;
	List<JSONObject> rows;
	Boolean flgSearch = true;
	Integer total;
	/**
	 * offset is sent as the paging start and nothing in this class advances it, so each fetch asks
	 * for the first page of up to pageSize (20) rows.
	 */
	Integer offset = 0, pageSize = 20;
	private ConnectionDetector cd;
	AlertMessage alertD;
	String resultBy;
	/**
	 * Stays -1 until a delete link is tapped; after that it holds the adapter position whose row
	 * the delete callback removes.
	 */
	int CurruntPos = -1;
	/**
	 * Static so that another screen can set it; onResume reads it once and resets it to false
	 * before reloading.
	 */
	public static boolean reloadScreen = false;

	/**
	 * JSON of the row chosen for deletion; its id field is sent as the record to delete.
	 */
	JSONObject userDetails;

	private RequestMaker objRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_bio_data_list);
		context = this;
		// The home arrow is handled in onOptionsItemSelected, where it acts as back.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
		getSupportActionBar().setTitle("મારો બાયો ડેટા");

		alertD = new AlertMessage(context);
		resultBy = "Reg. No.";
		cd = new ConnectionDetector(context);

		listSearchMember = (ListView) findViewById(R.id.listSearchMember);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) listSearchMember
				.getLayoutParams();
		mlp.setMargins(0, 0, 0, 0);
		listSearchMember.setLayoutParams(mlp);
		// The adapter wraps this same list object, so the view is refreshed by changing rows and
		// then calling notifyDataSetChanged.
		rows = new ArrayList<JSONObject>();
		adp = new RowsArrayAdapterNew(context, rows);
		listSearchMember.setAdapter(adp);

		// Builds a city list from the JSON array stored in preferences, with "All" placed first;
		// when the stored array is empty the list stays empty.
		List<String> list = new ArrayList<String>();
		JSONArray questions = new JSONArray(PrefUtils.getCities(context));
		if (questions.length() > 0) {
			list.clear();
			list.add("All");
			for (int j = 0; j < questions.length(); j++) {
				list.add(questions.optString(j));
			}
		}

		respRows = new Response_string<String>() {

			@Override
			public void OnRead_response(String sruccess_response) {
				JSONObject json = null;

				try {
					json = new JSONObject(sruccess_response);

					// A request at offset 0 replaces the list instead of appending to it.
					if (offset == 0) {
						rows.clear();
					}
					// A non-null success entry is read as an array of bio-data objects; otherwise
					// the error text is shown in a dialog and total is set to 0. A reply that is
					// not valid JSON is only logged.
					if (!json.isNull(Common.SUCCESS)) {
						flgSearch = false;
						JSONArray array = json.getJSONArray(Common.SUCCESS);
						for (int i = 0; i < array.length(); i++)
							rows.add(array.getJSONObject(i));
						adp.notifyDataSetChanged();
						total = json.getInt("offset");
					} else {
						alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), json.getString(Common.ERROR));
						total = 0;
					}

					adp.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		SearchApiCall();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only when another screen has asked for a refresh; the list is emptied first so
		// stale rows do not show while the new request is pending.
		if (reloadScreen) {
			reloadScreen = false;
			rows.clear();
			adp.notifyDataSetChanged();
			SearchApiCall();
		}
	}

	/**
	 * Sends a delete request for userDetails on behalf of the stored user, leaving out uid or id
	 * when the user or the row id is missing. On a success reply the row at CurruntPos is removed
	 * and the success text shown; on an error reply the error text is shown. Any exception while
	 * parsing or removing is logged.
	 */
	public void DeleteUser() {


		UserProfile objUser = PrefUtils.getUserDetails(context);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		if (objUser != null)
			nameValuePairs.add(new BasicNameValuePair("uid", "" + objUser.getUid().toString()));

		if (userDetails != null && userDetails.has("id"))
			nameValuePairs.add(new BasicNameValuePair("id", "" + userDetails.optString("id")));

		nameValuePairs.add(new BasicNameValuePair("action", "delete"));


		resp = new Response_string<String>() {

			@Override
			public void OnRead_response(String sruccess_response) {
				JSONObject json = null;

				try {
					json = new JSONObject(sruccess_response);

					if (!json.isNull(Common.SUCCESS)) {
						rows.remove(CurruntPos);
						adp.notifyDataSetChanged();
						alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),json.getString(Common.SUCCESS));
					} else {
						alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),json.getString(Common.ERROR));
					}

				} catch (Exception r) {
					r.printStackTrace();
				}
			}
		};

		// With no connection, only the network error dialog appears and nothing is sent.
		if (cd.isConnectingToInternet()) {
			nameValuePairs.add(new BasicNameValuePair("action", "delete"));
			objRequest = new RequestMaker(resp,
					nameValuePairs, context);

			objRequest.execute(Common.URL_MEMBER_ADD_NEW_API);

		} else {
			alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),getResources().getString(R.string.errorNetwork));
		}
	}

	/**
	 * Posts uid, offset, page_size and action my_biodata to the member-search URL; the reply goes
	 * to respRows. With no connection, only the network error dialog is shown and the list is left
	 * as it is.
	 */
	public void SearchApiCall() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		UserProfile objUser = PrefUtils.getUserDetails(context);

		if (objUser != null)
			nameValuePairs.add(new BasicNameValuePair("uid", "" + objUser.getUid().toString()));

		nameValuePairs
				.add(new BasicNameValuePair("offset", "" + offset));
		nameValuePairs.add(new BasicNameValuePair("page_size",
				"" + pageSize));

		nameValuePairs.add(new BasicNameValuePair("action", "my_biodata"));

		cd = new ConnectionDetector(context);
		if (cd.isConnectingToInternet()) {
			reqCommon = new RequestMaker(respRows,
					nameValuePairs, context);
			reqCommon.execute(Common.URL_MEMBER_SEARCH_NEW);

		} else
			alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),
					getResources().getString(R.string.errorNetwork));
	}

	/**
	 * Inflates a new row view for every position without reusing convertView, and binds it to the
	 * JSON at that position; values is the activity's rows list.
	 */
	class RowsArrayAdapterNew extends ArrayAdapter<JSONObject> {
		Context context;
		Button btnCall, btnSaveContact, btnView;
		Button btnSMS;
		ImageButton btnMessage;

		final List<JSONObject> values;

		public RowsArrayAdapterNew(Context context, List<JSONObject> values) {
			super(context, R.layout.ly_member_search_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(
					R.layout.ly_member_search_item_my_bio_data, parent,
					false);

			try {
				CardView cardOpenBioData = (CardView) rowView.findViewById(R.id.cvOpenBioData);
				final ImageView imgPic = (ImageView) rowView
						.findViewById(R.id.imgMemPic);
				TextView txtName = (TextView) rowView
						.findViewById(R.id.txtMemName);
				TextView txtMemAgeHight = (TextView) rowView
						.findViewById(R.id.txtMemAgeHight);
				TextView txtMemProfession = (TextView) rowView
						.findViewById(R.id.txtMemProfession);
				TextView txtnativeplace = (TextView) rowView
						.findViewById(R.id.txtnativeplace);
				TextView tvEdit = (TextView) rowView.findViewById(R.id.tvEdit);
				TextView tvDelete = (TextView) rowView.findViewById(R.id.tvDelete);

				// Captured as final so the edit and card listeners open the same row that was
				// bound here.
				final JSONObject row = values.get(position);


				// Position and row are stored in activity fields before DeleteUser runs, because
				// its callback reads CurruntPos to know which row to remove.
				tvDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						JSONObject row1 = values.get(position);
						CurruntPos = position;
						userDetails = row1;
						DeleteUser();
					}
				});

				// Edit and a tap on the card both start BioDataManageActivity in update mode. The
				// row's JSON text goes under openBioData inside a Bundle, and that Bundle is
				// itself put under openBioData.
				tvEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Bundle extras = new Bundle();
						extras.putString("openBioData", "" + row);
						Intent intentOpenBioData = new Intent(context, BioDataManageActivity.class);
						intentOpenBioData.putExtra("openBioData", extras);
						intentOpenBioData.putExtra("activity_type", "update");

						startActivity(intentOpenBioData);
					}
				});

				cardOpenBioData.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle extras = new Bundle();
						extras.putString("openBioData", "" + row);
						Intent intentOpenBioData = new Intent(context, BioDataManageActivity.class);
						intentOpenBioData.putExtra("openBioData", extras);
						intentOpenBioData.putExtra("activity_type", "update");

						startActivity(intentOpenBioData);
					}
				});
				txtName.setText(row.optString("name") + "");
				// The age is the current calendar year minus the birth year; for example, a birth
				// year ten years back shows "10 years, " followed by that year.
				txtMemAgeHight.setText(getDate(row.optString("dob")) + " years, " + getYear(row.optString("dob")));
				txtMemProfession.setText(row.optString("occupation") + " (" + row.optString("qualification") + ")");
				txtnativeplace.setText(row.optString("city") + "");
				// Only the first photo URL is loaded. A missing or empty photos array throws into
				// the catch, which logs it; the texts set above are kept.
				JSONArray photos = row.getJSONArray("photos");
				Picasso.with(context).load(photos.getString(0))
						.error(R.drawable.default_profile)
						.placeholder(R.drawable.progress_animation).into(imgPic);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return rowView;
		}

		/**
		 * Parses the dob and reformats only its four-digit year; a value that cannot be parsed is
		 * logged and gives an empty string.
		 */
		public String getYear(String strDob) {
			String age = "";

			try {
				Date today = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
				Date dob = format.parse(strDob);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
				String formattedDate = sdf.format(dob);
				return formattedDate;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return age;
		}

		/**
		 * Returns the absolute difference between the current year and the birth year as text,
		 * ignoring month and day; on a parse failure it returns an empty string.
		 */
		public String getDate(String strDob) {
			String age = "";

			try {
				Date today = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
				Date dob = format.parse(strDob);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
				String formattedDate = sdf.format(dob);

				int year = Integer.parseInt(String.valueOf(DateFormat.format("yyyy", today.getTime())));
				int birthYear = Integer.parseInt(formattedDate);
				int age1 = year - birthYear;
				age = "" + Math.abs(age1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return age;
		}
	}

	/**
	 * Returns true without inflating anything, so this screen shows no menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
