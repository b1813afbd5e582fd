package com.sytano.kathirajgordirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.SharedPreferencesClass;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.ProgressHUD;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a gallery album, or edits one when the "edit" argument is "yes" and "value" holds the album
 * JSON.
 */
public class FgGalleryAdd extends Fragment{

	SharedPreferencesClass sharedPreferencesClass;
	private ConnectionDetector cd;
	Context context;
	private ProgressHUD progress;

	//textview
	TextView txtTemp;

	//edittext 
	EditText ettitle,et_body;

	//imageview
	ImageView iv_image1;


	//button 
	Button btnsavegroup;

	//String
	String str_ettitle,str_et_body;
	final int PIC_CROP = 3;
	final int PICK_IMAGE_REQUEST = 2;
	private Bitmap	bitmapgallery;
	private Uri picUri;
	String image = "";
	String edit_tag = "";
	String jsondetailsString = "";
	JSONObject jsonObjectdetails = null;

	/**
	 * The picker result is matched on this request code in onActivityResult.
	 */
	final int REQUEST_CODE_CHOOSE = 5511;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		cd = new ConnectionDetector(getActivity());
		sharedPreferencesClass = new SharedPreferencesClass(context);
		
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("ગેલેરી આલ્બમ ઉમેરો");
		View   v=inflater.inflate(R.layout.fragment_add_gallery,container,false);


		//get values from Bundle
		edit_tag = getArguments().getString("edit","");
		jsondetailsString = getArguments().getString("value","");

		// jsonObjectdetails stays null unless both "edit" and "value" are non-empty and "value"
		// parses as JSON. The edit UI and the edit request both read it.
		if((!edit_tag.equalsIgnoreCase("") || edit_tag.length()!=0)
				&& (!jsondetailsString.equalsIgnoreCase("") || jsondetailsString.length()!=0)){
			
			//change the JSON string to JSONObject
			try {
				jsonObjectdetails = new JSONObject(jsondetailsString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//imageview
		iv_image1 = (ImageView)v.findViewById(R.id.iv_image1);

		//on image view click OnClickListener
		iv_image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setPermissionForImage();
			}
		});

		//edit text
		ettitle  = (EditText)v.findViewById(R.id.ettitle);
		et_body= (EditText)v.findViewById(R.id.et_body);

		//button
		btnsavegroup = (Button)v.findViewById(R.id.btnsavegroup);

