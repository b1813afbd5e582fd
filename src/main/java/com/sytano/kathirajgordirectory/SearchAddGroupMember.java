/*
 * Lets the user type a name, sends it with the stored user id to the quick-search endpoint on a
 * background task, and lists the matching members. The search button stores the text in
 * str_member_name, and SearchWebService then posts it. readResponse turns the reply into text, and
 * onPostExecute parses it into a RowsArrayAdapter that keeps the member array as JSON text. Each
 * row shows registration number, mobile, photo and name. When the intent carries an "ask_result"
 * extra, tapping a row returns that member's JSON to the caller; otherwise it opens the profile
 * and offers dial, SMS, wa.me and save-contact actions. askResult must be set in onCreate before
 * any row is built, and str_member_name must be set before the task starts.
 */
package com.sytano.kathirajgordirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.SharedPreferencesClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAddGroupMember extends AppCompatActivity {
    SharedPreferencesClass sharedPreferencesClass;
    /**
     * Initialised to the activity itself, so toasts, the connection check, preferences and the
     * adapter all share the activity as their Context.
     */
    Context context = this;
    EditText member_name;
    ImageButton btnSelect;
    ListView lv_search;
    /**
     * Written on the UI thread by the search button and read later by
     * SearchWebService.doInBackground on a worker thread.
     */
    String str_member_name;
    ConnectionDetector cd;
    ArrayList<JSONObject> allMem;
    List<JSONObject> rows;
    /**
     * Replaced by a new adapter on every search that returns members.
     */
    RowsArrayAdapter adp;
    /**
     * Switches rows into picker mode; set once in onCreate before init, so every row built
     * afterwards sees the final value.
     */
    boolean askResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started with Common.MINT_ID before the layout is set, so the session begins before any
        // view code runs.
        Mint.initAndStartSession(SearchAddGroupMember.this.getApplication(), Common.MINT_ID);
        // FLAG_SECURE blocks screenshots and blanks the activity in the recent-apps view when
        // Common.DISABLE_SCREENSHOT is on.
        if(Common.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_search_add_group_member);

        cd = new ConnectionDetector(context);
        sharedPreferencesClass = new SharedPreferencesClass(context);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        setTitle("Search");
        // Only the presence of the "ask_result" key matters; its value is never read.
        Bundle b = getIntent().getExtras();
        if((b != null) && b.containsKey("ask_result"))
            askResult = true;

        init();
    }

    private void init() {
        member_name = (EditText) findViewById(R.id.member_name);
        btnSelect = (ImageButton) findViewById(R.id.btnSelect);
        lv_search = (ListView) findViewById(R.id.lv_search);

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_member_name = member_name.getText().toString();
                // Both tests check for the same thing, so text made only of spaces, such as " ",
                // passes and is sent as the search term.
                if (str_member_name.equalsIgnoreCase("") || str_member_name.length() == 0) {
                    member_name.setError("Please Enter Value");
                } else {
                    // Hiding the keyboard needs a window token from the focused view, so the step
                    // is skipped when nothing has focus.
                    if (getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(), 0);
                    }
                    // Without connectivity no task is started and only a toast is shown.
                    if (cd.isConnectingToInternet()) {
                        // THREAD_POOL_EXECUTOR runs tasks in parallel rather than one after
                        // another, so repeated taps can start overlapping searches, and whichever
                        // finishes last sets the list.
                        new SearchWebService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow goes through onBackPressed, so it behaves exactly like the
        // system back key.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes no parameters; the result string is the raw response body, or "" when the request or
     * the read fails.
     */
    class SearchWebService extends AsyncTask<String, Void, String> {
        /**
         * Stays "" unless readResponse succeeds, which is what onPostExecute receives on failure.
         */
        String responseBody = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            //HTTP connection object creation
            HttpParams httpParameters = new BasicHttpParams();

            // Create an instance of HttpClient.
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            // Create an instance of HttpPost.
            HttpPost httpPost = new HttpPost(Common.URL_QuickSearch);

            // The token is recomputed for each request and sent in the AuthToken header next to
            // the form-encoded body.
            String authToken = Common.EncodedString();
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("AuthToken", authToken);

            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The form fields are "uid", taken from saved preferences, and "search", taken from
            // the text captured when the button was tapped.
            nameValuePairs.add(new BasicNameValuePair("uid", sharedPreferencesClass.getU_id_Pref()));
            nameValuePairs.add(new BasicNameValuePair("search", str_member_name));

            // Each failure below is only printed, and the steps carry on. If execute fails,
            // response stays null, readResponse catches the resulting exception and returns "",
            // and the task completes with "".
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            try {
                response = httpclient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                responseBody = readResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        /**
         * A non-empty "error" clears the list and shows the message. Otherwise success.members is
         * handed to the adapter as JSON text. An empty member array clears the previous results.
         * An empty or non-JSON result throws JSONException and changes nothing.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObj = new JSONObject(result);
                String error = jObj.optString("error");
                if (!error.equalsIgnoreCase("")) {
                    lv_search.setAdapter(null);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject success = jObj.optJSONObject("success");
                    if (success != null) {
                        JSONArray members = success.optJSONArray("members");
                        if (members.length() > 0) {
                            for (int i = 0; i < members.length(); i++) {
                                members.optJSONObject(i);
                            }
                            adp = new RowsArrayAdapter(context, "" + members);
                            lv_search.setAdapter(adp);
                            adp.notifyDataSetChanged();
                        } else {
                            lv_search.setAdapter(null);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the whole entity and joins its lines without separators. For example, a body of "{"
     * newline "\"a\":1}" becomes "{\"a\":1}", which still parses as JSON. Any exception, including
     * a null response, returns "" because return_text is assigned only after the loop ends.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            // InputStreamReader here uses the platform default charset, not one taken from the
            // response headers.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Returning true with no inflation shows an empty options menu, while the home arrow is still
     * handled by onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * When askResult is set and no row was picked, no result has been set, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Holds the member array only as JSON text, so getCount and each getView parse it again rather
     * than keeping parsed objects.
     */
    class RowsArrayAdapter extends BaseAdapter {

        Context context;
        LinearLayout lyButtons;
        String values;
        /**
         * These view fields are overwritten on every getView call and end up pointing at the last
         * row built; the click listener uses the clicked view's id rather than these fields.
         */
        Button btnCall, btnSMS, btnSaveContact;
        ImageButton btnMessage;

        public RowsArrayAdapter(Context context, String values) {
            this.context = context;
            this.values = values;
        }

        @Override
        public int getCount() {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a member object; row data is read from values in
            // getView instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call and convertView is ignored, so no row state is
         * carried over between positions.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.ly_member_search_item, parent, false);
            try {
                ImageView imageView = (ImageView) v.findViewById(R.id.imgMemPic);
                TextView memName = (TextView) v.findViewById(R.id.txtMemName);
                btnMessage = (ImageButton) v.findViewById(R.id.btnMessage);
                btnCall = (Button) v.findViewById(R.id.btnCall);
                btnSMS = (Button) v.findViewById(R.id.btnSMS);
                btnSaveContact = (Button) v.findViewById(R.id.btnSave);
                lyButtons = (LinearLayout) v.findViewById(R.id.lyButtons);
                JSONArray jsonArray = new JSONArray(values);
                // getString below throws when a key is absent. The catch at the end then returns
                // the row filled only up to that field.
                final JSONObject jObj = jsonArray.optJSONObject(position);

                TextView txtMemRegNo = (TextView) v.findViewById(R.id.txtMemRegNo);
                txtMemRegNo.setText("RN. " + jObj.getString("reg_no"));

                TextView txtMemMobile = (TextView) v.findViewById(R.id.txtMemMobile);
                // An empty "mobile1" leaves the mobile line blank rather than showing "Mo. "
                // alone.
                if (!jObj.getString("mobile1").isEmpty())
                    txtMemMobile.setText("Mo. " + jObj.getString("mobile1"));
                else
                    txtMemMobile.setText("");

                // Shows the progress drawable while the URL loads and the default profile image if
                // the load fails.
                Picasso.with(context)
                        .load(jObj.getString("profile_pic"))
                        .error(R.drawable.default_profile)
                        .placeholder(R.drawable.progress_animation)
                        .into(imageView);

                // The name is built as last, first and middle name, then the native city in blue
                // italics via Html.fromHtml. For example, "A", "B", "C" and city "X" display as "A
                // B C (X)" with "(X)" styled.
                String fullMemberName = jObj.getString("lname") + " " + jObj.getString("fname") + " " + jObj.getString("mname") + " <font color='#7AA9FF'><i>(" + jObj.getString("native_city") + ")</i></font>";
                memName.setText(Html.fromHtml(fullMemberName));
                memName.setText(Html.fromHtml(fullMemberName));


                // The trimmed number is captured once here, and every action in the listener uses
                // this copy.
                final String mobile = jObj.getString("mobile1").trim();

                // In picker mode all action buttons are hidden, and lyButtons becomes GONE so the
                // row takes no space for them.
                if(askResult){
                    btnCall.setVisibility(View.INVISIBLE);
                    btnSMS.setVisibility(View.INVISIBLE);
                    btnMessage.setVisibility(View.INVISIBLE);
                    btnSaveContact.setVisibility(View.INVISIBLE);
                    lyButtons.setVisibility(View.GONE);
                } else {
                    // Both "" and the literal text "NULL" count as having no number. The save
                    // button is not toggled in this branch and keeps its layout visibility.
                    if (!mobile.equals("") && !mobile.equals("NULL")) {
                        btnCall.setVisibility(View.VISIBLE);
                        btnSMS.setVisibility(View.VISIBLE);
                        btnMessage.setVisibility(View.VISIBLE);
                    } else {
                        btnCall.setVisibility(View.INVISIBLE);
                        btnSMS.setVisibility(View.INVISIBLE);
                        btnMessage.setVisibility(View.INVISIBLE);
                    }
                }

                // One listener serves every clickable view in the row and chooses its action by
                // the clicked view's id.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.btnCall:
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call permission is involved.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile.trim()));
                                startActivity(callIntent);
                                break;

                            case R.id.btnMessage:
                                try {
                                    String phoneNumberTextMessage = "91" + mobile.trim().replace("+", "");


                                    Uri uri = Uri.parse("https://wa.me/" + phoneNumberTextMessage);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.btnSMS:
                                try {
                                    // SENDTO with an smsto: URI opens a messaging app addressed to
                                    // the number; if none is found, the exception is ignored
                                    // silently.
                                    Uri uri = Uri.parse("smsto:" + mobile.trim());
                                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                    startActivity(it);
                                } catch (Exception e) {

                                }
                                break;
                            case R.id.btnSave:
                                // Opens the system insert-contact screen prefilled with name,
                                // phone and a note holding reg_no. If a key is missing, the
                                // remaining fields are skipped but the screen still opens.
                                Intent intent = new Intent(Intent.ACTION_INSERT);
                                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                try {
                                    intent.putExtra(ContactsContract.Intents.Insert.NAME, jObj.getString("lname") + " " + jObj.getString("fname") + " " + jObj.getString("mname"));
                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, jObj.getString("mobile1"));
                                    intent.putExtra(ContactsContract.Intents.Insert.NOTES, "ACME-Town Member ID " + jObj.getString("reg_no"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                context.startActivity(intent);
                                break;
                            // The photo, the name and the whole row all lead here. In picker mode
                            // the member's JSON text is returned under "result" with RESULT_OK and
                            // the activity finishes; otherwise ViewMemberProfile opens with the
                            // member and "reload" set to "1".
                            case R.id.imgMemPic:
                            case R.id.txtMemName:
                            case R.id.relMember:
                                UserProfile userProfile = new UserProfile(jObj);
                                if(askResult){
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("result",jObj.toString());
                                    setResult(Activity.RESULT_OK,returnIntent);
                                    finish();
                                } else {
                                    Intent profileIntent = new Intent(context, ViewMemberProfile.class);
                                    profileIntent.putExtra("member", userProfile);
                                    profileIntent.putExtra("reload", "1");
                                    context.startActivity(profileIntent);
                                }
                                break;
                        }
                    }
                };

                btnCall.setOnClickListener(clickListener);
                btnSMS.setOnClickListener(clickListener);
                btnMessage.setOnClickListener(clickListener);
                btnSaveContact.setOnClickListener(clickListener);
                imageView.setOnClickListener(clickListener);
                memName.setOnClickListener(clickListener);

                // Setting the listener on relMember makes a tap anywhere on the row act like a tap
                // on the photo or name.
                RelativeLayout relMember = (RelativeLayout) v.findViewById(R.id.relMember);
                relMember.setOnClickListener(clickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }


}
