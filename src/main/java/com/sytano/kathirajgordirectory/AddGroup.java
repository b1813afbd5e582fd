/*
 * Form for creating or editing a group record with name, city, mobile, email and an optional
 * photo, sent as name/value pairs to the server. An "action" extra switches to edit mode. In that
 * mode the JSON in the "data" extra prefills the fields, and its "id" is sent as team_id to
 * URL_TEAM_CMS instead of URL_TEAM_ADD. The photo passes through a permission check, the Matisse
 * picker or camera, Common.saveImageAndGetUri, and a UCrop crop before it is shown. On save it is
 * base64-encoded. A contact pick fills the mobile field. The resp callback shows success and
 * closes, or shows the server's error text.
 */
package com.sytano.kathirajgordirectory;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.app.model.UserProfile;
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
import common.Response_string;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddGroup extends AppCompatActivity {
    Context context = this;
    ImageView img_photo;
    EditText etgroupname, etcity, etcontactno, etemailid;
    Button btnsavegroup;
    ConnectionDetector cd;
    ImageView imgContact;


    private Bitmap bitmapgallery;
    private Uri picUri; // Used in crop feature
    /**
     * Distinct from REQUEST_CODE_CHOOSE and UCrop.REQUEST_CROP, so onActivityResult can tell the
     * three results apart.
     */
    final int CONTACT_PICK = 1000;
    /**
     * Becomes true whenever the "action" key is present, whatever its value.
     */
    boolean isEdit = false;
    /**
     * Stays null when the "data" extra is missing or is not valid JSON.
     */
    JSONObject rowData = null;
    /**
     * Assigned later in onCreate, after the save listener is registered. The listener reads it
     * only on a click, and by then it is set.
     */
    Response_string<String> resp;

    /**
     * Set only after a crop result. Until then the save sends no img parameter, including in edit
     * mode where Picasso has loaded the existing picture.
     */
    boolean isSelected = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows only the Up arrow.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_add_group);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("action")) {
            isEdit = true;
            if (extras.containsKey("data")) {
                try {
                    // A parse failure is only printed, leaving isEdit true with rowData null and
                    // the fields empty.
                    rowData = new JSONObject(extras.getString("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setTitle("સંગઠન");
        cd = new ConnectionDetector(context);
        etgroupname = (EditText) findViewById(R.id.etgroupname);
        etcity = (EditText) findViewById(R.id.etcity);
        etcontactno = (EditText) findViewById(R.id.etcontactno);
        etemailid = (EditText) findViewById(R.id.etemailid);
        btnsavegroup = (Button) findViewById(R.id.btnsavegroup);
        img_photo = (ImageView) findViewById(R.id.img_groupmember);
        imgContact = (ImageView) findViewById(R.id.imgContact);

        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Lets the user pick a single phone number. The chosen row's URI comes back
                    // under CONTACT_PICK.
                    Intent phoneIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                    phoneIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(phoneIntent, CONTACT_PICK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnsavegroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile userProfile = PrefUtils.getUserDetails(context);
                // Sent as an empty uid when no user profile is stored.
                String userid = "";
                if (userProfile != null) {
                    userid = userProfile.getUid().toString();
                }
                if (Validation()) {
                    ArrayList<NameValuePair> parm = new ArrayList<NameValuePair>();
                    if (isEdit) {
                        parm.add(new BasicNameValuePair("action", "edit"));
                        // optString yields an empty string when the row has no "id". This line
                        // needs rowData to be non-null whenever isEdit is true.
                        parm.add(new BasicNameValuePair("team_id", rowData.optString("id")));
                    }
                    parm.add(new BasicNameValuePair("uid", userid));
                    parm.add(new BasicNameValuePair("team_name", etgroupname.getText().toString()));
                    parm.add(new BasicNameValuePair("mobile", etcontactno.getText().toString()));
                    parm.add(new BasicNameValuePair("city", etcity.getText().toString()));
                    parm.add(new BasicNameValuePair("email", etemailid.getText().toString()));
                    if (isSelected) {
                        // The cast to BitmapDrawable holds after a crop, because onActivityResult
                        // sets the image with setImageBitmap.
                        parm.add(new BasicNameValuePair("img", Common.imageToBase64(((BitmapDrawable) img_photo.getDrawable()).getBitmap())));
                    }

                    // When offline, only a dialog is shown and nothing is sent. The form keeps its
                    // contents for another try.
                    if (cd.isConnectingToInternet()) {
                        RequestMaker sendRequest = new RequestMaker(resp, parm, context);
                        if (isEdit) {
                            sendRequest.execute(Common.URL_TEAM_CMS);
                        } else {
                            sendRequest.execute(Common.URL_TEAM_ADD);
                        }
                    } else {
                        AlertMessage alert = new AlertMessage(context);
                        alert.showCustomDialogAlert(
                                getResources().getString(R.string.app_name),
                                getResources().getString(R.string.errorNetwork));
                    }
                }

            }
        });

        resp = new Response_string<String>() {

            @Override
            public void OnRead_response(String response) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(response);

                    AlertMessage alert = new AlertMessage(context);

                    // A reply containing the Common.SUCCESS key shows that text and closes the
                    // form. Any other reply is expected to carry Common.ERROR. A JSON error is
                    // only printed, and the form stays open.
                    if (jobj.has(Common.SUCCESS)) {
                        Toast.makeText(context, jobj.getString(Common.SUCCESS), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        alert.showCustomDialogAlert("Error", jobj.getString(Common.ERROR));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                setPermissionForImage();
            }
        });


        // Runs after all views are found, because fillData writes straight into them.
        if (rowData != null) {
            fillData(rowData);
        }

        hideSoftKeyboard();
    }

    void fillData(JSONObject data) {
        etgroupname.setText(data.optString("team_name"));
        etcity.setText(data.optString("city"));
        etcontactno.setText(data.optString("mobile"));
        etemailid.setText(data.optString("email"));
        // Shows the placeholder while loading and error_pic if the URL fails. It leaves isSelected
        // false, so this picture is not re-sent on save.
        Picasso.with(context)
                .load(data.optString("image"))
                .error(R.drawable.error_pic)
                .placeholder(R.drawable.progress_animation)
                .into(img_photo);
    }

    /**
     * Storage read and write plus camera are all needed by the Matisse capture flow.
     */
    private void setPermissionForImage() {
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (!Common.hasPermissions_profile(context, PERMISSIONS)) {
            Logger.e("18/11 no permission ");
            // When any permission is missing, they are requested with code 1 and no picker opens
            // in this call.
            ActivityCompat.requestPermissions(AddGroup.this, PERMISSIONS, 1);
        } else {
            Logger.e("18/11 permission ");
            pickImage();
        }
    }

    final int REQUEST_CODE_CHOOSE = 5511;

    void pickImage() {
        try {
            // One image at most, with camera capture enabled. Captures are written through the
            // app's fileprovider authority into "Camera", and the result returns with
            // REQUEST_CODE_CHOOSE.
            Matisse
                    .from(AddGroup.this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .showPreview(false)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.sytano.kathirajgordirectory.fileprovider", "Camera"))
                    .forResult(REQUEST_CODE_CHOOSE);
        } catch (Exception e) {
            Logger.e("EXP");
            e.printStackTrace();
        }
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Checks name, then contact number, then city, stopping at the first empty field and setting
     * its error; email may be empty. Example: name "A" and contact "" sets the error on contact,
     * skips city, and returns false. Both tests in each condition detect the same empty text.
     */
    public boolean Validation() {
        boolean flag = false;
        if (etgroupname.getText().toString().equalsIgnoreCase("") || etgroupname.length() == 0) {
            etgroupname.setError("કૃપા કરીને ટીમ નામ દાખલ કરો");
        } else if (etcontactno.getText().toString().equalsIgnoreCase("") || etcontactno.length() == 0) {
            etcontactno.setError("સંપર્ક નંબર દાખલ કરો");
        } else if (etcity.getText().toString().equalsIgnoreCase("") || etcity.length() == 0) {
            etcity.setError("શહેર દાખલ કરો");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and crop results are handled only on RESULT_OK, so a cancelled picker or crop
        // changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                Logger.e("Matisse result");
                List<Uri> mSelected = Matisse.obtainResult(data);
                Logger.e("Matisse - mSelected: " + mSelected);
                picUri = mSelected.get(0);
                // The saved copy is used for cropping when one is produced; otherwise the picker's
                // own URI is used.
                picUri = Common.saveImageAndGetUri(context, picUri);
                if (picUri == null) {
                    Logger.e("PicURI is NULL");
                    picUri = mSelected.get(0);
                }
                // Starts UCrop, whose output returns through this method under UCrop.REQUEST_CROP.
                Common.performCrop(AddGroup.this, picUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                Logger.e("RESULT URI: " + resultUri);
                // Decodes the cropped file from its path. The bitmap is read back at save time
                // through img_photo's drawable.
                bitmapgallery = BitmapFactory.decodeFile(new File(resultUri.getPath()).getAbsolutePath());
                img_photo.setImageBitmap(bitmapgallery);
                isSelected = true;
            }
        }


        // Checked for any resultCode; any exception raised while reading the contact is only
        // printed.
        if (requestCode == CONTACT_PICK) {
            try {

                if (data.getData() != null) {
                    // success
                    Uri result = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    Cursor cursor = getContentResolver().query(result, projection, null, null, null);
                    try {
                        // Reads the NUMBER column of the first row into the contact field. The
                        // finally block closes the cursor even if the read throws.
                        cursor.moveToFirst();
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = cursor.getString(column);
                        etcontactno.setText(number);
                    } finally {
                        cursor.close();
                    }
                } else {
                    Toast.makeText(context, "No Contact List", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
