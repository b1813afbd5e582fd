/*
 * Displays one passenger's profile from a JSON string passed in the intent extra player: name with
 * native place, pass number, coach and bus seats, address, photo, and call and message buttons
 * when a mobile number may be shown. A single click listener dispatches on view id for the photo,
 * call, message and schedule actions. The schedule is a local HTML asset in a WebView that
 * receives the passenger JSON through a JavaScript interface named Android. Showing the schedule
 * changes the title, and back hides it again before leaving the screen. The photo dialog can write
 * the displayed image to external storage as a JPEG.
 */
package com.sytano.kathirajgordirectory;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.JavaScriptInterface;
import common.RequestMakerBg;
import common.Response_string;
import common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import lib.AlertMessage;
import lib.PrefUtils;
import lib.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ViewPlayerProfile extends AppCompatActivity {

	Context context = this;
	ConnectionDetector cd;
	RoundImageView img;
	JSONObject user;
	Button btnCall, btnPSchedule;
	ImageButton btnMessage;
	RequestMakerBg reqBg;
	Response_string<String> resp;
	AlertMessage alertD;
	Utils utils;
	RelativeLayout relSchedule;
	WebView webSchedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The crash-reporting session is started before any other setup.
		Mint.initAndStartSession(getApplication(), Common.MINT_ID);
		// FLAG_SECURE blocks screenshots and screen recording of this window while the common
		// switch is on.
		if (Common.DISABLE_SCREENSHOT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		cd = new ConnectionDetector(context);
		alertD = new AlertMessage(context);
		utils = new Utils(context);
		setContentView(R.layout.activity_view_player_profile);
		webSchedule = (WebView) findViewById(R.id.webSchedule);
		relSchedule = (RelativeLayout) findViewById(R.id.lySchedule);
		btnPSchedule = (Button) findViewById(R.id.btnPSchedule);

		try {
			// The extra must be a String holding JSON; a string that is not valid JSON throws
			// JSONException, which skips all view setup below and is only logged.
			user = new JSONObject((String) getIntent().getSerializableExtra("player"));
			if (user == null) finish();
			else {
				// A title extra overrides the default title, which is the passenger's full name.
				if (getIntent().getExtras().containsKey("title"))
					getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));
				else getSupportActionBar().setTitle(user.getString("full_name"));

				img = (RoundImageView) findViewById(R.id.imgProfilePic);
				Picasso.with(this).load(user.getString("profile_pic"))
						.into(img);

				// The native place is added as light-grey italic HTML after the name.
				String PName = user.getString("full_name") + " <font color='#F0F0F0'><i>(" + user.getString("native") + ")</i></font>";
				((TextView) findViewById(R.id.txtPName))
						.setText(Html.fromHtml(PName));
				((TextView) findViewById(R.id.txtPUID)).setText("Pass. No.: "
						+ user.getString("p_no"));
				((TextView) findViewById(R.id.txtCoach)).setText("Coach: "
						+ user.getString("coach_no") + "-"
						+ user.getString("seat_no"));
				((TextView) findViewById(R.id.txtSeat)).setText("Bus: "
						+ user.getString("bus_number") + " - "
						+ user.getString("bus_seat_no"));
				// Mob stays empty when gender is "0" or the mobile is blank, which hides both
				// contact buttons below; the same gender check leaves out the residence phone.
				String Mob = "";
				if (!user.getString("gender").equals("0") &&
						!user.getString("mobile").trim().isEmpty()) {
					Mob = user.getString("mobile");
				}

				if (!user.getString("res_address").equals("")) {
					String address = "<b>Address:</b> " + user.getString("res_address");
					if (!user.getString("gender").equals("0") &&
							!user.getString("res_contact").equals("")) {
						address += " <br/><b>Ph: " + user.getString("res_contact") + "</b>";
					}
					((TextView) findViewById(R.id.txtAddress))
							.setText(Html.fromHtml(address));
				}

				// SMS and Call button
				btnMessage = (ImageButton) findViewById(R.id.btnMessage);
				btnCall = (Button) findViewById(R.id.btnCall);
				// The literal text "NULL" is also treated as having no number.
				if (!Mob.equals("") && !Mob.equals("NULL")) {
					btnCall.setVisibility(Button.VISIBLE);
					btnMessage.setVisibility(Button.VISIBLE);
					btnCall.setText(Mob);
				} else {
					btnCall.setVisibility(Button.INVISIBLE);
					btnMessage.setVisibility(Button.INVISIBLE);
				}
				// One listener serves every button, and the view id picks the action; a JSON error
				// inside any branch is logged and the tap does nothing.
				View.OnClickListener clkList = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							switch (v.getId()) {
								case R.id.imgProfilePic:
									loadPhoto(user.getString("profile_pic"));
									break;

								// ACTION_DIAL only opens the dialer with the number filled in; no
								// call is placed.
								case R.id.btnCall:
									Intent callintent = new Intent(
											Intent.ACTION_DIAL, Uri.parse("tel:"
											+ user.getString("mobile").trim()));
									startActivity(callintent);
									break;

								case R.id.btnMessage:
									try {
										// Prefixes the country code 91 and removes every "+"
										// before building the wa.me link, so a ten-digit number
										// becomes twelve digits; if no app can open the link, a
										// toast reports the failure.
										String number = "91" + user.getString("mobile").trim();
										number = number.replace("+", "");

										Uri uri = Uri.parse("https://wa.me/" + number);

										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);

									} catch (Exception ex) {
										try {
											Toast.makeText(context,
													"Failed to send message",
													Toast.LENGTH_SHORT).show();
										} catch (Exception ex2) {
											ex2.printStackTrace();
										}
									}
									break;

								case R.id.btnSMS:
									try {
										Uri uri = Uri.parse("smsto:"
												+ user.getString("mobile").trim());
										Intent intent = new Intent(
												Intent.ACTION_SENDTO, uri);
										startActivity(intent);
									} catch (Exception ex) {
									}
									break;

								// Shows the schedule overlay and changes the title; onBackPressed
								// undoes both.
								case R.id.btnPSchedule:
									relSchedule.setVisibility(RelativeLayout.VISIBLE);
									getSupportActionBar().setTitle("Schedule of "
											+ user.getString("full_name"));
									break;

							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};

				img.setOnClickListener(clkList);

				btnCall.setOnClickListener(clkList);
				btnMessage.setOnClickListener(clkList);
				btnPSchedule.setOnClickListener(clkList);

				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// JavaScript must be on for the asset page to call the Android interface registered below.
		webSchedule.getSettings().setJavaScriptEnabled(true);
		webSchedule.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		setUpWebViewDefaults(webSchedule);

		// The page script reaches the passenger JSON text through the object named Android.
		webSchedule.addJavascriptInterface(new JavaScriptInterface(context, user.toString()), "Android");

		webSchedule.loadUrl("file:///android_asset/passenger_schedule.html");

		// Long clicks are consumed so that the WebView's text-selection action does not start.
		webSchedule.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webSchedule.setLongClickable(false);
	}

	/**
	 * Fits the page to the screen width and allows pinch zoom without the on-screen zoom buttons.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setUpWebViewDefaults(WebView webView) {
		WebSettings settings = webView.getSettings();

		// Enable Javascript
		settings.setJavaScriptEnabled(true);

		// Use WideViewport and Zoom out if there is no viewport defined
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// Enable pinch to zoom without the zoom buttons
		settings.setBuiltInZoomControls(true);

		// setDisplayZoomControls exists only above Honeycomb, so older versions skip it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Hide the on-screen zoom controls
			settings.setDisplayZoomControls(false);
		}
	}

	/**
	 * Wraps the base context so that Calligraphy can apply its fonts to the views in this screen.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			// Builds the PDF link from a token made from the stored user's uid and opens it in
			// whatever app handles viewing that URL; after the break, the call still goes on to
			// the superclass.
			case R.id.action_download_profile:

				UserProfile objUser = PrefUtils.getUserDetails(context);
				String uId = "";
				if (objUser != null) {
					uId = objUser.getUid().toString();
				}
				String token = Common.generateToken(objUser.getUid());
				String url = Common.URL_DOWNLOAD_PROFILE + token + ".pdf";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// When the schedule is open, back closes it and restores the name title instead of leaving
		// the screen.
		if (relSchedule.getVisibility() == RelativeLayout.VISIBLE) {
			relSchedule.setVisibility(RelativeLayout.GONE);
			try {
				getSupportActionBar().setTitle(user.getString("full_name"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Shows the image at img_url in a dialog, with an error picture if loading fails and a spinner
	 * placeholder while it loads.
	 */
	private void loadPhoto(String img_url) {
		AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_image,
				(ViewGroup) findViewById(R.id.layout_root));
		final ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
		Picasso.with(context).load(img_url).error(R.drawable.error_pic)
				.placeholder(R.drawable.progress_animation).into(image);

		imageDialog.setView(layout);
		imageDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		imageDialog.setNeutralButton("Save Photo", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes into a Sample-Photos folder on external storage under a random name from
				// Image-0 to Image-9999.jpg. An existing file with that name is deleted first, so
				// a repeated number overwrites the earlier photo. The bitmap comes from the
				// ImageView's drawing cache, so whatever the view shows at that moment is saved,
				// and errors are only logged.
				final String dirPath = Environment.getExternalStorageDirectory().toString();
				File fileDir = new File(dirPath + "/Sample-Photos");
				fileDir.mkdirs();
				Random generator = new Random();
				int n = 10000;
				n = generator.nextInt(n);
				String imgname = "Image-" + n + ".jpg";
				File file = new File(fileDir, imgname);
				if (file.exists())
					file.delete();
				try {
					image.buildDrawingCache();
					Bitmap bm = image.getDrawingCache();
					FileOutputStream out = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
					Toast.makeText(context, "Photo saved to " + dirPath + "/Sample-Photos/" + imgname, Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		imageDialog.create();
		imageDialog.show();
	}

	/**
	 * Returns true without inflating any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
