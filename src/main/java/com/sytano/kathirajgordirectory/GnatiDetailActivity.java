/*
 * Shows one directory record, received as a JSON string in the "data" extra, with the "santo"
 * extra choosing which text lines appear. In "santo" mode only the city line shows. In "org" mode
 * the city and contact lines show. In "subhechha" mode both lines are hidden. The record's HTML
 * body goes into a WebView and its photo into an ImageView through Picasso. The record parsed in
 * onCreate is kept in a field so that the click listeners can read it later: tapping the photo
 * opens a one-image full-screen viewer, and in "org" mode tapping the city line opens the dialer.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GnatiDetailActivity extends AppCompatActivity
{
    /**
     * tvmobile carries the city line and tvname the contact line; the layout's default text stays
     * when a mode does not set them.
     */
    TextView tvname, tvmobile, tvcenter;
    WebView web;
    String data, mode;
    Context context = this;
    String body = "";
    ImageView imgprofile;
    JSONObject img1;
    /**
     * Assigned once in onCreate and then read by both click listeners; it is left null if the
     * "data" string fails to parse.
     */
    JSONObject row;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the flag in
        // Common is on.
        if(Common.DISABLE_SCREENSHOT==true) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }


        setContentView(R.layout.activity_gnati_deatil);
        imgprofile = (ImageView) findViewById(R.id.imgProfile);
        web = (WebView) findViewById(R.id.webAbout);
        tvname = (TextView) findViewById(R.id.tvname);
        tvmobile = (TextView) findViewById(R.id.tvmobile);
        tvcenter = (TextView) findViewById(R.id.tvcenter);

        web.getSettings().setDefaultTextEncodingName("utf-8");
        // GnatiOrganizationActivity sends the value "org" under the "santo" key, together with the
        // row's JSON text.
        data = getIntent().getStringExtra("data");
        mode = getIntent().getStringExtra("santo");
        // Each getString throws on a missing key, which jumps to the catch and leaves later steps
        // undone; for example, a "santo" record with no "city" still shows its body but keeps the
        // layout's text in tvmobile.
        try {
            row = new JSONObject(data);
            Picasso.with(context).load(row.getString("photo")).into(imgprofile);
            body = row.getString("body").toString();

            tvcenter.setText(row.getString("name"));
            getSupportActionBar().setTitle(row.getString("name"));
            // A mode other than these three leaves the WebView blank and both text lines as the
            // layout sets them.
            if (mode.equalsIgnoreCase("santo")) {

                // The body is passed as it is, not as URL data, so "%", "#" and non-ASCII text
                // show as written.
                web.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
                tvmobile.setText("શહેર / ગામ: " + row.getString("city"));

            } else if (mode.equalsIgnoreCase("org")) {
                web.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
                tvmobile.setText("શહેર / ગામ: " + row.getString("city"));
                tvname.setText("સંપર્ક: " + row.getString("contact"));
            } else if (mode.equalsIgnoreCase("subhechha")) {
                web.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
                // GONE rather than INVISIBLE, so the two hidden lines take no space in the layout.
                tvmobile.setVisibility(View.GONE);
                tvname.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Consuming the long press, and also turning off long-clickability, keeps the WebView from
        // starting text selection on the body.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web.setLongClickable(false);

        tvmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing only happens in "org" mode, to the record's contact number.
                if (mode.equalsIgnoreCase("org")) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; trim drops spaces around the stored number.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + row.optString("contact").trim()));
                    startActivity(callIntent);
                }
            }
        });

        imgprofile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Builds {"items":[{"item_type":0,"item_path":<photo>}]}, and "position" 0
                    // points the viewer at that single item.
                    final JSONArray galleryitem = new JSONArray();

                    img1 = new JSONObject();
                    try {
                        img1.put("item_type", 0);
                        img1.put("item_path", row.getString("photo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (img1 != null) {
                        galleryitem.put(img1);
                    }

                    try {
                        JSONObject request = new JSONObject();
                        request.put("items", galleryitem);

                        Intent intent = new Intent(context, FullScreenViewActivity.class);
                        intent.putExtra("galJSON", request.toString());
                        intent.putExtra("position", 0);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //For Left Side Rounded Button Click Back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Wrapping the base context lets Calligraphy apply its fonts to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * The up arrow enabled at the end of onCreate arrives here as android.R.id.home and is treated
     * like the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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

        return true;
    }
}
