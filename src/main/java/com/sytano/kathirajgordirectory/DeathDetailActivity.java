/*
 * Shows one death notice, passed in as the JSON string extra "data", filling the text views,
 * loading the photo with Picasso and building a plain-text summary in details. The share menu item
 * draws the scroll view's content into a bitmap and writes it as toshare.png in the external
 * cache. It then offers the image through a FileProvider URI together with the stored share text.
 * ShareImage and getLocalBitmapUri share the loaded photo with the summary text instead, saving it
 * under the pictures directory.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.Logger;
import common.SharedPreferencesClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class DeathDetailActivity extends AppCompatActivity
{
	Context context;
	String data;
	Bundle bundle;
	ImageView imgNews1;
	/**
	 * Null until the extra parses; ShareImage reads it.
	 */
	JSONObject row=null;
	SharedPreferencesClass sharedPreferencesClass;
	/**
	 * Plain-text summary used as the share text by ShareImage; it stays empty if parsing fails.
	 */
	String details="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(getApplication(), Common.MINT_ID);
		context=this;
		sharedPreferencesClass=new SharedPreferencesClass(getApplicationContext());
		if (Common.DISABLE_SCREENSHOT)
		{
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);

		}
		setContentView(R.layout.activity_death_detail);
		getSupportActionBar().show();
		context = this;
		setTitle("અવસાન નોંધ વિગત");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A missing extra makes the parse below fail; the catch absorbs it and the views keep
		// their layout contents.
		data=getIntent().getStringExtra("data");

		TextView txtName,txtAge,txtcity,txtMobile, txtDate, txtguardian,txtDescription,txtnativeplace;



		LinearLayout llNews;

		txtName 	 = (TextView) findViewById(R.id.txtName);
		txtAge		 = (TextView) findViewById(R.id.txtAge);
		txtcity		 = (TextView) findViewById(R.id.txtCity);
		txtDate		 = (TextView) findViewById(R.id.txtDate);
		txtguardian	 = (TextView) findViewById(R.id.txtMember);
		txtMobile						 = (TextView) findViewById(R.id.txtMobile);
		txtDescription						 = (TextView) findViewById(R.id.txtmessage);
		imgNews1						 = (ImageView) findViewById(R.id.imgNews1);
		llNews							 = (LinearLayout) findViewById(R.id.llnews);
		txtnativeplace					 = (TextView) findViewById(R.id.txtnativeplace);
		try {
			row = new JSONObject(data);

			Logger.e("14/10 death details =====> "+row);

			// details reads every field before any view is set, so one missing key, even
			// "message", leaves the whole screen unfilled.
			details = row.getString("name")+"\n" +
					"ઉંમર: "+row.getString("age")+"\n" +
					"શહેર / ગામ: "+row.getString("city")+"\n" +
					"અવસાન તારીખ: "+row.getString("death_date")+"\n" +
					"પરિવારના સભ્ય : "+row.getString("contact_name")+"\n" +
					"મોબાઇલ: "+row.getString("contact_mobile")+"\n" +
					"મૂળ વતન : "+row.getString("native_place")+"\n" +
					"સંદેશ: "+row.getString("message")+"\n"+sharedPreferencesClass.getShare_text_2_Pref();

			Logger.e("25/09 details ===> "+details);

			txtName.setText(row.getString("name"));
			txtAge.setText("ઉંમર: "+row.getString("age"));
			txtcity.setText("શહેર / ગામ: "+row.getString("city"));
			String date  = row.getString("death_date");
			// The date is shown exactly as received, unlike the reordered date in the list.
			txtDate.setText("અવસાન તારીખ: "+date);
			txtguardian.setText("પરિવારના સભ્ય : "+row.getString("contact_name"));
			txtMobile.setText("મોબાઇલ: "+row.getString("contact_mobile"));

			Logger.e("25/09 activity row.getString(\"img\")=====> "+row.getString("img"));

			Picasso.with(context).load(row.getString("img")).into(imgNews1);

			txtnativeplace.setText("મૂળ વતન : "+row.getString("native_place"));

			// The message is followed by a blank line and then the stored share text.
			txtDescription.setText("સંદેશ: "+row.getString("message")+"\n\n"+sharedPreferencesClass.getShare_text_2_Pref());
			imgNews1.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	@Override
	public void onResume()
	{
		super.onResume();


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news_detail, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case R.id.action_share:
				takeScreenShot();
				return true;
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


	private void takeScreenShot() {
		ScrollView obj = (ScrollView) findViewById(R.id.scrollView1);
		// The arguments go in height, width order. The bitmap takes the size of the scroll view's
		// first child, and a zero size makes createBitmap throw.
		Bitmap bitmap = getBitmapFromView(obj, obj.getChildAt(0).getHeight(),
				obj.getChildAt(0).getWidth());

		ShareImageBitmap(bitmap);
	}

	public Bitmap getBitmapFromView(View view, int height, int width) {
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas bgcanvas = new Canvas(bitmap);
		// The background, or white when there is none, is painted first so transparent areas do
		// not come out empty in the PNG.
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(bgcanvas);
		else
			bgcanvas.drawColor(Color.WHITE);
		view.draw(bgcanvas);

		return bitmap;
	}


	private void ShareImageBitmap(Bitmap image) {

		File root = getApplicationContext().getExternalCacheDir();
		// A fixed name, so each share overwrites the previous capture.
		File file = new File(root, "toshare.png");
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			// Nothing is shared when the capture could not be written.
			e.printStackTrace();
			return;
		}

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/*");
		// The authority must match the app's registered FileProvider, and the file must lie in one
		// of its configured paths, or getUriForFile throws IllegalArgumentException.
		Uri imageUri = FileProvider.getUriForFile(this, "com.sytano.kathirajgordirectory.fileprovider", file);
		intent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
		// Lets the receiving app read the content URI without storage permission.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, sharedPreferencesClass.getShare_text_2_Pref());
        try {
            // A failure to start the chooser is ignored, so nothing happens then.
            startActivity(Intent.createChooser(intent, "Share photo"));
        }catch (Exception e) {
        }
	}

	/**
	 * Shares only when the ImageView already holds a bitmap. A null row or a missing key ends in
	 * the catch without sharing.
	 */
	public void ShareImage(ImageView img_share)
	{
		Uri bmpUri = getLocalBitmapUri(img_share);
		if (bmpUri != null) {
			// Construct a ShareIntent with link to image
			try {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// default placeholder images are not attached
				if(!row.getString("img").toLowerCase().contains("default"))
				{
					shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
				}

				// The name is parsed as HTML, so markup in it becomes styled text in the subject.
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(row.getString("name")));
				shareIntent.putExtra(Intent.EXTRA_TEXT, details);

				shareIntent.setType("image/*");
				startActivity(Intent.createChooser(shareIntent, "Share Image"));
			}catch (Exception e){e.printStackTrace();}
		}
	}

	// Returns the URI path to the Bitmap displayed in specified ImageView

	public Uri getLocalBitmapUri(ImageView imageView) {

		// Extract Bitmap from ImageView drawable

		Drawable drawable = imageView.getDrawable();

		Bitmap bmp = null;

		// Only a BitmapDrawable yields a bitmap; any other drawable, such as a placeholder or an
		// empty view, returns null so nothing is shared.
		if (drawable instanceof BitmapDrawable){

			bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

		} else {
			return null;
		}

		Uri bmpUri = null;

		try {

			// Use methods on Context to access package-specific directories on external storage.
			File file =  new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");

			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();

			bmpUri = Uri.fromFile(file);

		} catch (IOException e) {

			e.printStackTrace();

		}

		// Stays null when writing the file fails.
		return bmpUri;

	}

}
