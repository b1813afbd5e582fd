/*
 * Shows a list of teams (groups) filtered by a year spinner. The team data is fetched from the
 * server, or read from a copy cached in preferences when offline or when the view is rebuilt. Each
 * response's "success" object is kept in `success`. `reload` fills the spinner from its "years"
 * array, and `filterTeam` builds the rows for the chosen year from its "data" object. Each row can
 * dial the team's number, open the member list in a new fragment, or edit or delete the team. The
 * add button, the menu items and the per-row edit and delete controls are shown only when the
 * stored add flag is "1"; the edit and delete controls are also shown to the team's creator.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;
import common.TeamSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgGroup extends Fragment {
	Context						context;
	ListView					listTeam;
	RowsArrayAdapter			adp;
	UserProfile					user;
	Spinner						spinYears;
	/**
	 * Holds an object with a "years" array and a "data" object keyed by year label; it stays null
	 * until a response or the cache supplies it, and `reload` does nothing while it is null.
	 */
	JSONObject					success;
	/**
	 * The same list object is handed to the adapter as `values`, so removing a row in the delete
	 * callback also removes it here.
	 */
	List<JSONObject>			rows;
	private Response_string<String>		resp;
	private RequestMakerBg objRequest;
	private ConnectionDetector cd;
	Button btnaddgroup;
	SharedPreferencesClass sharedPreferencesClass;
	Animation	animRotate160a;
	Animation	animRotate160b;
	boolean	isAll	= false;
	public FgGroup() {}

	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
	context = getActivity();
	cd = new ConnectionDetector(context);
	sharedPreferencesClass = new SharedPreferencesClass(context);
	animRotate160a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180a);
	animRotate160b = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180b);
	
	((AppCompatActivity) getActivity()).getSupportActionBar().show();
	((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
	((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.group_page_header);
	View v = inflater.inflate(R.layout.activity_group, container, false);
	
	listTeam = (ListView) v.findViewById(R.id.listTeam);
	
	LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View footerView = inflater1.inflate(R.layout.footer_layout_group, null, false);
	btnaddgroup=(Button) footerView.findViewById(R.id.btnadddathnote);
	// The footer holds the add button; the options menu reuses it by calling `performClick` on it.
	listTeam.addFooterView(footerView);
	btnaddgroup.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(getActivity(),AddGroup.class);
			startActivity(i);
		}
	});

	spinYears = (Spinner) v.findViewById(R.id.spinYears);
	
	user = PrefUtils.getUserDetails(context);
	cd = new ConnectionDetector(context);
	// A successful response marks the team as loaded, caches the "success" object as a string in
	// preferences, then redraws. A response without "success" shows its "error" text, and parse
	// errors are only logged.
	resp = new Response_string<String>() {

		@Override
		public void OnRead_response(String str_json_response) {
			try {
				JSONObject json_response = new JSONObject(str_json_response);
				if (json_response.isNull(Common.SUCCESS)) {
					Toast.makeText(context, json_response.getString(Common.ERROR), Toast.LENGTH_LONG).show();
				} else {
					PrefUtils.markFirstTimeTeamLoaded(context, true);
					success = json_response.getJSONObject(Common.SUCCESS);
					PrefUtils.setTeam(context, success.toString());
					reload();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	// The team request sends no parameters.
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	// `mAlreadyLoaded` lives on the instance, so when the same fragment's view is rebuilt (for
	// example on return from the back stack) with a null state, it takes the restored branch
	// instead of loading again.
	if (savedState == null && !mAlreadyLoaded) {
		mAlreadyLoaded = true;
		Logger.e("Fragment created");
		// The flag is set after a successful load, so when it is true a cached copy exists and can
		// be shown offline; otherwise the offline case has nothing to show and only alerts.
		if (PrefUtils.isFirstTimeTeamLoaded(context)) {
			if (cd.isConnectingToInternet()) {
				new RequestMaker(resp, params, context).execute(Common.URL_GET_TEAM);
			} else {
				Toast.makeText(context, "Network error, couldn't load latest data", Toast.LENGTH_SHORT).show();
				success = PrefUtils.getTeam(context);
				reload();
			}
		} else {
			if (cd.isConnectingToInternet()) {
				new RequestMaker(resp, params, context).execute(Common.URL_GET_TEAM);
			} else {
				AlertMessage alertMessage = new AlertMessage(context);
				alertMessage.showCustomDialogAlert(getResources().getString(R.string.app_name),
						getResources().getString(R.string.errorNetwork));
			}
		}
	} else {
		// The cached copy is shown at once, then refreshed in the background when online; that
		// response goes through `resp` and redraws again.
		Logger.e("Fragment Restored");
		success = PrefUtils.getTeam(context);
		reload();
		if (cd.isConnectingToInternet()) {
			new RequestMakerBg(resp, params, context).execute(Common.URL_GET_TEAM);
		}
	}

	spinYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
			// Each selection filters again by the label shown, including "All".
			filterTeam(spinYears.getSelectedItem().toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}
	});

	setHasOptionsMenu(true);
	return v;
}

@Override
public void onResume() {
	super.onResume();
}

boolean	mAlreadyLoaded	= false;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	// The existing items are cleared so that only this fragment's menu is shown.
	menu.clear();
	inflater.inflate(R.menu.add_dathnews, menu);
	// Runs after `onCreateView` has called `setHasOptionsMenu`, so the footer button already
	// exists here.
	if(sharedPreferencesClass.getAdd_sangathan_pref().equalsIgnoreCase("1")){
		menu.findItem(R.id.menu_add).setVisible(true);
		menu.findItem(R.id.menu_addnews).setVisible(true);
		btnaddgroup.setVisibility(View.VISIBLE);
	}else{
		menu.findItem(R.id.menu_add).setVisible(false);
		menu.findItem(R.id.menu_addnews).setVisible(false);
		btnaddgroup.setVisibility(View.GONE);
	}
	super.onCreateOptionsMenu(menu, inflater);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Both items simply trigger the footer button, which opens `AddGroup`.
	switch (item.getItemId()) {
	case R.id.menu_addnews:
		btnaddgroup.performClick();
		return true;
		
		case R.id.menu_add:
		btnaddgroup.performClick();
		return true;
	}
	return super.onOptionsItemSelected(item);
}

