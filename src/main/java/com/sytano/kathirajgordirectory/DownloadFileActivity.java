/*
 * Shows a list of downloadable PDF files fetched from the server, with an optional advertisement
 * slider above it. onCreate first builds the slider from a JSON array cached in preferences. It
 * then binds a ListView to the news list and posts the user's uid to the file-download endpoint
 * when a connection is present. The response callback appends each object from the success array
 * to news and refreshes the adapter. Tapping a row opens NewsDetailPdfActivity with that row's PDF
 * link, a derived file name and its title.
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

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DownloadFileActivity extends AppCompatActivity {
    private RequestMakerBg reqCommon;
    private ConnectionDetector cd;
    private ListView listviewRows;
    private Response_string<String> respRows;
    Context context = this;
    RowsArrayAdapter adp;
    /**
     * Same list instance as the adapter's values, so the response callback and item clicks index
     * exactly the rows on screen, as long as notifyDataSetChanged follows each change.
     */
    List<JSONObject> news;
    Bundle b;
    SliderLayout slider;
    PagerIndicator sliderIndicator;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    DatabaseHelper db;
    String data;
    JSONArray jsonArrayadvertise = null;
    /**
     * Filled in step with arrayList_slide_url by setadvertise, so index i in both lists comes from
     * the same ad object.
     */
    ArrayList<String> arrayList_slide_image;
    ArrayList<String> arrayList_slide_url;
    int adId = -1;
    Utils utils;
    SharedPreferencesClass sharedPreferencesClass;
    News tempNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        // When the Common flag is set, FLAG_SECURE blocks screenshots and blanks the window in the
        // recent-apps preview.
        if(Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_filedown);
        utils = new Utils(context);
        sharedPreferencesClass = new SharedPreferencesClass(context);
        imageLoader = ImageLoader.getInstance();
        // Shows the default ad drawable for an empty URI, for a failed load and while loading,
        // with memory and disc caching on.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_ad)
                .showImageOnFail(R.drawable.default_ad).showImageOnLoading(R.drawable.default_ad)
                .build();
        arrayList_slide_image = new ArrayList<>();
        arrayList_slide_url = new ArrayList<>();

        // Must run after sharedPreferencesClass is created above, because it reads the cached
        // slide JSON from it.
        setadvertise();

        cd = new ConnectionDetector(context);
        news = new ArrayList<>();
        adp = new RowsArrayAdapter(context, news);
        listviewRows = (ListView) findViewById(R.id.listNews);
        listviewRows.setAdapter(adp);
        listviewRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i = new Intent(context, NewsDetailPdfActivity.class);
                    i.putExtra("pdflink", news.get(position).getString("pdf"));
                    // Keeps the last path segment of the link: id 7 with a pdf ending in
                    // files/report.pdf gives the name 7_report.pdf, and a link with no slash gives
                    // the whole string.
                    String s[] = news.get(position).getString("pdf").split("/");

                    i.putExtra("name", news.get(position).getString("id") + "_" + s[s.length - 1]);
                    i.putExtra("title", news.get(position).getString("name"));
                    Logger.d("pds ====> " + news.get(position).getString("pdf"));
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                try {
                    JSONObject jobjResp = new JSONObject(response);
                    // isNull is true both for an absent key and for a JSON null, so either case
                    // shows the error toast. If the error key is also absent, getString throws and
                    // the catch below swallows it.
                    if (!jobjResp.isNull(Common.SUCCESS)) {

                        JSONArray jarrSuccess = jobjResp.getJSONArray(Common.SUCCESS);
                        // Appends without clearing, and news is filled only by this one request
                        // per onCreate.
                        for (int i = 0; i < jarrSuccess.length(); i++) {
                            JSONObject jobjInv = jarrSuccess.getJSONObject(i);
                            news.add(jobjInv);
                        }
                        adp.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "" + jobjResp.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        UserProfile up = PrefUtils.getUserDetails(context);
        String uid = "";

        // Without a saved profile, the request goes out with an empty uid.
        uid = up != null ? up.getUid().toString() : "";

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", uid));

        // The request runs only when a connection is detected; otherwise the list stays empty and
        // a toast says so.
        if (cd.isConnectingToInternet()) {
            RequestMaker req = new RequestMaker(respRows, nameValuePairs, context);
            req.execute(Common.URL_GET_FILEDOWNLOAD);
        } else {
            Toast.makeText(context, "Network error. Couldn't refresh feed.", Toast.LENGTH_SHORT).show();
        }

        getSupportActionBar().setTitle("ડાઉનલોડ ફાઇલ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }


    /**
     * Backed by the same list object as news, so appending to news and calling
     * notifyDataSetChanged redraws the rows.
     */
    private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        final List<JSONObject> values;
        Context context;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_news_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates ly_newspdflist_item on every call instead of reusing convertView; this
            // layout, not the ly_news_item passed to super, is what the rows show.
            View rowView = inflater.inflate(R.layout.ly_newspdflist_item, parent, false);

            try {
                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);

                RelativeLayout relNews = (RelativeLayout) rowView.findViewById(R.id.relNews);


                final JSONObject row = values.get(position);
                txtMemName.setText(row.getString("name"));

                // Picasso loads the photo URL asynchronously into the row's image view.
                Picasso.with(context)
                        .load(row.getString("photo"))
                        .into(imgMemPic);

                // The listener is created but never attached to the row
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent i = new Intent(context, NewsDetailPdfActivity.class);
                            i.putExtra("pdflink", row.getString("pdf"));
                            Logger.d("pds ====> " + row.getString("pdf"));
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
     * The slider appears only when Common.adStatus allows ads and the cached slide JSON is
     * non-empty. Each array object supplies a slide_image URL for one DefaultSliderView. A parse
     * failure is caught after both views are made visible, leaving whatever slides were added
     * before it.
     */
    private void setadvertise() {
        slider = findViewById(R.id.slider);
        sliderIndicator = findViewById(R.id.custom_indicator);
        if (Common.adStatus(context)) {
            if (sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
                slider.setVisibility(View.GONE);
                sliderIndicator.setVisibility(View.GONE);
            } else {
                slider.setVisibility(View.VISIBLE);
                sliderIndicator.setVisibility(View.VISIBLE);
                try {
                    jsonArrayadvertise = new JSONArray("" + sharedPreferencesClass.getSlide_image());
                    slider.setCustomIndicator(sliderIndicator);
                    // Clears any earlier slides so that rebuilding does not duplicate them.
                    slider.removeAllSliders();
                    for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                        JSONObject respObj = jsonArrayadvertise.getJSONObject(i);
                        Logger.e("ADS_DATA: " + respObj.optString("slide_image"));


                        DefaultSliderView textSliderView = new DefaultSliderView(context);
                        textSliderView.image(respObj.optString("slide_image"));
                        slider.addSlider(textSliderView);

                    }
                    // A second pass copies slide_image and slide_url into the parallel lists.
                    // optString gives an empty string for a missing key, so both lists always grow
                    // together.
                    if (jsonArrayadvertise.length() > 0) {
                        for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                            JSONObject respObj = jsonArrayadvertise.getJSONObject(i);
                            String slideImage = respObj.optString("slide_image");
                            String slideUrl = respObj.optString("slide_url");
                            arrayList_slide_image.add(slideImage);
                            arrayList_slide_url.add(slideUrl);
                        }
                        // Writes the array back in its own JSON form, while the URL list is stored
                        // as ArrayList.toString text such as [u1, u2] rather than as JSON.
                        sharedPreferencesClass.setSlide_image("" + jsonArrayadvertise);
                        sharedPreferencesClass.setSlide_url("" + arrayList_slide_url);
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
     * Wraps the base context with Calligraphy so its font injection applies to this activity's
     * inflated views.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items and only the
        // up arrow acts.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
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

}
