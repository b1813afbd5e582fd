/*
 * Shows a list of team members that the launching Intent passes in as a JSON string, with the
 * screen title also taken from the Intent. onCreate parses the "jsondata" extra and copies each
 * element into the rows list. It then decides once whether edit controls are shown: the user must
 * be logged in and either hold the add preference or have a uid equal to the "creator" extra. The
 * rows go to the inner adapter, which fills in each member's details and photo. Tapping a mobile
 * number opens the dialer, and tapping a row opens the member's profile built from its "full_data"
 * object.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;
import common.Utils;

import java.util.ArrayList;
import java.util.List;

import lib.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OurTeamActivity extends AppCompatActivity {

    Context context = OurTeamActivity.this;
    ListView listTeam;
    JSONArray members;
    JSONObject data;
    boolean showEditing = false;
    /**
     * Overwritten in onCreate by the "creator" extra, which is null when the Intent lacks it.
     */
    String creator = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the Mint session with the app-wide id before any layout work.
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        this.utils = new Utils(this.context);
        // FLAG_SECURE blocks screenshots and screen recording of this window while the shared
        // constant is on.
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_our_team);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        try {
            members = new JSONArray(intent.getStringExtra("jsondata"));
            // If parsing throws first, creator keeps its empty default and members stays null.
            creator = intent.getStringExtra("creator");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getSupportActionBar().setTitle(intent.getStringExtra("title"));

        listTeam = findViewById(R.id.listTeam);
        listTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The adapter's item is the same object stored in rows, so "full_data" must be
                    // a nested object on each member. A missing or invalid one is printed and no
                    // navigation happens.
                    JSONObject row = adp.getItem(i);
                    UserProfile userProfile = new UserProfile(row.getJSONObject("full_data"));
                    Intent intent = new Intent(context, ViewMemberProfile.class);
                    intent.putExtra("member", userProfile);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        this.sharedPreferencesClass = new SharedPreferencesClass(this.context);
        // When not logged in, userProfile stays null, and the check below then turns editing off
        // no matter what the permission says.
        if (this.sharedPreferencesClass.getIsLogin().equals("true")) {
            this.userProfile = PrefUtils.getUserDetails(this.context);
        }
        // Editing is shown to users with the add permission or to the list's creator
        if (this.userProfile != null && (this.sharedPreferencesClass.getAdd_sangathan_pref().equals("1") || (this.userProfile.getUid() + "").equals(creator))) {
            // This must be set before the adapter is attached, because getView reads it for every
            // row.
            showEditing = true;
        }
        rows = new ArrayList<JSONObject>();
        try {
            rows.clear();
            // If members is null because parsing failed, length() throws here and the catch leaves
            // rows empty, so the list shows nothing.
            for (int i = 0; i < this.members.length(); i++) {
                rows.add(members.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adp = new RowsArrayAdapter(context, rows);
        listTeam.setAdapter(adp);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the action bar with no menu items, only
        // the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow goes through the same path as the back key, so both close this
                // screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    Utils utils;

    /**
     * Holds the very list passed in, so changes to rows show up here after notifyDataSetChanged.
     */
    class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        final List<JSONObject> values;
        Context context;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_team_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and the recycled view is ignored.
            rowView = inflater.inflate(R.layout.ly_team_item, parent, false);
            // If any expected key is missing, getString throws and the rest of this row is
            // skipped. The row is still returned with only the fields set so far.
            try {
                ImageView imgMemPic = rowView.findViewById(R.id.imgMemPic);
                TextView txtMemName = rowView.findViewById(R.id.txtMemName);
                TextView txtNative = rowView.findViewById(R.id.txtNative);
                TextView txtMemDesignation = rowView.findViewById(R.id.txtMemDesignation);
                TextView txtMemMobile = rowView.findViewById(R.id.txtMemMobile);
                LinearLayout rel_add_del = rowView.findViewById(R.id.rel_add_del);

                final JSONObject row = values.get(position);
                // The name is built as lname, fname, mname, and the bold prefix label is rendered
                // through Html.fromHtml.
                String name = "<b>નામ: </b> " + row.getString("lname") + " " + row.getString("fname") + " " + row.getString("mname");
                txtMemName.setText(Html.fromHtml(name));
                txtNative.setText(Html.fromHtml("<b>વતન: </b> " + row.getString("city")));
                txtMemDesignation.setText(row.getString("designation"));
                String mem_mobile = "<b>સંપર્ક:</b> " + row.getString("mobile");
                txtMemMobile.setText(Html.fromHtml(mem_mobile));

                // Shows the animated placeholder while loading and the error drawable if the URL
                // fails.
                Picasso.with(context).load(row.getString("profile_pic")).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgMemPic);

                txtMemMobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only prefills the number in the dialer, so no call
                        // permission is needed. If the key read fails, the dialer opens with no
                        // number.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        try {
                            callIntent.setData(Uri.parse("tel:" + row.getString("mobile")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(callIntent);
                    }
                });
                // Every row follows the single activity-level flag, so the add and delete controls
                // are either on all rows or on none.
                if (showEditing) {
                    rel_add_del.setVisibility(View.VISIBLE);
                } else {
                    rel_add_del.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            return rowView;
        }

        @Override
        public JSONObject getItem(int i) {
            return values.get(i);
        }
    }

    RowsArrayAdapter adp;
    List<JSONObject> rows;
    private Response_string<String> resp;
    private RequestMakerBg objRequest;
    private ConnectionDetector cd;
    SharedPreferencesClass sharedPreferencesClass;
    UserProfile userProfile = null;
}
