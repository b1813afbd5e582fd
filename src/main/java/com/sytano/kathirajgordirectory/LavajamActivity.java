/*
 * Shows a booking form with name, address, city, mobile, a photo and an optional plan choice, for
 * the user held in HomeActivity.objUser. On open it sends a "get" request with that user's uid,
 * and respRows fills the header, HTML footer, photo view and fields from the reply. Tapping the
 * photo checks permissions, opens the image picker and then a crop step. The cropped bitmap is
 * shown and encodedImage is marked as set. The book button validates the form, snapshots the photo
 * view as a Base64 JPEG and sends a "save" request, and the screen closes when the reply has no
 * error key.
 */
package com.sytano.kathirajgordirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LavajamActivity extends AppCompatActivity {

    TextView txtheader, txtfooter;
    private RequestMakerBg req;
    private ConnectionDetector cd;
    /**
     * resp handles save replies and respRows handles the initial load; respPic and reqPic are not
     * assigned anywhere in this class.
     */
    private Response_string<String> resp,respRows,respPic;
    private RequestMaker reqPic;
    Context context;
    EditText etfullname, etaddress, etcity, etmobileno;
    ImageView imgprofile;
    RadioGroup radiogrp;
    RadioButton radanual, radlifetime;
    Button btnbooking;
    private Uri picUri;
    final int REQUEST_CODE_CHOOSE = 5511;
    /**
     * Serves as the photo-chosen flag that isValid checks, and is then overwritten with the real
     * Base64 text while the save request is built.
     */
    String encodedImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(LavajamActivity.this.getApplication(), Common.MINT_ID);

        if (Common.DISABLE_SCREENSHOT) {
            // FLAG_SECURE makes the window block screenshots and screen recording.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_lavajam);

        cd = new ConnectionDetector(this);
        context = this;

        imgprofile = findViewById(R.id.imgProfile);
        etfullname = findViewById(R.id.etfullname);
        etaddress = findViewById(R.id.etaddress);
        etmobileno = findViewById(R.id.etmobile);
        etcity = findViewById(R.id.etcity);
        radiogrp = findViewById(R.id.radioGrp);
        radlifetime = findViewById(R.id.radlifetime);
        txtheader = findViewById(R.id.textView12);
        txtfooter = findViewById(R.id.txtFoot);
        // The footer is set from HTML, and this movement method is what makes its links tappable.
        txtfooter.setMovementMethod(LinkMovementMethod.getInstance());
        btnbooking = findViewById(R.id.btnbook);

        // Handles the reply to the initial "get" request. A missing or null success key shows the
        // error text as a toast, and JSON parse errors are only printed.
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String value) {
                try {
                    JSONObject jobj = new JSONObject(value);
                    if (!jobj.isNull(Common.SUCCESS)) {
                        JSONObject jobjSuccess = jobj.getJSONObject(Common.SUCCESS);

                        txtheader.setText(jobjSuccess.getString("header"));
                        txtfooter.setText(Html.fromHtml(jobjSuccess.getString("footer")));
                        JSONObject jobjRec = jobjSuccess.getJSONObject("rec");
                        // The server photo only fills the view. It does not set encodedImage, so a
                        // new photo is still required before saving. An empty one, which the loader
                        // would throw on, leaves the view as laid out.
                        if (!jobjRec.optString("photo").isEmpty())
                            Picasso.with(context).load(jobjRec.optString("photo")).error(R.drawable.default_profile)
                                    .placeholder(R.drawable.progress_animation).into(imgprofile);
                        etfullname.setText(jobjRec.getString("name"));
                        etaddress.setText(jobjRec.getString("address"));
                        etcity.setText(jobjRec.getString("city"));
                        etmobileno.setText(jobjRec.getString("mobile"));
                        // A non-empty "opt" both checks the lifetime button and relabels it with
                        // the server's text, so a later save sends that same text back.
                        if (!jobjRec.getString("opt").equals("")) {
                            radlifetime.setChecked(true);
                            radlifetime.setText(jobjRec.getString("opt"));
                        }
                    } else {
                        Toast.makeText(context, "" + jobj.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        imgprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //close keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not stay over the picker or the cropped result.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

                setPermissionForImage();
            }
        });


        btnbooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the tap does nothing and shows no message.
                if (cd.isConnectingToInternet()) {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    if (isValid()) {
                        // With no user object, a "Network error." toast is shown and nothing is
                        // sent.
                        if (HomeActivity.objUser != null) {
                            resp = new Response_string<String>() {
                                @Override
                                public void OnRead_response(String value) {
                                    try {
                                        final JSONObject jobj = new JSONObject(value);
                                        // Any reply containing the error key counts as failure.
                                        // Otherwise the success text is shown and onBackPressed
                                        // closes the screen.
                                        if (jobj.has(Common.ERROR)) {
                                            Toast.makeText(context, jobj.optString(Common.ERROR), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, jobj.optString(Common.SUCCESS), Toast.LENGTH_LONG).show();
                                            LavajamActivity.this.onBackPressed();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            };

                            params.add(new BasicNameValuePair("action", "save"));
                            params.add(new BasicNameValuePair("uid", HomeActivity.objUser.getUid() + ""));
                            params.add(new BasicNameValuePair("name", etfullname.getText().toString()));
                            params.add(new BasicNameValuePair("address", etaddress.getText().toString()));
                            params.add(new BasicNameValuePair("city", etcity.getText().toString()));
                            params.add(new BasicNameValuePair("mobile", etmobileno.getText().toString()));
                            // The photo is taken from the view's drawing cache, so the upload is
                            // what the ImageView currently shows at its on-screen size, not the
                            // original file.
                            imgprofile.buildDrawingCache();
                            Bitmap bitmap = imgprofile.getDrawingCache();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] image = stream.toByteArray();
                            // Base64.DEFAULT wraps lines every 76 characters.
                            encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
                            params.add(new BasicNameValuePair("photo", encodedImage));
                            // "opt" is only sent when the lifetime button is checked, so the
                            // server sees no such key otherwise.
                            if (radlifetime.isChecked())
                                params.add(new BasicNameValuePair("opt", radlifetime.getText().toString()));

                            new RequestMaker(resp, params, context).execute(Common.URL_lAVAJAM);
                        } else {
                            Toast.makeText(context, "Network error.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("લવાજમ Online બુકિંગ");


        // Loads any saved booking for this uid so the form opens pre-filled.
        if (cd.isConnectingToInternet() && HomeActivity.objUser != null) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", HomeActivity.objUser.getUid() + ""));
            params.add(new BasicNameValuePair("action", "get"));
            new RequestMaker(respRows, params, context).execute(Common.URL_lAVAJAM);
        } else
            Toast.makeText(context, "Network error. Couldn't refresh feed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: photo first with a toast,
     * then name, address, city and mobile, each with an inline error. Only emptiness is tested, so
     * a name of "  " passes.
     */
    boolean isValid() {

        if (encodedImage.length() == 0) {
            Toast.makeText(context, "Please set your photo.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (etfullname.length() == 0) {
            etfullname.setError("Enter Name");
            return false;
        } else if (etaddress.length() == 0) {
            etaddress.setError("Enter Address");
            return false;
        } else if (etcity.length() == 0) {
            etcity.setError("Enter City");
            return false;
        } else if (etmobileno.length() == 0) {
            etmobileno.setError("Enter Mobile Number");
            return false;
        }

        return true;
    }

    private void setPermissionForImage() {
        // Camera is requested alongside storage because the picker below allows capturing a new
        // photo.
        String STORAGE_PERMISSIONS[] = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
        };

        // If any of the three is missing, all are requested under request code 1 and the picker is
        // not opened on this tap.
        if (!Common.hasPermissions_profile(context, STORAGE_PERMISSIONS)) {
Logger.e("18/11 no permission ");
            ActivityCompat.requestPermissions((Activity) context, STORAGE_PERMISSIONS, 1);
        } else {
Logger.e("18/11 permission ");

            pickImage();
        }
    }

    /**
     * Opens the picker for a single image with camera capture enabled. Captured files go through
     * the given file-provider authority into a "Camera" folder. The result returns to
     * onActivityResult under REQUEST_CODE_CHOOSE, and any exception is only logged.
     */
    void pickImage() {
        try {
            Matisse.from(LavajamActivity.this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .showPreview(false)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.sytano.kathirajgordirectory.fileprovider",
                            "Camera"))
                    .forResult(REQUEST_CODE_CHOOSE);

        } catch (Exception e) {
            Logger.e("EXP");
            e.printStackTrace();
        }
    }

    private Bitmap bitmapgallery = null;
    String capturedImage = "";

    /**
     * Runs the photo flow in two steps: a picker result is copied and sent to the crop screen, and
     * the crop result is decoded and shown. Results other than RESULT_OK, such as a cancel, are
     * ignored and leave the current photo in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                Logger.e("Matisse result");
                List<Uri> mSelected = Matisse.obtainResult(data);

                Logger.e("Matisse - mSelected: " + mSelected);
                // Only the first URI is used, since maxSelectable is 1.
                picUri = mSelected.get(0);
                picUri = Common.saveImageAndGetUri(context, picUri);

                // If the copy fails, the crop is run on the picker's own URI instead.
                if (picUri == null) {
                    Logger.e("PicURI is NULL");
                    picUri = mSelected.get(0);
                }

                Common.performCrop(this, picUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                Logger.e("RESULT URI: " + resultUri);

                // The crop output is read back through its file path, so it must be a file URI.
                File myFile = new File(resultUri.getPath());
                String filePath = myFile.getAbsolutePath();
                Bitmap croppedBitmap = BitmapFactory.decodeFile(filePath);

                bitmapgallery = croppedBitmap;
                // The cropped bitmap is only displayed here; nothing is uploaded until the book
                // button is pressed.
                this.uploadPic(croppedBitmap);
            }
        }
    }

    /**
     * Shows the bitmap and sets encodedImage to a non-empty marker so isValid accepts the photo.
     * The real Base64 data replaces it at save time.
     */
    private void uploadPic(Bitmap bitmap) {
        imgprofile.setImageBitmap(bitmap);
        encodedImage = "set";
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply its custom fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow enabled in onCreate lands here and acts like Back.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows no menu items beyond the up
        // arrow.
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is also reached after a successful save, since the save handler calls
        // onBackPressed.
        finish();
    }

}
