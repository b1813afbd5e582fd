/*
 * Activity that shows the member list from a team JSON object cached in preferences and refreshes
 * it from Common.URL_GET_TEAM. onCreate does the window and Mint setup, then shows the cached team
 * through filterTeam at once before requesting the server. On success the response handler stores
 * the new team and calls filterTeam again, so the list updates in place. filterTeam rebuilds the
 * rows list and installs a new adapter and a new click listener each time. The up arrow and the
 * back key both go through onBackPressed.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.Utils;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GroupDetailActivity extends AppCompatActivity {
    RowsArrayAdapter adp;
    ListView grouplist;

    List<JSONObject> rows;
    /**
     * Set during construction, so this holds the activity itself; it works as a Context only once
     * the activity is attached, which is true by the time onCreate runs.
     */
    Context context = this;
    Utils utils;

    /**
     * Team object from the preference cache or from the last successful response; filterTeam reads
     * its "data" member.
     */
    JSONObject data;

    private ConnectionDetector cd;

    private RequestMakerBg objRequest;
    private Response_string<String> resp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the Mint session with Common.MINT_ID before the layout is set.
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        // FLAG_SECURE blocks screenshots and hides the screen in the recent-apps preview while
        // Common.DISABLE_SCREENSHOT is true.
        if(Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_group_detail);
        utils = new Utils(context);
        grouplist = (ListView) findViewById(R.id.listTeam);
        data = PrefUtils.getTeam(context);
        cd = new ConnectionDetector(context);
        // Shows the cached team before the request so the list is not blank while waiting; if
        // nothing usable is cached, filterTeam shows an empty list.
        filterTeam("2016-2017");

        // On success the team replaces the field and the cached copy, and the first-load flag is
        // set, and the list is filled again. A parse failure only logs, so the cached team stays.
        resp = new Response_string<String>() {
            @Override
            public void OnRead_response(String data) {
                try {
                    JSONObject respObj = new JSONObject(data);
                    if (!respObj.isNull(Common.SUCCESS)) {
                        PrefUtils.markFirstTimeTeamLoaded(context, true);
                        GroupDetailActivity.this.data = respObj.getJSONObject(Common.SUCCESS);

                  PrefUtils.setTeam(context, GroupDetailActivity.this.data.toString());
                        // Rebuilds rows, the adapter and the click listener from the new team.
                        filterTeam("2016-2017");
                    } else {
                        // Appending "" keeps the text a String; a missing error key still throws
                        // and is only logged.
                        Toast.makeText(context, respObj.getString(Common.ERROR) + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // make HTTP requests
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Before any successful load, an offline start shows an alert dialog; afterwards the
        // cached list stays and a toast reports the failed refresh.
        if (!PrefUtils.isFirstTimeTeamLoaded(context)) {
            if (cd.isConnectingToInternet()) {
                new RequestMaker(resp, nameValuePairs, context).execute(Common.URL_GET_TEAM);
            } else {
                AlertMessage aMessage = new AlertMessage(context);
                aMessage.showCustomDialogAlert(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.errorNetwork)
                );

            }
        }else{
            if (cd.isConnectingToInternet()) {
                objRequest = new RequestMakerBg(resp, nameValuePairs, context);
                objRequest.execute(Common.URL_GET_TEAM);
            } else {
                Toast.makeText(context,"Network error. Couldn't retrive latest data",Toast.LENGTH_SHORT).show();
            }
        }
        // Shows the up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font settings apply to inflated views; this
        // has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads the array under the fixed key "2016-2017". Example: {"data":{"2016-2017":[a,b,c]}}
     * gives three rows. A missing key, JSON null, or an unreadable data leaves an empty list,
     * which is still installed.
     */
    void filterTeam(String activeTeam) {
        rows = new ArrayList<JSONObject>();
        JSONObject objGroups ;
        try {
            objGroups = data.getJSONObject("data");
            rows.clear();
            if (!objGroups.isNull("2016-2017" + "")) {
                JSONArray grpArray = objGroups.getJSONArray("2016-2017" + "");
                for (int i = 0; i < grpArray.length(); i++) {
                    rows.add(grpArray.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adp = new RowsArrayAdapter(context, rows);
        grouplist.setAdapter(adp);


        // A new listener replaces the old one on every filterTeam call. The list has no header, so
        // the position is the row's index.
        grouplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // A row without full_data throws here and the exception is only logged.
                    JSONObject obj = adp.getItem(i);
                    new UserProfile(obj.getJSONObject("full_data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case android.R.id.home:
                // Treats the up arrow like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true still allows the options menu to be shown.
        return true;
    }

    /**
     * Builds one ly_team_item row per position from the JSON row at that index; getItem reads the
     * same list passed to the constructor.
     */
    class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        final Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_team_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 1. Create inflater
            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.ly_team_item, parent, false);

            // A missing key throws a JSONException that the empty catch swallows, so the row keeps
            // the fields set before the failure.
            try {
                ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);

                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                TextView txtMemMobile = (TextView) rowView.findViewById(R.id.txtMemMobile);
                TextView txtMemDesignation = (TextView) rowView.findViewById(R.id.txtMemDesignation);
                TextView txtNative = (TextView) rowView.findViewById(R.id.txtNative);


                JSONObject row = values.get(position);

                // Picasso shows progress_animation while loading and error_pic if the URL fails.
                Picasso.with(context).load(row.getString("profile_pic")).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgMemPic);

                // The name renders as lname fname mname, then native_city in light blue italics:
                // "L", "F", "M" with city "C" gives "L F M (C)".
                txtMemName.setText(Html.fromHtml(row.getString("lname") + " " + row.getString("fname") + " " + row.getString("mname") + " <font color='#7AA9FF'><i>(" + row.getString("native_city") + ")</i></font>"));
                txtMemMobile.setText(Html.fromHtml("<b>Mobile:</b> " + row.getString("mobile")));
                txtMemDesignation.setText(Html.fromHtml(row.getString("designation")));
                txtNative.setText(Html.fromHtml(row.getString("native")));


            } catch (Exception e) {
                // TODO: handle exception
            }
            // 3. Return rowView
            return rowView;
        }

        @Override
        public JSONObject getItem(int i) {
            // Reads values directly; an index past the end throws IndexOutOfBoundsException.
            return values.get(i);
        }
    }


}
