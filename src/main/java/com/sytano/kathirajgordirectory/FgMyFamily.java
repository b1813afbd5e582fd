/*
 * Shows the signed-in user's family members in a list. It first uses the copy kept by PrefUtils,
 * then, half a second after each resume, the server's list for the user's uid, which replaces both
 * the stored copy and the adapter. When the is-main preference is "1", tapping a row opens
 * FamilyMemberManageActivity in update mode for that member, and a long press asks to delete the
 * member on the server and then reloads. In that case the add menu item is also shown. The add
 * button opens the same activity in add mode for every user. rows, adp and listMembers are shared
 * by onCreateView, the response callback and the adapter, so onCreateView must run before
 * loadSync.
 */
package com.sytano.kathirajgordirectory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgMyFamily  extends Fragment
{	
	DatabaseHelper db;
	Context context;
	UserProfile obj;
	
	Button btn_add_family_members;
	
	/**
	 * Callback for the member-list request; it is only assigned in onCreateView, so loadSync
	 * depends on the view having been created first.
	 */
	private Response_string<String> respRows;
	private ConnectionDetector cd;
	private RequestMakerBg reqCommon;
	
	ListView listMembers;
	/**
	 * Current member list; each server response replaces it with a new list rather than changing
	 * it in place, and the long-press delete reads members from it by position.
	 */
	List<UserProfile> rows;
	/**
	 * Created on the main thread in onCreateView; it holds the delayed reload that onResume posts
	 * and onPause removes.
	 */
	Handler mHandler;
	SharedPreferencesClass sharedPreferencesClass;
	
	public FgMyFamily(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		context= getActivity();
		
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("પરિવારના સદસ્યો");
		
		mHandler = new Handler();
		cd= new ConnectionDetector(getActivity());
		sharedPreferencesClass=new SharedPreferencesClass(context);
		Logger.e("09/05 get uid "+HomeActivity.objUser.getUid().toString());
		View v = inflater.inflate(R.layout.fragment_myfamily, container,false);
		
		listMembers = (ListView)v.findViewById(R.id.listMembers);
		btn_add_family_members=(Button) v.findViewById(R.id.btn_add_family_members);
		btn_add_family_members.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(context,FamilyMemberManageActivity.class);
				i.putExtra("activity_type", "add");
				context.startActivity(i);
			}
		});
		// Shows the stored list at once, so the screen has content while the server request is
		// still pending.
		rows = PrefUtils.getFamily(context);
		adp = new RowsArrayAdapter(context, rows);	
		listMembers.setAdapter(adp);
		//if user is main user than it is able to manage its family mem
		if(sharedPreferencesClass.getIs_main_pref().equalsIgnoreCase("1"))
		{
		// Only main users get this listener; for other users, tapping a row does nothing.
		listMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//Trigerred when user click edit
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) 
			{
				try
				{
					// The adapter item is the UserProfile itself, and it is passed whole as the
					// "member" extra so the manage screen can edit it.
					UserProfile row = (UserProfile) adapterView.getItemAtPosition(position);
	           		Intent i=new Intent(context,FamilyMemberManageActivity.class);
	           		i.putExtra("activity_type", "update");
	           		i.putExtra("member",row);
	           		context.startActivity(i);
				}
				catch(Exception e)			
				{
					e.printStackTrace();
				}	
			}
		});	
		}
		if(sharedPreferencesClass.getIs_main_pref().equalsIgnoreCase("1"))
		{
		//called when long click on member
		listMembers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View arg1,int position, long arg3) 
			{
				// Runs only once the user answers the dialog; Yes sends the delete request and No
				// does nothing.
				final DialogInterface.OnClickListener dialogclick = new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	try
				            {
				            	Response_string<String> res_rows = new Response_string<String>() {
									
									@Override
									public void OnRead_response(String response) {
										JSONObject obj;
										try {
											obj = new JSONObject(response);
											if(!obj.isNull(Common.SUCCESS)){
												Toast.makeText(context, obj.getString("success"), Toast.LENGTH_SHORT).show();
												// Calling onResume posts the delayed loadSync, so
												// the list is fetched again without the deleted
												// member.
												onResume();
												
											}else{
												Toast.makeText(context, obj.getString("error"), Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};				
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();		
								// The member's uid is read from rows by the pressed position when
								// Yes is tapped, not when the dialog opened, and it is sent
								// together with the owner's uid.
								params.add(new BasicNameValuePair("parent_uid", HomeActivity.objUser.getUid().toString()));
								params.add(new BasicNameValuePair("uid", rows.get(position).getUid().toString()));
								Logger.e("09/05 URL_MEMBER_DEL ====> "+params);
								if(cd.isConnectingToInternet())
								{
									new RequestMaker(res_rows, params, context).execute(Common.URL_MEMBER_DEL);			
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
				builder.setMessage("Delete Member?")
				    .setPositiveButton("Yes", dialogclick)
				    .setNegativeButton("No", dialogclick)
				    .show();					    
				
				// Returning true consumes the long press, so the tap listener does not also fire
				// for the same gesture.
				return true;
			}
		});				
		}
		cd = new ConnectionDetector(context);
		respRows = new Response_string<String>() 
        { 	
			@Override 
			public void OnRead_response(String response)
		 	{ 	
				Logger.e("10/07 my family members result ======> "+response);	
				
				JSONObject obj = null;
				try 
				{
						obj = new JSONObject(response);
						// On success the Common.SUCCESS key holds the member array; otherwise the
						// "error" string is shown and the current list stays as it is.
						if(!obj.isNull(Common.SUCCESS)){
							JSONArray jsonArray=obj.getJSONArray(Common.SUCCESS);
							if(jsonArray.length()>0){
								// A non-empty list sets the add-fill-family-members preference to
								// "0"; an empty array leaves that preference unchanged but still
								// overwrites the stored list.
								sharedPreferencesClass.setAdd_fill_family_members_Pref("0");
							}
							
							// Saving first and reading back through PrefUtils gives rows the same
							// form as the startup list in onCreateView.
							PrefUtils.setFamily(context, jsonArray.toString());
							rows = PrefUtils.getFamily(context);
						
							// A new adapter is needed because rows now refers to a new list
							// object, and the old adapter still holds the previous one.
							adp = new RowsArrayAdapter(context, rows);	
							listMembers.setAdapter(adp);
							adp.notifyDataSetChanged();
						}
						else{
							Toast.makeText(context, obj.getString("error"), Toast.LENGTH_SHORT).show();
						}
						
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
		 	}
     	};				
		setHasOptionsMenu(true);
		return v;
	}
		
	/**
	 * Posts the user's uid to URL_MEMBERS with respRows as the callback; with no connection it
	 * shows a toast and leaves the current list untouched.
	 */
	void loadSync(){
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();				
		
		
		params.add(new BasicNameValuePair("uid", HomeActivity.objUser.getUid()+""));
		Logger.e("13/05 my family param" + params);
		if(cd.isConnectingToInternet())
		{
			reqCommon=new RequestMakerBg(respRows, params, context);
			reqCommon.execute(Common.URL_MEMBERS);	
		}
		else
		{
			Toast.makeText(context, "Network error. Couldn't refresh member list.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResume() {
               // Each resume posts one reload after 500 ms, and onPause drops it if the fragment
               // leaves before then.
               mHandler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                       loadSync();
                    }
                }, 500);
		super.onResume();
	}	

	@Override
	public void onPause() {
		// A reload still waiting is dropped; onResume posts it again.
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}
	    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	  
        // Clearing first leaves only the items from R.menu.family, even if other items were
        // already added to the menu.
        menu.clear();
        inflater.inflate(R.menu.family, menu);
        //is_main_pref == 1 means user is the main user in his family
        if(sharedPreferencesClass.getIs_main_pref().equalsIgnoreCase("1"))
        {
        	menu.findItem(R.id.action_newMember).setVisible(true);        	
        }
        else
        {
        	menu.findItem(R.id.action_newMember).setVisible(false);        	
        }        

        super.onCreateOptionsMenu(menu, inflater);
    }
    
    
    //adds new family member
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	// Same add-mode launch as the add button; every other item falls through to the default
    	// handling.
    	if(item.getItemId()==R.id.action_newMember){    		    		
    		Intent i=new Intent(context,FamilyMemberManageActivity.class);
    		i.putExtra("activity_type", "add");
	   		context.startActivity(i);
    	}
    	return super.onOptionsItemSelected(item);
    }
    
