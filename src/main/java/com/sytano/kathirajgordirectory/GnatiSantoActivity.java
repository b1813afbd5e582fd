/*
 * Lists people of one type from the server. The "data" extra is sent as the "type" parameter,
 * chooses the title, and is forwarded as "santo" when a row is opened. rows is the list the
 * adapter shows. respRows appends each object from the success array to it and then calls
 * notifyDataSetChanged, so the adapter is built on the same list before the request goes out.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;

import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Saints ("data" extra "santo") or well-wishers ("subhechha") from Common.URL_GET_SANTO. Tapping a
 * row opens GnatiDetailActivity in the same mode.
 */
public class GnatiSantoActivity extends AppCompatActivity {
    Context context = this;
    String data;
    List<JSONObject> rows;
    RowsArrayAdapter adp;
    private ConnectionDetector cd;
    private Response_string<String> respRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a Mint session each time the activity is created, before any layout work.
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT) {
            // When Common.DISABLE_SCREENSHOT is set, FLAG_SECURE blocks screenshots and hides the
            // content in the recent-apps preview.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_gnati_santo);
        data = getIntent().getStringExtra("data");
        cd = new ConnectionDetector(context);

        rows = new ArrayList<JSONObject>();
        adp = new RowsArrayAdapter(context, rows);
        ListView listviewRows = (ListView) findViewById(R.id.listNews);
        listviewRows.setAdapter(adp);
        listviewRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, GnatiDetailActivity.class);
                // The row goes over as JSON text, and GnatiDetailActivity receives the same mode
                // string as "santo".
                i.putExtra("data", rows.get(position).toString());
                i.putExtra("santo", data);
                context.startActivity(i);
            }
        });

        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // A missing or null success key shows the error text. Rows from a success
                    // reply are appended after any already in the list, not replacing them.
                    if (response.isNull(Common.SUCCESS)) {
                        Toast.makeText(context, "" + response.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray posts = response.getJSONArray(Common.SUCCESS);
                        for (int i = 0; i < posts.length(); i++) {
                            rows.add(posts.getJSONObject(i));
                        }
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", data));
        // When offline, only an alert is shown, the list stays empty, and nothing retries.
        if (cd.isConnectingToInternet()) {
            new RequestMaker(respRows, params, context).execute(Common.URL_GET_SANTO);
        } else {
            new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only "santo", in any letter case, gets the first title; every other value gets the
        // second.
        getSupportActionBar().setTitle(data.equalsIgnoreCase("santo") ? "સંત દર્શન" : "શુભેચ્છકો");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_gnatiorg_item, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew with no view reuse. name and photo are required keys; if
            // one is missing, the exception is logged and the row keeps only what was set before
            // it. city falls back to "".
            View rowView = getLayoutInflater().inflate(R.layout.ly_gnatiorg_item, parent, false);
            try {
                JSONObject row = getItem(position);
                ((TextView) rowView.findViewById(R.id.txtMemName)).setText(row.getString("name"));
                ((TextView) rowView.findViewById(R.id.txtMemRelation)).setText(row.optString("city"));
                Picasso.with(context).load(row.getString("photo")).into((ImageView) rowView.findViewById(R.id.imgMemPic));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }
}
