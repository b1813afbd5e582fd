/*
 * Lists a journey schedule with one row per entry. It shows a cached copy from PrefUtils at once
 * and then syncs it from Common.URL_SCHEDULES_SYNC. onCreate loads the cache into rows, binds the
 * inner adapter to that same list, and sends a request. respRows then replaces the contents of
 * rows with the server's "schedules" array, saves the whole success object back to preferences and
 * notifies the adapter. Because the activity, the callback and the adapter share rows, clearing
 * and refilling it in place is what updates the list. Tapping a row opens its photo gallery when
 * it has any items.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;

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

public class ScheduleActivity extends AppCompatActivity {
    Context context=this;

    Utils utils;
    UserProfile user;
    String resultBy;
    ListView listSearchMember;
    /**
     * This resolves to the inner RowsArrayAdapter declared below, which shadows the package-level
     * class of the same name inside this activity.
     */
    RowsArrayAdapter adp;
    List<JSONObject> rows;
    AlertMessage alertD;

    private ConnectionDetector cd;
    private RequestMaker reqCommon;
    private Response_string<String> respRows;
    Boolean flgSearch = true;
    ArrayList<JSONObject> allMem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        utils = new Utils(context);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("संघ यात्रा विवरण");
        alertD = new AlertMessage(context);

        cd = new ConnectionDetector(context);

        setContentView(R.layout.activity_schedule);
        listSearchMember = (ListView) findViewById(R.id.list);
        // These are the cached schedules. The list is empty when nothing has been saved yet, and
        // that decides below which kind of request is sent.
        rows = PrefUtils.getSchedules(context);
        adp = new RowsArrayAdapter(context, rows);
        listSearchMember.setAdapter(adp);

        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                try {

                    JSONObject jsonObj = new JSONObject(response);

                    // rows is cleared before the success check, so an error reply also empties the
                    // list, and the notifyDataSetChanged after the branch redraws it empty.
                    rows.clear();

                    if (!jsonObj.isNull(Common.SUCCESS)) {
                        JSONObject objSuccess = jsonObj.getJSONObject(Common.SUCCESS);
                        // The whole success object is saved here, and PrefUtils.getSchedules reads
                        // it back on the next onCreate.
                        PrefUtils.setSchedules(context, objSuccess.toString());

                        JSONArray jsonSchedules = objSuccess.getJSONArray("schedules");

                        // Each array element is added as its own JSONObject row, in the server's
                        // order.
                        for (int i=0;i<jsonSchedules.length();i++){
                            JSONObject jobjSchedule = jsonSchedules.getJSONObject(i);
                            rows.add(jobjSchedule);
                        }
                        adp.notifyDataSetChanged();

                    } else {
                        alertD.showCustomDialogAlert(getResources().getString(R.string.app_name),jsonObj.getString(Common.ERROR));
                    }
                    adp.notifyDataSetChanged();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };


        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        cd = new ConnectionDetector(context);
        // With an empty cache a RequestMaker is used, and a network-error toast appears when
        // offline. With cached rows the list is already on screen, so a RequestMakerBg refresh is
        // sent only when online, and nothing is reported offline. Both requests use the empty
        // parameter list and the same respRows handler.
        if (rows.size() == 0) {
            if (cd.isConnectingToInternet()) {
                reqCommon = new RequestMaker(respRows, nameValuePairs, context);
                reqCommon.execute(Common.URL_SCHEDULES_SYNC);
            } else
                Toast.makeText(context, "" + getResources().getString(R.string.errorNetwork), Toast.LENGTH_SHORT).show();
        } else {
            if (cd.isConnectingToInternet()) {
                RequestMakerBg reqBg = new RequestMakerBg(respRows, nameValuePairs, context);
                reqBg.execute(Common.URL_SCHEDULES_SYNC);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This case has no return, so home runs onBackPressed and then also reaches the
                // superclass call below.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Binds one schedule JSONObject to a ly_schedule_item row. It reads from the same list object
     * it was given, so changes to rows appear after notifyDataSetChanged.
     */
    class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_schedule_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ly_schedule_item, parent, false);
            try {
                TextView txtDate = (TextView) rowView.findViewById(R.id.txtDate);
                TextView txtFrom = (TextView) rowView.findViewById(R.id.txtFrom);
                TextView txtTo = (TextView) rowView.findViewById(R.id.txtTo);
                TextView txtStay = (TextView) rowView.findViewById(R.id.txtStay);
                TextView txtDetails = (TextView) rowView.findViewById(R.id.txtDetails);

                // The row is final so the click listener below can capture this row's object.
                final JSONObject row = values.get(position);

                txtDate.setText(row.getString("date_str"));
                // Each optional text is set only when its string is non-empty; an empty one is
                // made INVISIBLE, which keeps its space in the row. getString throws on a missing
                // key, so a row lacking "date_str", "stay", "loc_from", "loc_to" or "details"
                // stops being filled at that point, and the catch returns it partly set.
                if(!row.getString("stay").equals(""))
                    txtStay.setText("रात्रि विश्राम: " + row.getString("stay"));
                else
                    txtStay.setVisibility(View.INVISIBLE);

                if(!row.getString("loc_from").equals(""))
                    txtFrom.setText("From: " + row.getString("loc_from"));
                else
                    txtFrom.setVisibility(View.INVISIBLE);

                if(!row.getString("loc_to").equals(""))
                    txtTo.setText("To: " + row.getString("loc_to") );
                else
                    txtTo.setVisibility(View.INVISIBLE);

                if(!row.getString("details").equals(""))
                    txtDetails.setText(row.getString("details"));
                else
                    txtDetails.setVisibility(View.INVISIBLE);

                View.OnClickListener memberClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.relMember) {
                            try {
                                // Opens GalleryThumbActivity with the whole row serialised as
                                // galJSON only when its "items" array has at least one entry. A
                                // missing "items" key throws, and the exception is only printed.
                                if (row.getJSONArray("items").length() > 0) {
                                    Intent i = new Intent(context, GalleryThumbActivity.class);
                                    i.putExtra("galJSON", row.toString());
                                    i.putExtra("isWithDescription", true);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(context, "Photos not available!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                };
                // The listener is attached to relMember itself, so its id check matches taps on
                // this layout.
                RelativeLayout relMember = (RelativeLayout) rowView.findViewById(R.id.relMember);
                relMember.setOnClickListener(memberClickListener);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return rowView;
        }
    }
}