//===========Adapter=========================================================================    
	RowsArrayAdapter adp;
	/**
	 * Inflates a new row for every position without reusing convertView, and checks the is-main
	 * preference for each row to show or hide the relation line.
	 */
	private class RowsArrayAdapter extends ArrayAdapter<UserProfile>
    {
        Context context; 
        final List<UserProfile> values;
         
        public RowsArrayAdapter(Context context, List<UserProfile> values) 
        {
            super(context, R.layout.ly_member_item, values);
            this.context = context;
            this.values = values;
        }
         
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	LayoutInflater inflater = (LayoutInflater)
        			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ly_member_item, parent, false);
            try
            {
                ImageView imgProfilePic = (ImageView) rowView.findViewById(R.id.imgMemPic);
                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                TextView txtMemRelation = (TextView) rowView.findViewById(R.id.txtMemRelation);
                //is_main_pref == 1 means user is the main user in his family
                if(sharedPreferencesClass.getIs_main_pref().equalsIgnoreCase("1"))
                {
                	txtMemRelation.setVisibility(View.VISIBLE);
                }
                else
                {
                	txtMemRelation.setVisibility(View.GONE);
                }   
                 
                UserProfile row = values.get(position);
                
              
            	// Picasso shows the progress animation while loading and error_pic if the picture
            	// cannot be loaded.
            	Picasso.with(context).load(row.getProfilePic()).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgProfilePic);
                
                // The last name comes first; for example, lname "A" and fname "B" display as "A
                // B".
                txtMemName.setText(row.getLname()+" "+ row.getFname());
                // Html.fromHtml renders the bold label, and the relationship value is inserted
                // into the markup as it is.
                txtMemRelation.setText(Html.fromHtml("<b>Relation:</b> "+ row.getRelationship()));
                TextView txtMemRegNo = (TextView) rowView.findViewById(R.id.txtMemRegNo);
                txtMemRegNo.setText(Html.fromHtml("<b>Reg. No.:</b> "+ row.getRegNo()));
                 
            }catch(Exception e){e.printStackTrace();}
            return rowView;
        }
    }//==END Adapter		
}//==END CLASS
