/*
 * Collects a death notice in a form and posts it to the server as name-value pairs. A date dialog
 * writes the chosen date into the date button's text. That text is both the value sent and, while
 * it reads "Select Date", the sign that no date was chosen. A photo goes through a permission
 * check, a Matisse gallery pick, a save and a crop; the cropped file is then shown in img_photo
 * and pictake is set so that submit sends it as Base64. A contact picker fills the mobile field
 * from the chosen phone entry.
 */
package com.sytano.kathirajgordirectory;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import common.Common;
import common.ConnectionDetector;
import common.Lang;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FgAddDathNews extends Fragment {

    Context context;
    EditText txtname, txtage, txtcity, txtnative, txtmessage, txtmobile1, txtmembername;
    Button btnadddathnews, btndathdate;
    private RequestMakerBg reqCommon;
    private Response_string<String> respRows;
    Utils objUtils;
    private ConnectionDetector cd;
    private ListView listviewRows;

    ImageView imgContact, img_photo;
    Uri picUri;
    /**
     * onActivityResult routes results by this code, REQUEST_CODE_CHOOSE and UCrop.REQUEST_CROP, so
     * these codes must stay different from each other.
     */
    private final int CONTACT_PICK = 1000;
    String picturePath;
    final int REQUEST_CODE_CHOOSE = 5511;
    /**
     * Set to true only after a cropped image has been decoded into img_photo, and cleared after a
     * successful submit. While it is false, submit sends an empty img and never reads the
     * ImageView's drawable.
     */
    boolean pictake = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        ((AppCompatActivity) getActivity()).setTitle("અવસાન નોંધ");

        context = getActivity();
        View rootView =inflater.inflate(R.layout.fg_dath_news, container,false);

        context = getActivity();
        objUtils = new Utils(context);
        cd = new ConnectionDetector(context);

        imgContact =(ImageView)rootView.findViewById(R.id.imgContact);
        txtname =(EditText)rootView.findViewById(R.id.txtname);
        txtage =(EditText)rootView.findViewById(R.id.txtage);
        txtcity =(EditText)rootView.findViewById(R.id.txtcity);
        txtnative =(EditText)rootView.findViewById(R.id.txtnativeplace);
        txtmessage =(EditText)rootView.findViewById(R.id.txtmessage);
        txtmobile1 =(EditText)rootView.findViewById(R.id.txtMobile1);
        txtmembername =(EditText)rootView.findViewById(R.id.txtmembername);
        btnadddathnews = (Button) rootView.findViewById(R.id.btnadddathnews);
        btndathdate = (Button) rootView.findViewById(R.id.btndathdate);
        img_photo = (ImageView) rootView.findViewById(R.id.img_photo);

        btndathdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog finds btndathdate through the host activity's view tree rather than
                // through a reference to this fragment, so this fragment's view must be attached
                // when the dialog opens and when a date is set.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before the permission check, so it does not stay over the
                // gallery screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
                setPermissionForImage();
            }
        });

        btnadddathnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validation() runs every check instead of stopping at the first failure, so all
                // empty fields show their errors together.
                if (validation()) {

                    respRows = new Response_string<String>() {
                        @Override
                        public void OnRead_response(String response) {

                            try {

                                JSONObject responseObject = new JSONObject(response);

                                // A reply with a "success" key means the notice was stored: its
                                // text is shown, the screen is popped and the form is reset. Any
                                // other JSON reply shows Lang.DEATH_ADDED. A reply that is not
                                // JSON is only logged.
                                if (responseObject.has("success")) {
                                    Toast.makeText(context, "" + responseObject.optString("success"), Toast.LENGTH_SHORT).show();

                                    getFragmentManager().popBackStack();
                                    txtname.setText("");
                                    txtage.setText("");
                                    txtcity.setText("");
                                    txtnative.setText("");
                                    txtmessage.setText("");
                                    txtmobile1.setText("");
                                    txtmembername.setText("");
                                    // Resetting to "Select Date" restores the placeholder that
                                    // both validation() and the date dialog test for.
                                    btndathdate.setText("Select Date");
                                    pictake = false;
                                    Picasso.with(context).load(R.drawable.default_profile).into(img_photo);
                                } else {
                                    Toast.makeText(context, "" + Lang.DEATH_ADDED, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    UserProfile user = PrefUtils.getUserDetails(context);
                    // If no user profile is stored, the request is still sent, with an empty uid.
                    String uid = "";
                    if (user != null)
                        uid = user.getUid().toString();

                    ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
                    dataToSend.add(new BasicNameValuePair("uid", uid));
                    dataToSend.add(new BasicNameValuePair("name", txtname.getText().toString()));
                    dataToSend.add(new BasicNameValuePair("age", txtage.getText().toString()));
                    dataToSend.add(new BasicNameValuePair("city", txtcity.getText().toString()));
                    dataToSend.add(new BasicNameValuePair("native_place", txtnative.getText().toString()));
                    dataToSend.add(new BasicNameValuePair("message", txtmessage.getText().toString()));
                    dataToSend.add(new BasicNameValuePair("contact_name", txtmembername.getText().toString()));
                    dataToSend.add(new BasicNameValuePair("contact_mobile", txtmobile1.getText().toString()));
                    // The date is sent exactly as onDateSet wrote it: day-month-year with no zero
                    // padding.
                    dataToSend.add(new BasicNameValuePair("death_date", btndathdate.getText().toString()));

                    // The bitmap is read back from the ImageView rather than from the cropped
                    // file. The cast holds because pictake is only set after setImageBitmap, which
                    // wraps the bitmap in a BitmapDrawable.
                    if (pictake) {
                        dataToSend.add(new BasicNameValuePair("img", Common.imageToBase64(((BitmapDrawable) img_photo.getDrawable()).getBitmap())));
                    } else {
                        dataToSend.add(new BasicNameValuePair("img",""));
                    }

                    Logger.e("25/09 add death news ======> "+dataToSend);

                    // When offline, only an alert is shown and nothing is sent, so the form keeps
                    // its contents.
                    if (cd.isConnectingToInternet()) {
                        new RequestMaker(respRows, dataToSend, context).execute(Common.URL_ADD_DATHNEWS);
                    } else {
                        new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
                    }
                }
            }

        });

        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pick is limited to phone entries, so the returned URI points at one phone
                // row whose NUMBER column onActivityResult reads.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, CONTACT_PICK);
            }
        });

        return rootView;
    }

    private void setPermissionForImage(){


        // Every permission in the list must already be granted before the picker opens. If any is
        // missing, only the request is made; the picker opens on a later tap, once the check
        // passes.
        String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        if (!Common.hasPermissions_profile(context, PERMISSIONS))
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 1);
        else {
            pickImage();
        }

    }

    /**
     * maxSelectable(1) means the result list holds one uri, which comes back under
     * REQUEST_CODE_CHOOSE.
     */
    void pickImage() {
        // If Matisse fails to launch, the exception is logged and swallowed, and the current photo
        // and pictake stay unchanged.
        try {
            Matisse
                    .from(this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .showPreview(false)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(REQUEST_CODE_CHOOSE);
        } catch (Exception e) {
            Logger.e("EXP");
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled gallery pick or crop falls through this block and changes nothing.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_CHOOSE) {
                Logger.e("Matisse result");
                List<Uri> mSelected = Matisse.obtainResult(data);
                Logger.e("Matisse - mSelected: " + mSelected);
                // maxSelectable(1) means only the first URI is used.
                picUri = mSelected.get(0);

                // The pick is first saved to a copy. If that returns null, the original gallery
                // URI is cropped instead.
                picUri = Common.saveImageAndGetUri(context, picUri);
                if (picUri == null) {
                    Logger.e("PicURI is NULL");
                    picUri = mSelected.get(0);
                }

                // The crop result comes back to this method under UCrop.REQUEST_CROP.
                Common.performCrop(getContext(), this, picUri);

            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                Logger.e("RESULT URI: " + resultUri);

                // The crop output URI is turned into a file path and decoded into a full bitmap.
                File imgFile = new File(resultUri.getPath());
                String imgPath = imgFile.getAbsolutePath();
                Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
                img_photo.setImageBitmap(myBitmap);
                pictake = true;
                img_photo.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        // This branch does not check resultCode. When the pick is cancelled, data may be null; the
        // resulting exception is caught below and only logged.
        if (requestCode == CONTACT_PICK){

            try{
                if (data.getData() != null){

                    Uri contactUri = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                    // Only the NUMBER column is requested, so the query returns just the phone
                    // number.
                    Cursor cursor = getActivity().getContentResolver().query(contactUri, projection, null, null,null);
                    try {
                        cursor.moveToFirst();

                        int column = cursor.getColumnIndex(projection[0]);
                        String number = cursor.getString(column);

                        txtmobile1.setText(number);
                    } finally {
                        // The cursor is closed in finally, so it is released even when reading the
                        // number throws.
                        cursor.close();
                    }
                }
                else {
                    Toast.makeText(context, "No Contact List", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each empty required field gets an inline error. Age and message are not checked and may be
     * sent empty.
     */
    public boolean validation() {

        boolean isdata = true;
        if (txtname.getText().toString().isEmpty()) {
            txtname.setError("Please enter name.");
            isdata = false;
        }
        if (txtcity.getText().toString().isEmpty()) {
            txtcity.setError("Please enter city.");
            isdata = false;
        }
        if (txtnative.getText().toString().isEmpty()) {
            txtnative.setError("Please enter native place.");
            isdata = false;
        }
        if (txtmembername.getText().toString().isEmpty()) {
            txtmembername.setError("Please enter member name.");
            isdata = false;
        }
        if (txtmobile1.getText().toString().isEmpty()) {
            txtmobile1.setError("Please enter member mobile no.");
            isdata = false;
        }
        // The date counts as missing while the button still shows its placeholder; the comparison
        // ignores case.
        if (btndathdate.getText().toString().equalsIgnoreCase("Select Date")){
            Toast.makeText(context,"Please select Date.",Toast.LENGTH_SHORT).show();
            isdata = false;
        }
        return isdata;
    }

    /**
     * A static nested class, so it holds no reference to the outer fragment; it reaches the date
     * button only through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The dialog opens on today unless the button already holds a date.
            String selectedDate = ((Button) getActivity().findViewById(R.id.btndathdate)).getText().toString();

            // The button holds a previously chosen date as day-month-year
            if (!selectedDate.equalsIgnoreCase("Select Date")) {
                // For example, the text "12-7-" followed by a year gives day 12, month 6 (Calendar
                // months start at zero) and that year.
                String[] dateArr = selectedDate.split("-");
                day = Integer.parseInt(dateArr[0]);
                month = Integer.parseInt(dateArr[1]) - 1;
                year = Integer.parseInt(dateArr[2]);
            }

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The maximum is set to the current time, so no future date can be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {

            // month is zero-based, so 1 is added. Day 5 with month index 2 gives "5-3-" followed
            // by the year.
            String selectedDate = day + "-" + (month + 1) + "-" + year;
            ((Button) getActivity().findViewById(R.id.btndathdate)).setText(selectedDate);
        }
    }
}
