/*
 * Lists the community's organisations fetched from the server, with an ad slider above the list.
 * onCreate fills the slider from slide JSON cached in shared preferences and binds
 * RowsArrayAdapter to the shared news list. When a connection is available it then requests
 * Common.URL_GET_SANSTHA. The respRows callback appends each object of the reply's success array
 * to news and refreshes the adapter. Tapping a row passes that row's JSON, with mode "org", to
 * GnatiDetailActivity. The news list is the one state shared by the adapter, the callback and the
 * item click listener, so it must exist before the adapter is built.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GnatiOrganizationActivity extends AppCompatActivity {
    private ConnectionDetector cd;
    private ListView listviewRows;

    private RequestMakerBg reqCommon;
    /**
     * RequestMaker hands the raw server reply text to this callback.
     */
    private Response_string<String> respRows;
    Bundle extras;

    /** The adapter from this instance's onCreate. */
    RowsArrayAdapter adp;
    Utils utils;
    SharedPreferencesClass sharedPreferencesClass;
    Context context = this;
    DatabaseHelper db;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    SliderLayout slider;
    PagerIndicator sliderIndicator;
    ArrayList<String> arrayList_slide_url, arrayList_slide_image;
    /**
     * Holds the parsed slide list from the cached preference string while the slides are built.
     */
    JSONArray jsonArrayadvertise = null;
    News tempNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        if(Common.DISABLE_SCREENSHOT==true) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_news);

        utils = new Utils(context);
        sharedPreferencesClass = new SharedPreferencesClass(context);

        //For Universal Image Loader
        imageLoader = ImageLoader.getInstance();
        // Caches images in memory and on disk, and shows default_ad while loading, on failure and
        // for an empty URI.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_ad).showImageOnFail(R.drawable.default_ad).showImageOnLoading(R.drawable.default_ad).build();
        arrayList_slide_image = new ArrayList<>();
        arrayList_slide_url = new ArrayList<>();
        // Must run after sharedPreferencesClass is created above, since it reads the cached slide
        // string from it.
        setadvertise();

        cd = new ConnectionDetector(context);
        // The adapter keeps this same list reference, so rows that the callback adds show up after
        // notifyDataSetChanged without handing the adapter a new list.
        news = new ArrayList<JSONObject>();
        adp = new RowsArrayAdapter(context, news);
        listviewRows = (ListView) findViewById(R.id.listNews);

        listviewRows.setAdapter(adp);
        extras = getIntent().getExtras();


        // Positions map directly onto news because the list has no header views.
        listviewRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i = new Intent(context, GnatiDetailActivity.class);
                    i.putExtra("data", news.get(position).toString());
                    i.putExtra("santo", "org");
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // A reply whose success key is missing or null shows the server's error text as a toast.
        // Otherwise every object in the success array is appended. For example, a reply holding
        // three organisations adds three rows, and any later reply would add to them rather than
        // replace them.
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.isNull(Common.SUCCESS)) {

                        Toast.makeText(context, "" + response.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    } else {

                        JSONArray posts = response.getJSONArray(Common.SUCCESS);
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject row = posts.getJSONObject(i);


                            news.add(row);
                        }
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        UserProfile userProfile = PrefUtils.getUserDetails(context);
        if (userProfile != null) {
            String user_id = userProfile.getUid().toString();
        }


        // The request is sent with no parameters.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // When offline, only the alert is shown and no request is made, so the list stays empty.
        if (cd.isConnectingToInternet()) {


            new RequestMaker(respRows, params, context).execute(Common.URL_GET_SANSTHA);

        } else {
            new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
        }


        //For Left Side Rounded Button Click Back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("જ્ઞાતિની સંસ્થાઓ");

    }

    /**
     * Created in onCreate before the adapter is built, then filled only by respRows.
     */
    List<JSONObject> news;

    //Advertisement Slider Code


    private void setadvertise() {
        slider = (SliderLayout) findViewById(R.id.slider);
        sliderIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        // When Common.adStatus is false, the slider and its indicator are hidden and no slides are
        // built.
        if (Common.adStatus(context)) {

            // An empty cached string means there are no slides, so both views are hidden.
            if (sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
                slider.setVisibility(View.GONE);
                sliderIndicator.setVisibility(View.GONE);


            } else {
                try {
                    slider.setVisibility(View.VISIBLE);
                    sliderIndicator.setVisibility(View.VISIBLE);


                    // The cached text must be a JSON array of objects; if it fails to parse, the
                    // catch leaves both views visible with no slides added.
                    jsonArrayadvertise = new JSONArray("" + sharedPreferencesClass.getSlide_image());

                    slider.setCustomIndicator(sliderIndicator);
                    // Clearing first means a repeat call does not stack duplicate slides.
                    slider.removeAllSliders();
                    for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                        JSONObject jsonObject = jsonArrayadvertise.getJSONObject(i);
                        Logger.e("" + "ADS_DATA: " + jsonObject.optString("slide_image"));
                        DefaultSliderView sliderView = new DefaultSliderView(context);
                        // optString yields "" for an entry without "slide_image", and a slide is
                        // still added for it.
                        sliderView.image(jsonObject.optString("slide_image"));
                        slider.addSlider(sliderView);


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


    /**
     * Adapts the shared organisation list into rows that show the name, city, contact and photo.
     */
    private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_gnatiorg_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and returned whether or not its fields were
            // filled.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ly_gnatiorg_item, parent, false);
            try {
                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                TextView txtMemRelation = (TextView) rowView.findViewById(R.id.txtMemRelation);
                ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
                RelativeLayout relNews = (RelativeLayout) rowView.findViewById(R.id.relNews);

                final JSONObject row = values.get(position);
                // Shows the name in bold with the city on the next line. Any missing key throws
                // into the empty catch, leaving that row's remaining fields as the layout sets
                // them.
                txtMemName.setText(Html.fromHtml("<b>" + row.getString("name") + "</b><br>" + row.getString("city")));
                txtMemRelation.setText("સંપર્ક: " + row.getString("contact"));
                Picasso.with(context).load(row.getString("photo")).into(imgMemPic);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(context, GnatiDetailActivity.class);
                            i.putExtra("santo", "org");
                            i.putExtra("data", row.toString());
                            context.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

            } catch (Exception e) {

            }
            return rowView;
        }
    }

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to this activity's views.
     */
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

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the back
     * key.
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
