/*
 * Shows a paged list of death notices fetched from a server, keeping every row as a JSONObject in
 * one list that also backs the adapter. Reaching the end of the list in onScroll calls loadNews,
 * which posts uid, offset and unique_id. respRows then either replaces or extends the list and
 * stores the server's next offset and unread counts. Tapping a row opens DeathDetailActivity with
 * that row. A long press lets the user whose uid matches the row delete it, after which
 * respDelnews resets offset to "0" and reloads through loadNewsBg.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;
import common.Utils;

import db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DathNewsActivity extends AppCompatActivity implements AbsListView.OnScrollListener
{

	/**
	 * Bound in onCreate to this instance's news list.
	 */
	RowsArrayAdapter adp;
	/**
	 * Callback for list pages, shared by loadNews and loadNewsBg, so both loaders feed the same
	 * list-building logic.
	 */
	private Response_string<String> respRows;
	/**
	 * Callback for the delete request sent by deletenews.
	 */
	private Response_string<String> respDelnews;
	Context context;
	private ListView listviewRows;
	/**
	 * The same instance is handed to the adapter, so changes made here show after
	 * notifyDataSetChanged, and list positions index straight into it.
	 */
	List<JSONObject> news;
	TextView txtTemp;
	/**
	 * Paging cursor sent to the server. "0" makes respRows clear the list before adding rows;
	 * after each successful page it becomes the server's returned "offset".
	 */
	String offset = "0";
	Button btndathnews;
	DatabaseHelper db;
	SharedPreferencesClass sharedPreferencesClass;
	Handler mHandler;
	Utils objUtils;
	/**
	 * While true, respRows treats the incoming response as the first page and forces offset to
	 * "0".
	 */
	Boolean firsttime = true;
	/**
	 * Read by both loaders to decide whether the "category" parameter is added.
	 */
	String type;

	private ConnectionDetector cd;
	private RequestMakerBg reqCommon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(getApplication(), Common.MINT_ID);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays while
		// Common.DISABLE_SCREENSHOT is set.
		if (Common.DISABLE_SCREENSHOT)
		{
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);

		}
		setContentView(R.layout.fragment_home);
		cd=new ConnectionDetector(this);
		getSupportActionBar().show();
		context = this;
		sharedPreferencesClass=new SharedPreferencesClass(getApplicationContext());
		objUtils=new Utils(context);
		mHandler=new Handler();
		setTitle("અવસાન નોંધ");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		news = new ArrayList<JSONObject>();
		adp = new RowsArrayAdapter(context, news);
		listviewRows = (ListView) findViewById(R.id.listNews);
		// Nothing in onCreate or onResume starts a load, so the first page is requested when
		// onScroll reports the end of the list.
		listviewRows.setOnScrollListener(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		View footer =  inflater.inflate(R.layout.footer_layout, null,false);
		btndathnews=(Button)footer.findViewById(R.id.btnadddathnote);
		// The footer counts in totalItemCount, so onScroll sees the end of the list when the
		// footer comes into view. It is added before setAdapter, which older ListView versions
		// require.
		listviewRows.addFooterView(footer);
		listviewRows.setAdapter(adp);

		listviewRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,int position, long arg3) {

				// Tapping the footer gives a position one past the last row, so news.get throws
				// and the catch ignores the tap.
				try
				{
					Intent so = new Intent(DathNewsActivity.this, DeathDetailActivity.class);
					// DeathDetailActivity rebuilds the row from this string with new JSONObject.
					so.putExtra("data", news.get(position).toString());
					startActivity(so);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});
		respDelnews= new Response_string<String>() {

			@Override
			public void OnRead_response(String str) {
				try {
					JSONObject jobj = new JSONObject(str);

					// A present, non-null success key means the delete worked; otherwise the
					// "error" text is shown, and a missing key ends in the JSONException catch.
					if (jobj.isNull(Common.SUCCESS) == false) {
						Toast.makeText(context,
								jobj.getString("success"), Toast.LENGTH_SHORT)
								.show();
						// With offset at "0", the reloaded first page replaces the whole list, so
						// the deleted row disappears.
						offset = "0";
						loadNewsBg();
					} else {

						Toast.makeText(context, jobj.getString("error"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		listviewRows.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				try {

					UserProfile hm = PrefUtils.getUserDetails(context);

					String uid = "";

					// Without a stored profile uid stays empty, so the owner check below matches
					// only rows whose uid is empty too.
					if (hm != null) {
						uid = hm.getUid().toString();
					}

					// The comparison ignores case. A row without "uid" throws here and no dialog
					// is shown.
					if (uid.equalsIgnoreCase(news.get(position).getString("uid"))) {
						new SweetAlertDialog(DathNewsActivity.this)
								.setTitleText("Alert")
								.setContentText(
										"Are you sure to delete Dath News")
								.setConfirmText("Yes")
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
												deletenews(position);
											}
										}).setCancelText("No").showCancelButton(true)
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.cancel();
									}
								}).show();
					} else {
						new SweetAlertDialog(DathNewsActivity.this)
								.setTitleText("Alert")
								.setContentText("You can not delete Dath News.").setConfirmText("Ok")
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();

											}
										}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The long press is consumed, so releasing it does not also open the detail screen.
				return true;
			}
		});
		respRows = new Response_string<String>() {

			@Override
			public void OnRead_response(String str) {
				try {
					JSONObject jobj = new JSONObject(str);

					if (jobj.isNull(Common.SUCCESS) == false) {
						PrefUtils.markFirstTimeUpcomingLoaded(context, true);

						JSONArray json = jobj.getJSONArray(Common.SUCCESS);

						// For example, the first page arrives with offset "0", so the list is
						// cleared and refilled. If the server then returns "10", the next scroll
						// sends "10" and its rows are appended.
						if (firsttime) {
							offset = "0";
						}
						if (offset.equalsIgnoreCase("0"))
							news.clear();
						for (int i = 0; i < json.length(); i++) {
							JSONObject rw = json.getJSONObject(i);
							news.add(rw);
						}

						adp.notifyDataSetChanged();
						// A missing offset becomes an empty string. That is not "0", so the next
						// response appends rather than replaces.
						offset = jobj.optString("offset");

						// Unread counts are stored as the strings received, or as empty strings
						// when a key is missing.
						JSONObject unread_data = jobj.optJSONObject("unread");
						if(unread_data!=null)
						{
							String unread_news = unread_data.optString("news");
							String unread_deathnews = unread_data.optString("deathnews");
							sharedPreferencesClass.setNews_Unread_Count_Pref(unread_news);
							sharedPreferencesClass.setDeathNews_Unread_Count_Pref(unread_deathnews);
						}



					} else {
						// No page came, so the next scroll to the end asks again.
						preLast = 0;
						Toast.makeText(context, jobj.getString("error"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		

	// The footer button only asks the user to log in.
	btndathnews.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(context, "Please login.", Toast.LENGTH_SHORT).show();
		}
	});
	}


	/**
	 * Sends the row's uid and its "id" as death_id. If the row has no "id", the request still goes
	 * out without death_id, because the exception is only logged.
	 */
	public void deletenews(int position) {


		UserProfile hm = PrefUtils.getUserDetails(context);

		String uid = "";

		if (hm != null) {
			uid = hm.getUid().toString();
		}

		ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("uid", uid));

		try {
			params2.add(new BasicNameValuePair("death_id", news.get(position).getString("id")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (cd.isConnectingToInternet()) {
			new RequestMaker(respDelnews, params2, context)
					.execute(Common.URL_DEL_DATHNEWS);
		} else {
			new AlertMessage(context).showCustomDialogAlert(
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.errorNetwork));
		}
	}
	/**
	 * Requests the page at the current offset through RequestMaker. It differs from loadNewsBg
	 * only in the request class used and in resetting preLast when offline.
	 */
	void loadNews()
	{
		UserProfile hm=PrefUtils.getUserDetails(context);

		String uid="";

		if(hm!=null)
		{
			uid=hm.getUid().toString();
		}

		ArrayList<NameValuePair> params2=new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("uid", uid));
		if(type=="upcoming")
		{
			params2.add(new BasicNameValuePair("category","upcoming"));
		}

		params2.add(new BasicNameValuePair("offset", offset));
		params2.add(new BasicNameValuePair("unique_id", sharedPreferencesClass.getUnique_Id()));

		if(cd.isConnectingToInternet())
		{
			new RequestMaker(respRows,params2,context).execute(Common.URL_DATHNEWS);
		}
		else
		{
			// No page was asked for, so the next scroll to the end asks again.
			preLast = 0;
			new AlertMessage(context)
					.showCustomDialogAlert(
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.errorNetwork));
		}
	}

	/**
	 * Same parameters as loadNews but sent with RequestMakerBg. It is called after a delete, and
	 * preLast stays unchanged when offline.
	 */
	void loadNewsBg()
	{
		UserProfile hm=PrefUtils.getUserDetails(context);
		String uid="";
		if(hm!=null)
		{
			uid=hm.getUid().toString();
		}
		ArrayList<NameValuePair> params2=new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("uid", uid));
		if(type=="upcoming")
		{
			params2.add(new BasicNameValuePair("category","upcoming"));
		}
		params2.add(new BasicNameValuePair("offset", offset));
		params2.add(new BasicNameValuePair("unique_id", sharedPreferencesClass.getUnique_Id()));

		if(cd.isConnectingToInternet())
		{
			new RequestMakerBg(respRows,params2,context).execute(Common.URL_DATHNEWS);
		}
		else
		{
			new AlertMessage(context)
					.showCustomDialogAlert(
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.errorNetwork));
		}
	}
	@Override
	public void onResume() {


		super.onResume();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_dathnews, menu);

		// Makes the add item visible whatever the menu resource declares.
		MenuItem item = menu.findItem(R.id.menu_add);
		item.setVisible(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both add items only show a login prompt and then fall through to the default handling.
		switch (item.getItemId()) {

			case R.id.menu_addnews:
				Toast.makeText(context, "Please Login.", Toast.LENGTH_SHORT).show();
				break;
			case R.id.menu_add:

				Toast.makeText(context, "Please Login.", Toast.LENGTH_SHORT).show();
				break;
			// The action-bar up arrow behaves like the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	/**
	 * getView inflates ly_dathnote itself, so the layout passed to super is not the one rows show.
	 * A fresh row is inflated on every call, because convertView is not reused.
	 */
	private class RowsArrayAdapter extends ArrayAdapter<JSONObject>
	{
		Context context;
		List<JSONObject> values;

		public RowsArrayAdapter(Context context, List<JSONObject> rowValues)
		{
			super(context, R.layout.ly_news_item, rowValues);

			this.context = context;
			values = rowValues;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.ly_dathnote,
					parent, false);

			TextView txtName,txtAge,txtcity,txtnativeplace,txtMobile, txtDate,txtguardian;
			ImageView imgNews1;
			LinearLayout llNews;

			// A missing key throws partway through, leaving the remaining fields as the layout
			// defines them, yet the row is still returned.
			try {
				txtName 	 = (TextView) rowView.findViewById(R.id.txtName);
				txtAge		 = (TextView) rowView.findViewById(R.id.txtAge);
				txtcity		 = (TextView) rowView.findViewById(R.id.txtCity);
				txtnativeplace			 = (TextView) rowView.findViewById(R.id.txtnativeplace);
				txtDate		 = (TextView) rowView.findViewById(R.id.txtDate);
				txtguardian	 = (TextView) rowView.findViewById(R.id.txtMember);
				txtMobile						 = (TextView) rowView.findViewById(R.id.txtMobile);
				imgNews1						 = (ImageView) rowView.findViewById(R.id.imgNews1);
				llNews							 = (LinearLayout) rowView.findViewById(R.id.llnews);

				final JSONObject row=values.get(position);

				txtName.setText(row.getString("name"));
				txtAge.setText("ઉંમર: "+row.getString("age"));
				txtcity.setText("શહેર / ગામ: "+row.getString("city"));
				String date  = row.getString("death_date");
				// server date is yyyy-MM-dd, shown as dd-MM-yyyy
				String date2[]=date.split("-");
				date=date2[2]+"-"+date2[1]+"-"+date2[0];
				txtDate.setText("અવસાન તારીખ: "+date);
				txtguardian.setText("પરિવારના સભ્ય: "+row.getString("contact_name"));
				txtMobile.setText("મોબાઇલ: "+row.getString("contact_mobile"));
				imgNews1.setVisibility(View.VISIBLE);
				// Picasso loads the image asynchronously into this row's ImageView.
				Picasso.with(context).load(row.getString("img")).into(imgNews1);
				txtnativeplace.setText("મૂળ વતન : "+row.getString("native_place"));

				View.OnClickListener listener=new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try
						{
							Intent so = new Intent(DathNewsActivity.this, DeathDetailActivity.class);
							so.putExtra("data", row.toString());
							startActivity(so);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				};
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rowView;
		}
	}
	/**
	 * Loads the next page when the last visible position reaches the total. With 10 rows plus the
	 * footer, firstVisibleItem 7 and visibleItemCount 4 give lastItem 11, which equals
	 * totalItemCount 11, so a load starts if preLast is not already 11.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		int lastItem;
		switch (view.getId()) {

			case R.id.listNews:
				lastItem = firstVisibleItem + visibleItemCount;
				Logger.e("27/09 last Item ====> "+lastItem);
				Logger.e("27/09 preLast Item ====> "+preLast);
				if (lastItem == totalItemCount) {
					// A new request happens only once the item count has changed since the last
					// one, or that one brought no page.
					if (preLast != lastItem) { // to avoid multiple calls for the
						// same last item
						Logger.e("27/09 last test =====> "+preLast);
						Logger.e("27/09 lastItem test =====> "+lastItem);
						// preLast is set before the request, so further onScroll calls at the same
						// count while the response is pending start nothing.
						preLast = lastItem;

						loadNews();
						// Set after the request starts; respRows reads it when the response
						// arrives.
						firsttime=false;
					}
					else
					{
						Logger.e("27/09 Not last =====> "+preLast);
					}
				}

				break;
			default:
				break;
		}

	}

	/**
	 * Scroll state is not used; paging depends only on onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Holds the lastItem value that last triggered a load. It starts at 0, so the first
	 * end-of-list check always loads, and goes back to 0 when a load brings no page.
	 */
	private int preLast;
}
