/*
 * Shows a list of PDF news entries fetched from a server, with an optional advertisement slider
 * above it. onCreate builds the slider from a JSON string kept in shared preferences, binds a
 * ListView to an adapter over the shared news list, then posts the user id to one of two URLs
 * chosen by the "data" intent extra. The response callback appends each entry of the success array
 * to news and refreshes the adapter. Tapping a row opens NewsDetailPdfActivity with that entry's
 * pdf link, a derived file name and its title, while the Lavajam button and menu item both open
 * LavajamActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.News;
import com.app.model.UserProfile;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;
import common.Utils;

import db.DatabaseHelper;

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

public class NewsAmrutdharActivity extends AppCompatActivity {

    Context context = this;
    private ListView listviewRows;
    /**
     * Backing list shared by the adapter and the response callback; entries added here show up
     * only after notifyDataSetChanged is called.
     */
    List<JSONObject> news;
    RowsArrayAdapter adp;
    private RequestMakerBg reqCommon;
    private Response_string<String> respRows;
    private ConnectionDetector cd;
    Utils utils;
    SharedPreferencesClass sharedPreferencesClass;
    SliderLayout slider;
    /**
     * Filled side by side in setadvertise, so index i in both lists comes from the same
     * advertisement entry.
     */
    ArrayList<String> arrayList_slide_image, arrayList_slide_url;
    JSONArray jsonArrayadvertise = null;
    PagerIndicator sliderIndicator;

    Bundle extras;
    News tempNews;
    String data;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Button btnLavajam;
    DatabaseHelper db;
    int adId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(getApplication(), Common.MINT_ID);

        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The layout must be set before setadvertise and the findViewById calls below, or those
        // lookups return null.
        setContentView(R.layout.activity_news);

        utils = new Utils(context);
        sharedPreferencesClass = new SharedPreferencesClass(context);

        imageLoader = ImageLoader.getInstance();
        // The default_ad drawable is shown while loading, on failure and for an empty URI, and
        // loaded images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_ad)
                .showImageOnFail(R.drawable.default_ad)
                .showImageOnLoading(R.drawable.default_ad)
                .build();

        arrayList_slide_image = new ArrayList<String>();
        arrayList_slide_url = new ArrayList<String>();

        // Runs after setContentView because it looks up the slider views, and after
        // sharedPreferencesClass is created because it reads the stored slide JSON.
        setadvertise();

        cd = new ConnectionDetector(context);
        news = new ArrayList<>();

        // The adapter holds the same list object as news, so entries added later by the callback
        // reach the ListView without a new adapter.
        adp = new RowsArrayAdapter(context, news);

        btnLavajam = (Button) findViewById(R.id.btnLavajam);
        btnLavajam.setVisibility(View.VISIBLE);

        listviewRows = (ListView) findViewById(R.id.listNews);
        listviewRows.setAdapter(adp);

        extras = getIntent().getExtras();
        // The caller must pass a "data" extra; the equalsIgnoreCase checks below are called on it
        // directly.
        data = getIntent().getStringExtra("data");

        listviewRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos,
                                    long arg3) {
                try {
                    Intent i = new Intent(context, NewsDetailPdfActivity.class);
                    i.putExtra("pdflink", news.get(pos).getString("pdf"));
                    // The file name is the entry id, an underscore and the last path segment of
                    // the pdf link; for id "7" and pdf "files/a.pdf" the split gives
                    // ["files","a.pdf"] and the name becomes "7_a.pdf".
                    String[] link=news.get(pos).getString("pdf").split("/");
                    i.putExtra("name",news.get(pos).getString("id")+"_"+link[link.length-1]);
                    i.putExtra("title", news.get(pos).getString("name"));
                    Logger.d("pds ====> " + news.get(pos).getString("pdf"));
                    context.startActivity(i);

                } catch (Exception ex) {
                    // A missing pdf, id or name key lands here, so no activity is started for that
                    // row.
                    ex.printStackTrace();
                }
            }
        });
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                try {
                    JSONObject res = new JSONObject(response);


                    // A response carries either a success array or an error message; when the
                    // success key is absent or null the error text is shown instead.
                    if (res.isNull(Common.SUCCESS)) {
                        Toast.makeText(context, "" + res.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray json = res.getJSONArray(Common.SUCCESS);
                        // Entries are appended rather than replacing the list, so each response
                        // adds to whatever is already shown.
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);

                            news.add(object);
                        }
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, leaving the list unchanged.
                    e.printStackTrace();
                }
            }
        };

        UserProfile user = PrefUtils.getUserDetails(context);
        // Without a saved profile the request is still sent, with an empty uid.
        String id = "";

        if (user != null) {
            id = user.getUid().toString();
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("uid", id));

        // "rajgor" requests the brahaman URL and any other value requests the amrutdhara news URL;
        // when offline the first case shows a toast and the second shows an alert dialog.
        if (data.equalsIgnoreCase("rajgor")) {
            if (cd.isConnectingToInternet()) {
                new RequestMaker(respRows, nameValuePairs, context).execute(Common.URL_GET_BRAHAMAN);
            } else {
                Toast.makeText(context, "Network error. Couldn't refresh feed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (cd.isConnectingToInternet()) {
                new RequestMaker(respRows, nameValuePairs, context).execute(Common.URL_GET_AMRUTDHARA_NEWS);
            } else {
                new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
            }
        }

        // Only "amrut" and "rajgor" get a custom title; any other value keeps the default action
        // bar title.
        if (data.equalsIgnoreCase("amrut")) {
            getSupportActionBar().setTitle("શુભેચ્છા સંદેશ");
        } else if (data.equalsIgnoreCase("rajgor")) {
            getSupportActionBar().setTitle("રાજગોર બ્રાહ્મણ સમાચાર");
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnLavajam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsAmrutdharActivity.this, LavajamActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the slider only when Common.adStatus is true and the stored slide JSON is non-empty;
     * in every other case both the slider and its indicator are hidden.
     */
    private void setadvertise() {
        slider = (SliderLayout) findViewById(R.id.slider);
        sliderIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        if (Common.adStatus(context)) {
            if (sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
                slider.setVisibility(View.GONE);
                sliderIndicator.setVisibility(View.GONE);
            } else {
                try {
                    slider.setVisibility(View.VISIBLE);
                    sliderIndicator.setVisibility(View.VISIBLE);
                    // The stored string is parsed as an array of objects with slide_image and
                    // slide_url keys; a parse error jumps to the catch below with the slider
                    // already made visible.
                    jsonArrayadvertise = new JSONArray("" + sharedPreferencesClass.getSlide_image());

                    slider.setCustomIndicator(sliderIndicator);
                    // Clears existing slides so the loop below starts from an empty slider.
                    slider.removeAllSliders();

                    for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                        JSONObject jsonObject1 = jsonArrayadvertise.getJSONObject(i);
                        Logger.e("ADS_DATA: " + jsonObject1.optString("slide_image"));
                        DefaultSliderView sliderView = new DefaultSliderView(context);
                        // optString yields an empty string when slide_image is missing, so such an
                        // entry still adds a slide.
                        sliderView.image(jsonObject1.optString("slide_image"));
                        slider.addSlider(sliderView);
                    }
                    if (jsonArrayadvertise.length() > 0) {
                        for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                            JSONObject jsonObject1 = jsonArrayadvertise.getJSONObject(i);
                            // Second pass over the same array, recording image and target URL at
                            // matching indexes.
                            String slide_image = jsonObject1.optString("slide_image");
                            String slide_url = jsonObject1.optString("slide_url");
                            arrayList_slide_image.add(slide_image);
                            arrayList_slide_url.add(slide_url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            slider.setVisibility(View.GONE);
            sliderIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its custom fonts apply to views inflated
        // by this activity.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lavajam, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action bar up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_lavajam:
                Intent intent = new Intent(this, LavajamActivity.class);
                startActivity(intent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the activity finishes even if the superclass
        // handling did not.
        finish();
    }

    /**
     * Adapter over the shared news list, passed ly_news_item to the superclass while getView
     * inflates ly_newspdflist_item.
     */
    private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_news_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View parentView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; the recycled view passed in as parentView is
            // not reused.
            View row = inflater.inflate(R.layout.ly_newspdflist_item, parent, false);

            try {
                TextView txtName = (TextView) row.findViewById(R.id.txtMemName);
                ImageView imgPic = (ImageView) row.findViewById(R.id.imgMemPic);
                RelativeLayout rlRow = (RelativeLayout) row.findViewById(R.id.relNews);

                // position indexes the same list that news points to, so it matches the position
                // used by onItemClick.
                final JSONObject row_data = values.get(position);

                txtName.setText(row_data.getString("name"));
                // Picasso loads the photo URL into the image view asynchronously, after getView
                // has returned.
                Picasso.with(context).load(row_data.getString("photo")).into(imgPic);
                // Listener is built but not attached; row taps are handled by onItemClick
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(context, NewsDetailPdfActivity.class);
                            i.putExtra("pdflink", row_data.getString("pdf"));
                            Logger.d("pds ====> " + row_data.getString("pdf"));
                            context.startActivity(i);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

            } catch (Exception ex) {
            }

            // If name or photo is missing the exception is swallowed and the row is returned with
            // those views left unset.
            return row;
        }
    }
}