/**
 * Uses the class name as the back-stack name and tag. If an entry with that name is on the stack,
 * it pops back to it and leaves it showing, so `someFragment` and its arguments are not used.
 * Otherwise, if no fragment holds that tag, it replaces the content frame and records the change
 * on the back stack.
 */
private void replaceFragment(Fragment someFragment) {
	String backStateName = someFragment.getClass().getName();
	FragmentManager manager = getFragmentManager();
	boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
	if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) { // fragment not in back stack, create it.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.content_frame, someFragment, backStateName);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(backStateName);
		transaction.commit();
	}
}

/**
 * Builds the spinner labels as "All" followed by each entry of "years"; for years [y1, y2] the
 * labels are ["All", y1, y2]. It then filters by the spinner's current selection. Any exception,
 * such as a missing "years" key, is only logged.
 */
void reload() {
	if (success != null) {
		try {
			List<String> yearsll = new ArrayList<String>();
			JSONArray years = success.getJSONArray("years");
			yearsll.add("All");
			for (int i = 0; i < years.length(); i++) {
				yearsll.add(years.get(i).toString());
			}
			ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(context, R.layout.ly_dropdown, yearsll);
			spinYears.setAdapter(yearAdapter);
			yearAdapter.notifyDataSetChanged();
			filterTeam(spinYears.getSelectedItem().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/**
 * Looks up the label directly as a key of "data". "All" is normally not such a key, so it falls
 * through to the merge of every year.
 */
void filterTeam(String year) {
	// A fresh list on each call gives each new adapter its own list. If `success` is still null,
	// the exception is caught and an empty list is shown.
	rows = new ArrayList<JSONObject>();
	try {
		JSONObject data = success.getJSONObject("data");

		rows.clear();
		if (!data.isNull("" + year)) {
			JSONArray arr = data.getJSONArray("" + year);
			for (int i = 0; i < arr.length(); i++) {
				rows.add(arr.getJSONObject(i));
			}
		} else {
			// No entry for this key (e.g. "All"): merge every year listed in the spinner
			ArrayList<JSONObject> tmp = new ArrayList<JSONObject>();
			// Starts at position 1 to skip "All". A label missing from "data" throws; because
			// `tmp` is copied into `rows` only after sorting, that leaves `rows` empty.
			for (int i = 1; i < spinYears.getCount(); i++) {
				JSONArray inner = data.getJSONArray("" + spinYears.getItemAtPosition(i));
				for (int j = 0; j < inner.length(); j++) {
					tmp.add(inner.getJSONObject(j));
				}
			}
			Collections.sort(tmp, new TeamSorter());

			for (int i = 0; i < tmp.size(); i++) {
				rows.add(tmp.get(i));
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

	// A new adapter is set on every filter, replacing the rows shown before.
	adp = new RowsArrayAdapter(context, rows);
	listTeam.setAdapter(adp);

}

/**
 * Shares its `values` list with the fragment's `rows`.
 */
class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
	Context				context;
	final List<JSONObject>	values;

	public RowsArrayAdapter(Context context, List<JSONObject> values) {
		super(context, R.layout.ly_group_item, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public JSONObject getItem(int position) {
		return values.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call; `convertView` is not reused.
		View rowView = inflater.inflate(R.layout.ly_group_item, parent, false);
		try {
			RelativeLayout rl_main = (RelativeLayout) rowView.findViewById(R.id.rl_main);
			ImageView imgVu = (ImageView) rowView.findViewById(R.id.imgMemPic);
			TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
			TextView txtNative = (TextView) rowView.findViewById(R.id.txtNative);
			TextView txtMemMobile = (TextView) rowView.findViewById(R.id.txtMemMobile);
			LinearLayout rel_add_del=(LinearLayout) rowView.findViewById(R.id.rel_add_del);
			LinearLayout recEdit = (LinearLayout) rowView.findViewById(R.id.recEdit);
			LinearLayout recDelete = (LinearLayout) rowView.findViewById(R.id.recDelete);

			// If any field read below is missing, the catch at the end logs it and returns the row
			// as filled so far, without the remaining listeners; the picture is loaded last.
			final JSONObject row = values.get(position);
			// The team name may contain HTML markup, so it goes through `Html.fromHtml`.
			txtMemName.setText(Html.fromHtml(row.getString("team_name")));
			txtNative.setText(row.getString("city"));
			txtMemMobile.setText(Html.fromHtml("<b>સંપર્ક:</b> " + row.getString("mobile")));
			txtMemMobile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in. If "mobile"
					// cannot be read, the intent is still started without data.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					try {
						callIntent.setData(Uri.parse("tel:" + row.getString("mobile")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(callIntent);
				}
			});

			rl_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// Reads the row through `adp`, the fragment's current adapter, and passes
						// the group id, creator id, members array (as a JSON string) and title to
						// `FgOurTeam`.
						JSONObject row = adp.getItem(position);
						JSONArray own_team = row.getJSONArray("members");
						Fragment frg = new FgOurTeam();
						Bundle b = new Bundle();
						b.putString("group_id", row.getString("id"));
						b.putString("creator_uid", row.getString("creator_uid"));
						b.putString("jsondata", own_team.toString());
						b.putString("title", row.getString("team_name"));
						frg.setArguments(b);
						replaceFragment(frg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// `&&` binds tighter than `||`, so the controls show when the add flag is "1", or when
			// a user is stored and is the row's creator.
			if(sharedPreferencesClass.getAdd_sangathan_pref().equals("1") || user != null && row.getString("creator_uid").equals(""+user.getUid())){
				rel_add_del.setVisibility(View.VISIBLE);
			}else{
				rel_add_del.setVisibility(View.GONE);
			}

			recEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject row = adp.getItem(position);
					Intent intent=new Intent(getActivity(),AddGroup.class);
					// `AddGroup` receives the "edit" action and the whole row as a JSON string.
					intent.putExtra("action","edit");
					intent.putExtra("data",row.toString());
					startActivity(intent);
				
				}
			});

			recDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
					builder1.setTitle("Remove Sangathan?");
					builder1.setMessage("Are you sure you want to remove Sangathan")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									// The dialog closes before the delete request is sent.
									dialog.cancel();
									Response_string<String> resp = new Response_string<String>(){
										@Override
										public void OnRead_response(String str_json_response) {
											try {
												JSONObject json_response = new JSONObject(str_json_response);
												// On success, the row at the position captured when
												// this view was built is removed from the shared
												// list and the list is redrawn.
												if(json_response.has(Common.SUCCESS)){
													Toast.makeText(context, json_response.optString(Common.SUCCESS), Toast.LENGTH_SHORT).show();
													values.remove(position);
													notifyDataSetChanged();
												}else{
													Toast.makeText(context, json_response.optString(Common.ERROR), Toast.LENGTH_SHORT).show();
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};

									UserProfile userProfile = PrefUtils.getUserDetails(context);
									// With no stored profile, the uid is sent as an empty string.
									String uid="";
									if (userProfile != null) {
										uid = userProfile.getUid().toString();
									} 

									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("action", "delete"));
									params.add(new BasicNameValuePair("team_id", values.get(position).optString("id")));
									params.add(new BasicNameValuePair("uid", uid));
									RequestMaker req = new RequestMaker(resp, params, context);
									req.execute(Common.URL_TEAM_CMS);
								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
					AlertDialog alert11 = builder1.create();
					alert11.show();
					

				}
			});

			// The picture is loaded last, so a missing "image" key throws only after every
			// listener is set.
			Picasso.with(context)
					.load(row.getString("image"))
					.error(R.drawable.error_pic)
					.placeholder(R.drawable.progress_animation)
					.into(imgVu);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

}
}
