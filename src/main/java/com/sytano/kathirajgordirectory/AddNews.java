/*
 * Collects a post and sends it in one request. The photo comes from a Matisse pick and goes
 * through Common.performCrop. It returns as a UCrop result that onActivityResult decodes into the
 * photo field, which the Add button later turns into Base64. The category extra picks the title
 * and, when present, is sent as the post's category; without it no category parameter goes out. A
 * reply with a success message closes the form, and otherwise its error is shown as a toast.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;

import java.util.ArrayList;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form to add a news item or, with the "category" extra "subhechha", a greeting: title, city,
 * description and an optional cropped photo, sent to Common.URL_ADD_NEWS.
 */
public class AddNews extends AppCompatActivity {
    Context context = AddNews.this;
    String category;
    EditText txtTitle, txtCity, txtDescription;
    ImageView img_photo;
    /**
     * Null until a crop succeeds; while null, the request sends an empty img value.
     */
    Bitmap photo;
    /**
     * Request code for the picker only; the crop result arrives under UCrop.REQUEST_CROP.
     */
    final int REQUEST_CODE_CHOOSE = 5511;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_news);
        category = getIntent().getStringExtra("category");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("subhechha".equals(category) ? "અભિનંદન" : "News");

        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtCity = (EditText) findViewById(R.id.txtCity);
        txtDescription = (EditText) findViewById(R.id.txtDescription);
        img_photo = (ImageView) findViewById(R.id.img_photo);

        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one image can be picked, which is why onActivityResult reads only the
                // first result.
                Matisse.from(AddNews.this)
                        .choose(MimeType.ofImage())
                        .maxSelectable(1)
                        .imageEngine(new PicassoEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });
        findViewById(R.id.btnAddNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run title first, then description, and flag only the first empty field.
                // Text is trimmed for the check but sent as typed, and city may be empty.
                if (txtTitle.getText().toString().trim().isEmpty()) {
                    txtTitle.setError("Please enter title.");
                } else if (txtDescription.getText().toString().trim().isEmpty()) {
                    txtDescription.setError("Please enter description.");
                } else if (new ConnectionDetector(context).isConnectingToInternet()) {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("uid", PrefUtils.getUserDetails(context).getUid().toString()));
                    if (category != null) {
                        params.add(new BasicNameValuePair("category", category));
                    }
                    params.add(new BasicNameValuePair("news_title", txtTitle.getText().toString()));
                    params.add(new BasicNameValuePair("city", txtCity.getText().toString()));
                    params.add(new BasicNameValuePair("news_description", txtDescription.getText().toString()));
                    // The cropped bitmap is encoded by Common.imageToBase64 and sent inline with
                    // the text fields.
                    params.add(new BasicNameValuePair("img", photo == null ? "" : Common.imageToBase64(photo)));
                    new RequestMaker(respAdd, params, context).execute(Common.URL_ADD_NEWS);
                } else {
                    new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name),
                            getResources().getString(R.string.errorNetwork));
                }
            }
        });
    }

    Response_string<String> respAdd = new Response_string<String>() {
        @Override
        public void OnRead_response(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // isNull is true when the success key is missing or JSON null, so both cases show
                // the error message; a parse failure is only logged.
                if (jsonObject.isNull(Common.SUCCESS)) {
                    Toast.makeText(context, jsonObject.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, jsonObject.getString(Common.SUCCESS), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /** The picked image is cropped first; the crop comes back as UCrop.REQUEST_CROP. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns early and leaves any earlier photo in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE) {
            Common.performCrop(this, Matisse.obtainResult(data).get(0));
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The crop output is read from its file path and becomes both the preview and the
            // photo to send.
            photo = BitmapFactory.decodeFile(UCrop.getOutput(data).getPath());
            img_photo.setImageBitmap(photo);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
