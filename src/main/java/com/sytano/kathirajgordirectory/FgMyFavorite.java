/*
 * Lists the user's favorite members from the JSON array kept by PrefUtils, reloading it into rows
 * on every resume without a network fetch. Tapping a row wraps its JSON in a UserProfile and opens
 * ViewMemberProfile. A long press asks to remove the favorite, posts uid and fav_uid to
 * URL_FAV_DEL, stores the "rows" the server returns as the new favorites, and re-reads them
 * through onResume. Tapping a row's phone number opens the dialer. The screen reuses the family
 * layout with the add button hidden.
 */
package com.sytano.kathirajgordirectory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;

import db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgMyFavorite  extends Fragment
{	
	DatabaseHelper db;
	Context context;
	/**
	 * Last array read from PrefUtils in onResume; rows holds its objects as the list items.
	 */
	JSONArray data;
	
	Button btn_add_family_members;
	
	private Response_string<String> respRows;
	private ConnectionDetector cd;
	private RequestMakerBg reqCommon;
	
	ListView listMembers;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place,
	 * never replaced.
	 */
	List<JSONObject> rows;
	Handler mHandler;
	
	public FgMyFavorite(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		context= getActivity();
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("મનપસંદ");
		
		mHandler = new Handler();
		cd= new ConnectionDetector(getActivity());
		
		View v = inflater.inflate(R.layout.fragment_myfamily, container,false);
		
		listMembers = (ListView)v.findViewById(R.id.listMembers);
		btn_add_family_members=(Button) v.findViewById(R.id.btn_add_family_members);
		btn_add_family_members.setVisibility(View.GONE);
		
		 // Starts empty; onResume fills it once the view exists.
		 rows = new ArrayList<JSONObject>();
		 adp = new RowsArrayAdapter(context, rows);	
		 listMembers.setAdapter(adp);
		
		listMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) 
			{
			try{
				JSONObject data= adp.getItem(position);
                 // Any exception from building the profile is caught below, and then no screen
                 // opens.
                 UserProfile member=new UserProfile(data);

				Intent i=new Intent(context,ViewMemberProfile.class);
				i.putExtra("member", member);
				i.putExtra("familymem","");
					context.startActivity(i);
			}catch(Exception e){e.printStackTrace();}		
			}
		});	
		
		//called when long click on member
		listMembers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View arg1,final int position, long arg3) 
			{
				final DialogInterface.OnClickListener dialogclick = new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	try
				            {
				            	Response_string<String> res_rows = new Response_string<String>() {
									@Override
									public void OnRead_response(String response) 
									{
										JSONObject obj;
										try
										{
											obj = new JSONObject(response);
											if(!obj.isNull(Common.SUCCESS))
											{
												Toast.makeText(context, obj.getString("success"), Toast.LENGTH_SHORT).show();
												// The success response carries the updated favorites
												// under "rows"; storing them before onResume lets
												// the refresh read the list without the removed
												// entry.
												PrefUtils.setFavorite(context, obj.getString("rows"));
												
												onResume();
											}
											else
											{
												Toast.makeText(context, obj.getString("error"), Toast.LENGTH_SHORT).show();
											}
										} 
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								};		
								
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();		
								params.add(new BasicNameValuePair("uid", HomeActivity.objUser.getUid().toString()));
								// fav_uid comes from the row's "uid" key; if that key is missing,
								// a JSONException is caught below and no request is sent.
								params.add(new BasicNameValuePair("fav_uid", rows.get(position).getString("uid")));
								
								if(cd.isConnectingToInternet())
								{
									new RequestMaker(res_rows, params, context).execute(Common.URL_FAV_DEL);			
								}
				            	else
								{
									Toast.makeText(context, "Network error. Couldn't delete member.", Toast.LENGTH_SHORT).show();
								}
				            }
				            catch(Exception e)
				            {
				            	e.printStackTrace();
				            }          
				            break;
		
				        case DialogInterface.BUTTON_NEGATIVE:
				        	//No button clicked
				            break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Remove from favorite?")
				    .setPositiveButton("Yes", dialogclick)
				    .setNegativeButton("No", dialogclick)
				    .show();					    
				
				return true;
			}
		});				
	
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try
		{
			adp.notifyDataSetChanged();
			// If reading fails part way, the exception is printed and rows keeps only the objects
			// added before the failure.
			rows.clear();
			data=PrefUtils.getFavorite(context);	
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				rows.add(obj);
			}
			// This second notify is what shows the refilled rows; the one before the refill runs
			// while the old contents are still there.
			adp.notifyDataSetChanged();
			
		}catch(Exception e){e.printStackTrace();}
	}	
    
 
	RowsArrayAdapter adp;
	/**
	 * Inflates a new row view for each position and reads every field straight from that row's
	 * JSON object.
	 */
	class RowsArrayAdapter extends ArrayAdapter<JSONObject>
    {
        Context context; 
        final List<JSONObject> values;
         
        public RowsArrayAdapter(Context context, List<JSONObject> values) 
        {
            super(context, R.layout.ly_contactus_item, values);
            this.context = context;
            this.values = values;
        }
         
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	LayoutInflater inflater = (LayoutInflater)
        			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ly_contactus_item, parent, false);
            try
            {
                ImageView imgProfilePic = (ImageView) rowView.findViewById(R.id.imgMemPic);
                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                TextView txtMemRelation = (TextView) rowView.findViewById(R.id.txtMemRelation);
                
                final JSONObject row = values.get(position);
              
                // For example, lname "A", fname "B", mname "C" and native_city "D" display as "A B
                // C" followed by "(D)" in blue italics; a missing key throws, and the catch leaves
                // the rest of the row unset.
                txtMemName.setText(Html.fromHtml(row.getString("lname")+" "+ row.getString("fname")+" "+ row.getString("mname")+" <font color='#7AA9FF'><i>("+row.getString("native_city") + ")</i></font>"));
                txtMemRelation.setText(Html.fromHtml(row.getString("mobile1")));
                // The number is the tap target, and the padding spaces its text from any compound
                // drawable.
                txtMemRelation.setCompoundDrawablePadding(10);
                txtMemRelation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						try {
							// ACTION_DIAL opens the dialer with the trimmed number filled in but
							// does not place the call itself.
							Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +row.getString("mobile1").trim()));
							startActivity(callIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
                // last, so a picture the loader refuses leaves the name and number in place
            	Picasso.with(context).load(row.getString("profile_pic")).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgProfilePic);
                 
            }catch(Exception e){e.printStackTrace();}
			return rowView;
        }
        @Override
        public JSONObject getItem(int i)
        {
        	// Returns from values, the same list as rows, so the click handlers get the JSON
        	// object shown at that position.
        	return values.get(i);
        }
    }
	
}