		// Any edit tag other than "yes", including an empty one, sends the add request.
		btnsavegroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//call the Validation method.
				if(Validation()){

					//check the internet connection
					if(cd.isConnectingToInternet()){

						//check the call edit or save
						if(edit_tag.equalsIgnoreCase("yes")){

							//call AsyncTask class
							new EditGalleryAlbumWebService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							//call AsyncTask class
							new AddGalleryAlbumWebService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}else{
						//show the toast message
						Toast.makeText(context, Common.InternetConnection, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		//change the UI for edit album
		if(edit_tag.equalsIgnoreCase("yes")){

			//set the value's
			Picasso.with(context).load(jsonObjectdetails.optString("gal_cover")).error(R.drawable.gallery_default).placeholder(R.anim.loader_animation).into(iv_image1);
			// optString returns "" for a missing key, so absent fields leave the inputs empty.
			ettitle.setText(jsonObjectdetails.optString("gal_name"));
			et_body.setText(jsonObjectdetails.optString("gal_description"));
		}
		return v;
	}

	//check the permissions, then open the image picker
	private void setPermissionForImage() {
		//assign the permission
		String[] PERMISSIONS_PROFILE = {
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.CAMERA
		};

		//check the permission is available or not
		if(!Common.hasPermissions_profile(context, PERMISSIONS_PROFILE))
		{
			// This only requests the permissions and never opens the picker. The picker opens only
			// on a tap made once all three are already granted.
			ActivityCompat.requestPermissions((Activity)context, PERMISSIONS_PROFILE, 1);
		}
		else
		{
			//Matisse imageSelector
			pickImage();
		}
	}

	void pickImage() {

		// The capture authority must match a FileProvider declared for this app, or camera capture
		// fails. Errors while opening the picker are only logged.
		try {
			//call the Matisse Gallery
			Matisse.from(this)
					.choose(MimeType.ofImage())
					.countable(true)
					.maxSelectable(1)
					.showPreview(false)
					.imageEngine(new PicassoEngine())
					.theme(R.style.Matisse_Dracula)
					.capture(true)
					.captureStrategy(new CaptureStrategy(true, "com.sytano.kathirajgordirectory.fileprovider", "Camera"))
					.forResult(REQUEST_CODE_CHOOSE);	// REQUEST_CODE_CHOOSE is 5511

			//onActivityResult() function will be call
		} catch (Exception e) {
			Logger.e("EXP");
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are only logged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE) {

				Logger.e("Matisse result");
				List<Uri> mSelected = Matisse.obtainResult(data);
				Logger.e("Matisse - mSelected: " + mSelected);
				// Only the first URI is used, since the picker allows one selection.
				picUri = mSelected.get(0);

				//SAVE IMAGE TO EXTERNAL STORAGE
				picUri = Common.saveImageAndGetUri(context, picUri);

				//fall back to the original uri if saving failed
				if (picUri == null) {
					Logger.e("PicURI is NULL");
					// If saving a copy fails, the picked URI is cropped directly.
					picUri = mSelected.get(0);
				}

				//IMAGE CROP
				Common.performCrop(getContext(), this, picUri);

			}  else {
				// Crop results come back under UCrop.REQUEST_CROP, and the cropped file path is read
				// through UCrop.getOutput.
				if(requestCode == UCrop.REQUEST_CROP){
					//Perform Crop Result
					final Uri resultUri = UCrop.getOutput(data);
					Logger.e("RESULT URI: "+resultUri);

					File f = new File(resultUri.getPath());
					// The decoded crop is the only image Validation encodes. A cancelled or failed
					// result leaves the previous bitmap in place.
					bitmapgallery = BitmapFactory.decodeFile(f.getAbsolutePath());

					iv_image1.setImageBitmap(bitmapgallery);

				}
			}
			return;
		}  else {
			Logger.e("RESULT NOT OK");
		}
	}




	//Validation
	private boolean Validation() {

		// Add mode (edit tag not "yes") needs a picked bitmap. Any tag other than "no" re-encodes
		// a picked bitmap, so with an empty tag both blocks run. In edit mode with no new pick,
		// image keeps its earlier value, at first "", and that is sent as gal_cover.
		boolean valid = true;

		//convert in string
		str_ettitle = ettitle.getText().toString();
		str_et_body = et_body.getText().toString();

		//check edit or save
		if(!edit_tag.equalsIgnoreCase("yes")){

			//check the validation
			if(bitmapgallery==null){
				//show the toast message
				Toast.makeText(context, "છબી પસંદ કરો", Toast.LENGTH_SHORT).show();
				valid = false;
			}else{
				//convert image to string
				image = getStringImage(bitmapgallery);
			}
		}

		//check edit or save
		if(!edit_tag.equalsIgnoreCase("no")){

			//convert image to string, if one was picked
			if(bitmapgallery!=null){
				image = getStringImage(bitmapgallery);
			}
		}

		//check the ettitle validation
		if(str_ettitle.equalsIgnoreCase("")){
			ettitle.setError("કૃપા કરી શીર્ષક દાખલ કરો");
			valid = false;
		}
		return valid;
	}

	//convert image to string  Base64
	public String getStringImage(Bitmap bmp){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100, then Base64, which grows the data by 4/3: a 300 KB JPEG becomes
		// about 400 KB of text. Base64.DEFAULT also adds line breaks, which the form encoding
		// escapes.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		return encodedImage;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	//Add Gallery Album 
	class AddGalleryAlbumWebService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//show the ProgressHUD
			progress = ProgressHUD.show(context, "Loading", true, false, null);

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpclient = null ;
			HttpResponse response = null ;
			String result = "";

			httpclient = new DefaultHttpClient(new BasicHttpParams());
			HttpPost httpPost = new HttpPost(Common.URL_ManageAddGallery);

			String auth = Common.EncodedString();

			//set the Header info
			httpPost.setHeader("Content-type",
					"application/x-www-form-urlencoded");
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("AuthToken", auth);

			//create NameValuePair list to store values
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			//create system date
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());
			// Uses the device's default time zone, so the date is the local calendar day.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(c.getTime());

			//add the list values
			nameValuePairs.add(new BasicNameValuePair("uid", sharedPreferencesClass.getU_id_Pref()));
			nameValuePairs.add(new BasicNameValuePair("date", formattedDate));
			nameValuePairs.add(new BasicNameValuePair("gal_name", str_ettitle));
			nameValuePairs.add(new BasicNameValuePair("gal_description", str_et_body));
			nameValuePairs.add(new BasicNameValuePair("gal_cover", image));
			try {

				//set the list items.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Early dismissals here are followed by another dismiss in onPostExecute.
				progress.dismiss();
			}

			try {
				//Execute and get the response.
				response = httpclient.execute(httpPost);
			} catch (IOException e) {
				e.printStackTrace();
				progress.dismiss();
			}
			// If execute threw, response is still null here, so this block throws too and result
			// stays "". onPostExecute then fails to parse "" and shows no toast.
			try {

				response.getEntity();
				//store the response data
				result = readResponse(response);

			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			//dismiss the ProgressHUD
			progress.dismiss();

			try {

				//change the string response to JSON Object
				JSONObject json = new JSONObject(result);

				//store the values
				String str_success = json.optString("success");
				String str_total_count= json.optString("gal_id");

				// A non-empty "success" value means the call worked. It is shown as the toast, and
				// the fragment is popped only if there is a back stack entry to return to.
				// Otherwise the "error" value is shown.
				if(!str_success.equalsIgnoreCase("") || str_success.length()!=0){

					//show the toast message
					Toast.makeText(context, str_success, Toast.LENGTH_SHORT).show();
					//check list count
					if(getFragmentManager().getBackStackEntryCount() > 0){
						//go back to the previous fragment
						getFragmentManager().popBackStack();
					}
				}else{

					//store the error message						
					String str_error= json.optString("error");

					//show the toast message
					Toast.makeText(context, str_error, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Lines are joined without separators, which is harmless for a JSON body. Any exception
	 * discards what was read and returns "".
	 */
	public String readResponse(HttpResponse res) {
		InputStream is=null;
		String return_text="";
		try {
			is=res.getEntity().getContent(); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb=new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return_text=sb.toString();
		} catch (Exception e) { }
		return return_text;
	}

	//Edit Gallery Album 
	class EditGalleryAlbumWebService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//show the ProgressHUD
			progress = ProgressHUD.show(context, "Loading", true, false, null);

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpclient = null ;
			HttpResponse response = null ;
			String result = "";

			httpclient = new DefaultHttpClient(new BasicHttpParams());
			HttpPost httpPost = new HttpPost(Common.URL_Edit_Gallery_Album);

			String auth = Common.EncodedString();

			//set the Header info
			httpPost.setHeader("Content-type",
					"application/x-www-form-urlencoded");
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("AuthToken", auth);

			//create NameValuePair list to store values
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			//create System date
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(c.getTime());

			//add the list values
			nameValuePairs.add(new BasicNameValuePair("uid", sharedPreferencesClass.getU_id_Pref()));
			// gal_id comes from the album JSON passed in the arguments, so this request needs
			// edit-mode arguments.
			nameValuePairs.add(new BasicNameValuePair("gal_id", jsonObjectdetails.optString("gal_id")));
			nameValuePairs.add(new BasicNameValuePair("date",formattedDate));
			nameValuePairs.add(new BasicNameValuePair("gal_name", str_ettitle));
			nameValuePairs.add(new BasicNameValuePair("gal_description", str_et_body));
			nameValuePairs.add(new BasicNameValuePair("gal_cover", image));

			try {

				//set the list items.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				progress.dismiss();
			}

			try {
				//Execute the request
				response = httpclient.execute(httpPost);
			} catch (IOException e) {
				e.printStackTrace();
				progress.dismiss();
			}
			try {

				//get the response
				response.getEntity();
				result = readResponse(response);


			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			//dismiss the ProgressHUD
			progress.dismiss();

			try {

				//change the String response to JSON Object.
				JSONObject json = new JSONObject(result);

				//get the values
				String str_success = json.optString("success");
				String str_total_count= json.optString("gal_id");


				// Same success rule as the add request: a non-empty "success" is shown and pops
				// the back stack when possible, otherwise "error" is shown.
				if(!str_success.equalsIgnoreCase("") || str_success.length()!=0){


					Toast.makeText(context, str_success, Toast.LENGTH_SHORT).show();

					//check the count
					if(getFragmentManager().getBackStackEntryCount() > 0){
						//go back to the previous fragment
						getFragmentManager().popBackStack();
					}
				}else{

					//store the error message
					String str_error= json.optString("error");

					//show the toast message
					Toast.makeText(context, str_error, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
