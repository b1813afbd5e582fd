/*
 * Shows the photo albums in a grid and opens the thumbnails of the album the user taps. The grid
 * first shows the album list cached in preferences, then a delayed request to the gallery URL
 * fetches a fresh list; on success respRows stores it and rebuilds the adapter. After the first
 * successful load the flag in PrefUtils cuts the delay to zero and switches the request and its
 * network-error message. The options menu shows the add items only when the add-gallery preference
 * is "1", and both items open FgMyGallery.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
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

public class FgGallery extends Fragment {
	Context context;
	/**
	 * The list behind the adapter; respRows replaces it, so clicks always read the list the grid
	 * shows.
	 */
	List<JSONObject> rows;
	private GridView gridGallery;
	private RequestMakerBg reqCommon;
	private Response_string<String> respRows;
	TextView txtTemp;
	RowsArrayAdapter adp;
	Handler mHandler;
	SharedPreferencesClass sharedPreferencesClass;

	private ConnectionDetector cd;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		cd = new ConnectionDetector(getActivity());
		sharedPreferencesClass = new SharedPreferencesClass(context);

		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery_page_header);
		// Created on the main thread, so the delayed load runs on the main thread too.
		mHandler = new Handler();
		
	    View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

	    // The cached list is shown at once, before any network request.
	    rows = PrefUtils.getGallery(context);
	    adp = new RowsArrayAdapter(context, rows);

		gridGallery = (GridView) rootView.findViewById(R.id.gridGallery);
		// The layout params are cast to MarginLayoutParams, so the grid's parent must supply
		// margin-aware params.
		MarginLayoutParams marginParams = (MarginLayoutParams) gridGallery
				.getLayoutParams();
		marginParams.setMargins(0, 0, 0, 0);
		gridGallery.setLayoutParams(marginParams);
		gridGallery.setAdapter(adp);

		// The JSON key Common.SUCCESS must hold the album array. On success the array is cached,
		// the first-load flag is set and the grid gets a new adapter. Otherwise the server's
		// "error" text is shown as a toast, and the grid keeps the albums it shows.
		respRows = new Response_string<String>() {
			@Override
			public void OnRead_response(String result) {
			    try {
			        JSONObject j = new JSONObject(result);
			        if(!j.isNull(Common.SUCCESS)){
			            
			            // The flag is set before the array is stored, so a later visit loads with
			            // no delay and uses RequestMakerBg.
			            PrefUtils.markFirstTimeGalleryLoaded(context, true);
			            JSONArray array = j.getJSONArray(Common.SUCCESS);
			            PrefUtils.setGallery(context, array.toString());
			            
			            // Reading back from preferences gives the rows field and the adapter the
			            // same freshly parsed list.
			            rows = PrefUtils.getGallery(context);
			            adp = new RowsArrayAdapter(context, rows);
    			        gridGallery.setAdapter(adp);
    					adp.notifyDataSetChanged();

			        } else {
			            Toast.makeText(context, j.getString("error"), Toast.LENGTH_SHORT).show();
			        }
			    } catch (JSONException e) {
			        e.printStackTrace();
			    }
			}
		};
		
		gridGallery.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			 {
			    // Passes the whole album JSON to the thumbnail screen under "galJSON", with "main"
			    // as the tag.
			    JSONObject jo = rows.get(position);
			    Intent intent = new Intent(context, GalleryThumbActivity.class);
				intent.putExtra("tag","main");
				intent.putExtra("galJSON",jo.toString());
				startActivity(intent);
			 }
			 });

		// 500 ms before the first successful load, 0 ms afterwards.
		int _delay = 500;
		if (PrefUtils.isFirstTimeGalleryLoaded(context)) {
			_delay = 0;
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// the screen may have been left during the delay
				if (isAdded())
					loadGallery();
			}
		}, _delay);
		setHasOptionsMenu(true);
		return rootView;
	}
	
	void loadGallery(){
	    
	    // With no saved profile the request sends an empty uid.
	    UserProfile userProfile = PrefUtils.getUserDetails(context);
	    String uid = "";
	    if(userProfile != null){
	        uid = userProfile.getUid().toString();
	    }

	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", uid));

	    // After a successful load the request goes through RequestMakerBg and a missing network
	    // shows a toast; before that RequestMaker is used and a dialog is shown.
	    if (PrefUtils.isFirstTimeGalleryLoaded(context)) {
	        if (cd.isConnectingToInternet()) {
	            reqCommon = new RequestMakerBg(respRows, nameValuePairs, context);
	            reqCommon.execute(Common.URL_GALLERY);
	        } else {
	            Toast.makeText(context, "Network error. Couldn't load gallery.", Toast.LENGTH_SHORT).show();
	        }
	    } else {
	        if (cd.isConnectingToInternet()) {
	            RequestMaker req = new RequestMaker(respRows, nameValuePairs, context);
	            req.execute(Common.URL_GALLERY);
	        } else {
				AlertMessage alert = new AlertMessage(context);
				alert.showCustomDialogAlert(
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.errorNetwork));

			}
	    }
	    
	}
	
	private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
		Context context;
		final List<JSONObject> values;

		public RowsArrayAdapter(Context context, List<JSONObject> objects) {
			// The list is kept in values so getView reads the same list that ArrayAdapter counts.
			super(context, R.layout.ly_gallery, objects);
			this.context = context;
			this.values = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = new View(context);
			try {
				rowView = inflater.inflate(R.layout.ly_gallery, parent, false);
				TextView txtGalName = (TextView) rowView.findViewById(R.id.txtGalName);
				ImageView imgGalCover = (ImageView) rowView.findViewById(R.id.imgGalCover);
				JSONObject j = values.get(position);
				txtGalName.setText(j.getString("gal_name"));

				if(!j.getString("gal_cover").contains("gallery-default.jpg")) { //load the cover only when it is not the default image
					// Covers that fail to load fall back to the default gallery drawable.
					Picasso.with(context)
							.load(j.getString("gal_cover"))
							.error(R.drawable.gallery_default)
							.placeholder(R.anim.loader_animation)
							.into(imgGalCover);
				}
			}catch (Exception ex){}

			// If inflating or reading the JSON throws, the row that was reached is returned, which
			// may be the empty View.
			return rowView;
		}
	}

		@Override
		public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		}
		
		@Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			// Clearing first keeps only this fragment's items in the menu.
			menu.clear();
	        inflater.inflate(R.menu.add_dathnews, menu);
			// Compared ignoring case, so only the value "1" shows the two add items.
			if(sharedPreferencesClass.getAdd_gallery_Pref().equalsIgnoreCase("1")){
				menu.findItem(R.id.menu_add).setVisible(true);
				menu.findItem(R.id.menu_add).setTitle("આલ્બમ");
				menu.findItem(R.id.menu_addnews).setVisible(true);
			}else{
				menu.findItem(R.id.menu_add).setVisible(false);
				menu.findItem(R.id.menu_addnews).setVisible(false);
			}
	        super.onCreateOptionsMenu(menu, inflater);
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle presses on the action bar items
			int i = item.getItemId();
			// Both add items open FgMyGallery in the content frame under the "galleryadd" back
			// stack entry, so Back returns to this grid.
			if (i == R.id.menu_addnews) {
				FgMyGallery gal = new FgMyGallery();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.content_frame, gal);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack("galleryadd");
				transaction.commit();
				return true;

			} else if (i == R.id.menu_add) {
				FgMyGallery gal = new FgMyGallery();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.content_frame, gal);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack("galleryadd");
				transaction.commit();
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}

	    }

	@Override
	public void onResume() {
		super.onResume();
	}

}
