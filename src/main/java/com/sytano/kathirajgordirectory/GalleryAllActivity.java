/*
 * Shows a grid of photo galleries, first from a locally cached list and then refreshed from the
 * server. onCreate builds the adapter over the cached rows and, after a delay, calls loadGallery,
 * which posts the user's uid to the gallery URL. The shared respRows callback stores the returned
 * array, reads it back and swaps in a new adapter. Tapping a cell opens that gallery's thumbnails
 * when the stored login flag is "true", otherwise it sends the user to login. The
 * first-time-loaded flag, set by a successful reply, chooses both the start delay and which
 * request helper is used.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;
import common.Utils;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GalleryAllActivity extends AppCompatActivity {

    ArrayList<String> arrayList_slide_image, arrayList_slide_url;
    /**
     * Filled by setadvertise from the stored slide-image text; stays null when that text is empty
     * or is not a valid JSON array.
     */
    JSONArray jsonArrayadvertise = null;
    private ConnectionDetector cd;
    DisplayImageOptions options;
    Handler mHandler;
    ImageLoader imageLoader;
    Context context;
    Utils utils;
    SharedPreferencesClass sharedPreferencesClass;
    private GridView gridGallery;
    private RequestMakerBg reqCommon;
    private Response_string<String> respRows;
    /**
     * The click handler indexes into this list, so it is reassigned together with adp on each
     * successful reply to keep grid positions matching.
     */
    List<JSONObject> rows;
    RowsArrayAdapter adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        // FLAG_SECURE blocks screenshots and hides the window in recent-apps previews when
        // Common.DISABLE_SCREENSHOT is set.
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.fragment_gallery);
        context = this;
        utils = new Utils(context);
        sharedPreferencesClass = new SharedPreferencesClass(context);
        imageLoader = ImageLoader.getInstance();

        // Empty, failed and still-loading images all fall back to default_ad; results are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_ad)
                .showImageOnFail(R.drawable.default_ad)
                .showImageOnLoading(R.drawable.default_ad).build();


        arrayList_slide_image = new ArrayList<String>();
        arrayList_slide_url = new ArrayList<String>();
        setadvertise();

        cd = new ConnectionDetector(context);
        mHandler = new Handler();

        // Starting from the cached list lets the grid show earlier results before any network
        // reply arrives.
        rows = PrefUtils.getGallery(context);
        adp = new RowsArrayAdapter(context, rows);

        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setAdapter(adp);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // The flag is compared as a string ignoring case, so any stored value other than
                // "true" counts as logged out.
                if (sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true")) {
                    JSONObject galJSON = rows.get(position);
                    Intent in = new Intent(context, GalleryThumbActivity.class);
                    in.putExtra("tag", "main");
                    // The whole gallery object is handed over as JSON text, with the tag "main".
                    in.putExtra("galJSON", galJSON.toString());
                    startActivity(in);
                } else {
                    Toast.makeText(context, "Please Login to view photos", Toast.LENGTH_SHORT).show();
                    Intent dialogIntent = new Intent(context, PassengerLoginActivity.class);
                    context.startActivity(dialogIntent);
                }
            }
        });

        //Callback to handle the server response
        respRows = new Response_string<String>() {
            public void OnRead_response(String respGallery) {
                try {
                    JSONObject jsonGallery = new JSONObject(respGallery);
                    // rows and the grid's adapter are replaced together, only on success; on an
                    // error reply both stay as they were.
                    if (!jsonGallery.isNull(Common.SUCCESS)) {
                        // Marking the first load done makes later opens fetch with no delay and
                        // through RequestMakerBg.
                        PrefUtils.markFirstTimeGalleryLoaded(context, true);
                        JSONArray rowsArr = jsonGallery.getJSONArray(Common.SUCCESS);//1st level data
                        PrefUtils.setGallery(context, rowsArr.toString());
                        // The array is saved as text and read back, so fresh rows come through the
                        // same parsing as the cached ones.
                        rows = PrefUtils.getGallery(context);
                        adp = new RowsArrayAdapter(context, rows);
                        gridGallery.setAdapter(adp);
                        adp.notifyDataSetChanged();
                    } else {
                        // If the reply has no ERROR key either, getString throws and the catch
                        // below only logs it.
                        Toast.makeText(context, "" + jsonGallery.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        //Loading delay
        int DELAY = 500;
        // Example: on the very first open the fetch waits 500 ms; once a successful reply has set
        // the flag, DELAY is 0.
        if(PrefUtils.isFirstTimeGalleryLoaded(context))
            DELAY = 0;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                loadGallery();
            }

        }, DELAY);


        // The Up arrow is routed to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("ફોટો ગેલેરી");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setadvertise() {
        // An empty stored value skips parsing entirely, leaving jsonArrayadvertise null.
        if (!sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
            try {
                jsonArrayadvertise = new JSONArray(sharedPreferencesClass.getSlide_image() + "");
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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

    void loadGallery() {
        // With no stored profile the request still goes out, with uid sent as an empty string.
        UserProfile me = PrefUtils.getUserDetails(context);
        String uid = "";
        if (me != null) {
            uid = me.getUid().toString();
        }
        ArrayList<NameValuePair> extras = new ArrayList<NameValuePair>();
        extras.add(new BasicNameValuePair("uid", uid));

        // After a first successful load the refresh uses RequestMakerBg and an offline device gets
        // only a short toast while the cached grid stays visible; before that, RequestMaker is
        // used and being offline shows a dialog.
        if(PrefUtils.isFirstTimeGalleryLoaded(context)) {
            if (cd.isConnectingToInternet()) {
                reqCommon = new RequestMakerBg(respRows, extras, context);
                reqCommon.execute(Common.URL_GALLERY);
            } else {
                Toast.makeText(context, "Network error. Couldn't load latest gallery.", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            if (cd.isConnectingToInternet()) {
                // This local reqCommon shadows the field of the same name, so the field keeps only
                // background requests.
                RequestMaker reqCommon = new RequestMaker(respRows, extras, context);
                reqCommon.execute(Common.URL_GALLERY);
            } else {
                AlertMessage alert = new AlertMessage(context);
                alert.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
            }
        }

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar gets no menu items.
        return true;
    }

    private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            // The adapter keeps the very list it was given, the same object the activity holds in
            // rows.
            super(context, R.layout.ly_gallery, values);
            this.context = context;
            this.values = values;
        }

        /**
         * A fresh row is inflated on every call and convertView is not reused; if a key such as
         * gal_name is missing, the exception is logged and the partly filled view is still
         * returned.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = new View(context);
            try {
                rowView = inflater.inflate(R.layout.ly_gallery, parent, false);
                TextView txtName = (TextView) rowView.findViewById(R.id.txtGalName);
                ImageView imgCover = (ImageView) rowView.findViewById(R.id.imgGalCover);
                JSONObject singleObj = values.get(position);
                txtName.setText(singleObj.getString("gal_name"));
                // Covers whose URL contains gallery-default.jpg are not fetched, leaving whatever
                // the layout shows; other covers show the loader animation while loading and
                // gallery_default on failure.
                if (!singleObj.getString("gal_cover").contains("gallery-default.jpg"))
                    Picasso.with(context).load(singleObj.getString("gal_cover")).error(R.drawable.gallery_default).placeholder(R.anim.loader_animation).into(imgCover);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }

}
