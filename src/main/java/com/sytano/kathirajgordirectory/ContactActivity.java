/*
 * Sends a feedback message and lists the contact people stored on the device. The form's submit
 * button hides the keyboard, checks the fields in isValid, and posts them as form parameters to
 * Common.URL_FEEDBACK through RequestMaker when the device is online. The server reply comes back
 * to the resp callback, which shows the success text and closes the screen, or shows the error
 * text. The contact list reads the JSON array cached by PrefUtils into a list that
 * RowsArrayAdapter shares. Tapping a row opens that person's profile, and tapping the number opens
 * the dialer.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.Utils;

import java.util.ArrayList;
import java.util.List;

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactActivity extends AppCompatActivity {
    Context context;
    RequestMaker objRequest;
    Response_string<String> resp;
    private ConnectionDetector cd;
    EditText txtFeedbackTitle, txtFeedbackDescription,etname,etmobile;
    Button btnFeedback;
    Spinner spinQuery;
    RequestMakerBg objRequestcontact;
    Response_string<String> respcontact;
    ListView listTeam,contacttlist;
    Utils utils;
    List<JSONObject> rows;
    JSONObject jsonObject;
    /**
     * Sets context when the object is built, before onCreate, so every later use of context refers
     * to this activity.
     */
    public ContactActivity() {
       context=this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        utils = new Utils(context);
        setContentView(R.layout.activity_contact);
        etname = (EditText) findViewById(R.id.etname);
        etmobile = (EditText) findViewById(R.id.etmobileno);
        txtFeedbackDescription = (EditText) findViewById(R.id.txtFeedbackDescription);
        btnFeedback = (Button) findViewById(R.id.btnFeedback);

        cd = new ConnectionDetector(context);

          // Receives the feedback reply as a JSON string. A non-null success key means the message
          // was stored: the screen shows it, clears the description and closes. Otherwise it shows
          // the error key. If neither key is present, getString throws, the exception is caught,
          // and no toast appears.
          resp = new Response_string<String>() {
            @Override
            public void OnRead_response(String result) {
                try {
                    JSONObject reader = new JSONObject(result);

                    if (!reader.isNull(Common.SUCCESS)) {
                        Toast.makeText(context, reader.getString(Common.SUCCESS), Toast.LENGTH_LONG).show();
                        txtFeedbackDescription.setText("");
                        finish();
                    } else {
                        Toast.makeText(context, "" + reader.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                // Hides the soft keyboard first, so the error marks or toast that follow are not
                // hidden behind it.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

                if (isValid()) {
                    UserProfile user = PrefUtils.getUserDetails(context);
                    // Stays empty when no user profile is stored, so feedback can still be sent
                    // without a logged-in user.
                    String uid = "";
                    if (user != null) {
                        uid = user.getUid().toString();
                    }
                    // Sent as the fixed value "0" on every request.
                    String platform="0";

                    ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                    param.add(new BasicNameValuePair("uid", uid));
                    param.add(new BasicNameValuePair("name", etname.getText().toString()));
                    param.add(new BasicNameValuePair("platform", platform));
                    param.add(new BasicNameValuePair("mobile", etmobile.getText().toString()));
                    param.add(new BasicNameValuePair("feed_description", txtFeedbackDescription.getText().toString()));
                    // The network check happens only after validation, so a form with errors is
                    // flagged even while offline.
                    if (cd.isConnectingToInternet()) {
                        objRequest = new RequestMaker(resp, param, context);
                        objRequest.execute(Common.URL_FEEDBACK);
                    } else {
                        Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtDev = (TextView) findViewById(R.id.txtDev);
        txtDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer's web page in whatever app handles ACTION_VIEW links,
                // normally a browser.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.developer.example/"));
                startActivity(i);
            }
        });
        rows = new ArrayList<JSONObject>();
        contacttlist = (ListView) findViewById(R.id.contactlist);
        // The adapter is given the rows list itself, so rows filled below show up once
        // notifyDataSetChanged runs.
        final RowsArrayAdapter adp = new RowsArrayAdapter(context, rows);

        contacttlist.setAdapter(adp);
        // Reads the contact array cached on the device; no network request is made for this list.
        JSONArray contacts = PrefUtils.getContactUs(context);
        try {
            rows.clear();
            // A null array throws here and is caught, so the list stays empty. A failure part-way
            // keeps the rows added so far but skips the notify.
            Logger.d("rows data =====> " + contacts.length());
            for (int i = 0; i < contacts.length(); i++) {
                jsonObject = contacts.getJSONObject(i);
                rows.add(jsonObject);
                Logger.d("rows ====> " + jsonObject.toString());

            }
            adp.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list sits inside a scrolling parent. Holding off the parent's interception from
        // finger-down until finger-up lets the list scroll by itself instead of the whole page.
        contacttlist.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        contacttlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                try {
                    JSONObject obj = adp.getItem(position);
                    // Builds the profile straight from the row's JSON. Any failure in parsing or
                    // in opening the screen is caught, so the tap simply does nothing.
                    UserProfile user = new UserProfile(obj);

                    Intent imem = new Intent(context, ViewMemberProfile.class);
                    imem.putExtra("member", user);
                    context.startActivity(imem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Checks the fields in form order and stops at the first problem, so only one error mark shows
     * at a time. The mobile rule counts characters, not digits: a 9-character entry fails, while
     * any 10-character entry passes. Fields are compared to the empty string without trimming, so
     * spaces alone count as filled.
     */
    boolean isValid() {
        if (etname.getText().toString().equals("")) {
            etname.setError("Please enter name.");
            return false;
        } else if (etmobile.getText().toString().equals("")) {
            etmobile.setError("Please enter mobile no.");
            return false;
        } else if (etmobile.getText().length()!=10) {
            etmobile.setError("Please enter valid mobile no.");
            return false;
        }  else if (txtFeedbackDescription.getText().toString().equals("")) {
            txtFeedbackDescription.setError("Please enter description.");
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The action-bar up arrow enabled in onCreate behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Runs the default back handling first, then also calls finish on this activity.
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the action bar shows only the up arrow.
        return true;
    }
    /**
     * ArrayAdapter over the cached contact objects; values is the same list the activity fills, so
     * getItem returns exactly the object shown in that row.
     */
    @SuppressWarnings("unchecked")
    class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_contactus_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row on every call and does not reuse convertView.
            View rowView = inflater.inflate(R.layout.ly_contactus_item, parent, false);


            try {
                ImageView ivMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                TextView txtMemRelation = (TextView) rowView.findViewById(R.id.txtMemRelation);
                final JSONObject row = values.get(position);

                // Loads the profile picture URL in the background, with a progress animation while
                // loading and the error picture if it fails.
                Picasso.with(context).load(row.getString("profile_pic"))
                        .error(R.drawable.error_pic)
                        .placeholder(R.drawable.progress_animation)
                        .into(ivMemPic);

                // Shows the name as lname, fname, mname, followed by the native city in coloured
                // italics in brackets. The text is built as HTML and converted with Html.fromHtml.
                // A missing key throws, and the empty catch below returns the row with only the
                // fields set so far.
                txtMemName.setText(Html.fromHtml(row.getString("lname") + " " + row.getString("fname") + " " + row.getString("mname") + " <font color='#7AA9FF'><i>(" + row.getString("native_city") + ")</i></font>"));
                txtMemRelation.setText(Html.fromHtml(row.getString("mobile1")));
                txtMemRelation.setCompoundDrawablePadding(10);
                txtMemRelation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // ACTION_DIAL opens the dialer with the trimmed number filled in but
                            // does not place the call, so no call permission is needed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.getString("mobile1").trim()));
                            startActivity(callIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
            }

            return rowView;
        }

        @Override public JSONObject getItem(int pos){
            return values.get(pos);
        }
    }

}
