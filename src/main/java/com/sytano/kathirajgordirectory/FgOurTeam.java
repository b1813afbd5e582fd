/*
 * Shows a group's team members in a list. The group's creator can add members from the menu. The
 * creator, or a user whose add-sangathan preference is "1", also gets edit and remove controls on
 * each row. onCreateView reads the member JSON, creator uid, group id and title from the fragment
 * arguments, parses the members once and binds an empty row list to the adapter. onResume then
 * refills that list from members, first swapping in any JSON left in the temporary members
 * preference. Rows open a profile, dial the mobile number or start AddGroupMember for editing.
 * Remove posts a delete request and drops the row locally once the reply reports success.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.List;

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgOurTeam extends Fragment {

	ListView listTeam;
	Context context;
	JSONObject data;
	/**
	 * Parsed member array. It is set in onCreateView from the arguments, replaced in onResume by a
	 * non-empty temporary preference, and shortened on a successful delete so that the next
	 * onResume does not bring the row back.
	 */
	JSONArray members;

	/** Each onCreateView replaces it; row click handlers read the item through it. */
	RowsArrayAdapter adp;
	
	private Response_string<String> resp;
	private RequestMakerBg objRequest;
	
	/**
	 * Backing list shared with adp. onResume clears and refills it from members, so after a resume
	 * without errors it holds the same JSONObject instances as members, in the same order.
	 */
	List<JSONObject> rows;	
	SharedPreferencesClass sharedPreferencesClass;
	Animation animRotate160a, animRotate160b;
	private ConnectionDetector cd;

	/**
	 * Raw member JSON from the jsondata argument. It stays empty unless both the jsondata and
	 * title arguments are present.
	 */
	String mem = "";
	/**
	 * True only when the creator_uid argument matches the logged-in user's uid. It gates the add
	 * menu and, together with the preference, the edit and delete controls.
	 */
	boolean isCreator = false;
	String creator_uid = "";
	String group_id="";
	UserProfile user;
	/**
	 * Must run before onResume, because it creates rows and adp, which onResume fills.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked.
		setHasOptionsMenu(true);
		
		context = getActivity();
		cd = new ConnectionDetector(context);
		animRotate160a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180a);
		animRotate160b = AnimationUtils.loadAnimation(getActivity(),	R.anim.rotate180b);		
		
		View rootView = inflater.inflate(R.layout.activity_our_team, container, false);
		
		sharedPreferencesClass = new SharedPreferencesClass(context);
		user = PrefUtils.getUserDetails(context);
		
		Bundle args = getArguments();
	    if (args != null && args.containsKey("jsondata") && args.containsKey("title")) {
	    	mem = args.getString("jsondata");    	
	    }else{
	    	mem = "";
	    }
	    
	    if (args != null && args.containsKey("creator_uid")) {
	    	creator_uid = args.getString("creator_uid");
	    	// The uid is concatenated onto an empty string so it is compared as text; for example,
	    	// uid 42 matches the argument "42".
	    	if(user != null && creator_uid.equals(""+user.getUid()))
	    		isCreator = true;
	    	else
	    		isCreator = false;
	    }
	    
	    if (args != null && args.containsKey("group_id")) {
	    	group_id = args.getString("group_id");	    	
	    }
		
	    Logger.e("TEAM DATA: " + mem);
	    
	    // A parse failure is only printed, and members keeps whatever value it had before.
	    try {
			members = new JSONArray(mem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    listTeam = (ListView) rootView.findViewById(R.id.listTeam);	  
	    ((AppCompatActivity)getActivity()).setTitle(args.getString("title"));
	    ((AppCompatActivity)getActivity()).getSupportActionBar().show();
	    ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);	    	
		((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
	    
		// Starts empty; the rows are added in onResume, not here.
		rows = new ArrayList<JSONObject>();
		adp = new RowsArrayAdapter(context, rows);
		listTeam.setAdapter(adp);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			rows.clear();
			// A non-empty temporary members string overrides the argument data and is then reset
			// to empty, so it is used once. Later resumes reuse members as already set.
			if(!PrefUtils.getMembersTemp(context).equals("")){
				members = new JSONArray(PrefUtils.getMembersTemp(context));
				PrefUtils.setMembersTemp(context, "");
			}			
			// getJSONObject returns the stored objects themselves, so rows and members share each
			// row object.
			for (int c = 0; c < members.length(); c++) {
	    		rows.add(members.getJSONObject(c));				
			}			
			adp.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing drops items contributed by the activity, so non-creators see no menu items from
		// this fragment at all.
		menu.clear();
		
		Log.d("CRAT==", "" + isCreator);
		if(isCreator){
			inflater.inflate(R.menu.add_dathnews, menu);
			super.onCreateOptionsMenu(menu, inflater);
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Opens AddGroupMember with only the group id and no action extra. The edit path, by
		// contrast, passes action "edit" and the row JSON.
		if (id == R.id.menu_addnews) {
			Intent intent = new Intent(context, AddGroupMember.class);
			intent.putExtra("group_id", group_id);
			context.startActivity(intent);		    
		    return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter over the team rows. values is the very list passed in as rows, so removing from
	 * values also removes from rows.
	 */
	class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
		Context context;
		final List<JSONObject> values;

		public RowsArrayAdapter(Context context, List<JSONObject> values) {
			super(context, R.layout.ly_team_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public JSONObject getItem(int position) {
			return values.get(position);
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView. Every listener below
		 * captures this call's position and row object.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View rowView = inflater.inflate(R.layout.ly_team_item, parent, false);

			try {
				RelativeLayout rl_main = (RelativeLayout) rowView.findViewById(R.id.rl_main);
				
				ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
				
				TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
				TextView txtNative = (TextView) rowView.findViewById(R.id.txtNative);
				TextView txtMemDesignation = (TextView) rowView.findViewById(R.id.txtMemDesignation);
				TextView txtMemMobile = (TextView) rowView.findViewById(R.id.txtMemMobile);
				LinearLayout rel_add_del = (LinearLayout) rowView.findViewById(R.id.rel_add_del);
				LinearLayout recEdit = (LinearLayout) rowView.findViewById(R.id.recEdit);
				LinearLayout recDelete = (LinearLayout) rowView.findViewById(R.id.recDelete);
				
				// Edit/delete controls only for users with the sangathan permission or the group creator
				if(sharedPreferencesClass.getAdd_sangathan_pref().equals("1") || isCreator)
					rel_add_del.setVisibility(View.VISIBLE);
				else
					rel_add_del.setVisibility(View.GONE);
				
				// The name is shown as last, first and middle name; for example, lname L, fname F
				// and mname M give "L F M".
				final JSONObject row = values.get(position);
				String name = row.getString("lname") + " " + row.getString("fname") + " " + row.getString("mname");
				
				// Each label is a bold HTML prefix, which Html.fromHtml renders as bold text in
				// the TextView.
				txtMemName.setText(Html.fromHtml("<b>નામ: </b> " + name));
				txtNative.setText(Html.fromHtml("<b>વતન: </b> " + row.getString("city")));				
				txtMemDesignation.setText(row.getString("designation"));
				txtMemMobile.setText(Html.fromHtml("<b>સંપર્ક: </b> " + row.getString("mobile")));

				// Picasso shows the progress drawable while loading, and error_pic if the picture
				// URL cannot be loaded.
				Picasso.with(context).load(row.getString("profile_pic")).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgMemPic);
				
				txtMemMobile.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// ACTION_DIAL only opens the dialer with the number filled in; it does not
						// place the call itself.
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
					public void onClick(View v) {						
						try {
							// Reads the item through adp at click time instead of using the
							// captured row.
							JSONObject ob = adp.getItem(position);
							// A uid of 0 gets a toast instead of a profile. Other uids open
							// ViewMemberProfile with a UserProfile built from the nested full_data
							// object.
							if(ob.getInt("uid") != 0){								
								UserProfile userProfile = new UserProfile(ob.getJSONObject("full_data"));
								Intent intent = new Intent(RowsArrayAdapter.this.context, ViewMemberProfile.class);
								intent.putExtra("member", userProfile);    
								intent.putExtra("familymem", "");
								RowsArrayAdapter.this.context.startActivity(intent);
							}else{
				                Toast toast = Toast.makeText(RowsArrayAdapter.this.context, "Profile isn't available", Toast.LENGTH_LONG);
				                toast.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				recEdit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The whole row is passed as a JSON string, together with action "edit"
						// and the group id, so AddGroupMember can prefill it.
						Intent intent = new Intent(getActivity(), AddGroupMember.class);
						intent.putExtra("action", "edit");
						intent.putExtra("data", row.toString());
						intent.putExtra("group_id", group_id);
						startActivity(intent);
																																			
					}
				});

				recDelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Because setCancelable is false, the back key cannot dismiss the dialog;
						// only Yes or No closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Remove Member?");
						builder.setMessage("Are you sure you want to remove member?")
						       .setCancelable(false)
						       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {	
						        	    dialog.cancel();
						        	    // Handles the server reply as a JSON object that carries
						        	    // either the Common.SUCCESS or the Common.ERROR key.
						        	    Response_string<String> resp = new Response_string<String>(){

											@Override
											public void OnRead_response(String response_string) {
												try{
													JSONObject jo = new JSONObject(response_string);
													if(jo.has(Common.SUCCESS)){
														Toast.makeText(context, jo.optString(Common.SUCCESS), Toast.LENGTH_SHORT).show();
														// The row is removed locally only after the reply
														// carries the success key, from the members too, which
														// onResume lists again. On error the message is
														// shown and the list stays unchanged.
														values.remove(position);
														// Removing the same index from members keeps it
														// aligned with values, since both were filled in the
														// same order.
														members.remove(position);
														notifyDataSetChanged();														
													}else{
														Toast.makeText(context, jo.optString(Common.ERROR), Toast.LENGTH_SHORT).show();
													}
												}catch(Exception e){
													e.printStackTrace();
												}
												
											}
						        	    	
						        	    };
										// If no user is stored, my_uid is sent as an empty string.
										UserProfile user = PrefUtils.getUserDetails(context);
										String uid = "";
										if(user != null)
											uid = user.getUid().toString();
										// The delete request identifies the row by its id field,
										// not its uid, and sends the current user's uid and the
										// group id with it.
										ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
						                param.add(new BasicNameValuePair("action", "delete"));
						                param.add(new BasicNameValuePair("member_id", values.get(position).optString("id") ));
						                param.add(new BasicNameValuePair("my_uid", uid));
						                param.add(new BasicNameValuePair("group_id", group_id ));

						    			RequestMaker request = new RequestMaker(resp, param, context);
						    			request.execute(Common.URL_TEAM_MEMBER_CMS);
						           }
						       })
						       .setNegativeButton("No", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });						
						AlertDialog alert = builder.create();
						alert.show();	
						
					}
				});

			} catch (Exception e) {
			}

			return rowView;
		}
	}

}
