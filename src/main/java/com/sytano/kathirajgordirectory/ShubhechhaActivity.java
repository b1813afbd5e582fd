/*
 * Shows a paged list of greeting items fetched from the server, with an optional image slider
 * above it built from JSON stored in preferences. Each resume resets the page offset to "0" and
 * calls loadNews, which posts the user id, device unique id and offset. The respRows callback
 * parses the records into the shared news list, clears the list first when the offset is "0", then
 * stores the server's next offset. Scrolling to the last row requests the next page. A "news_id"
 * launch extra opens the matching item's detail once, and tapping a row opens its detail for
 * logged-in users or sends others to the login screen.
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
import android.widget.AbsListView;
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

/**
 * The class is its own scroll listener, and onScroll uses it to trigger loading of the next page.
 */
public class ShubhechhaActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    Context context = ShubhechhaActivity.this;

    RowsArrayAdapter adp;
    /**
     * Backing list shared with adp; respRows mutates it in place and then calls
     * notifyDataSetChanged.
     */
    List<News> news;
    private ConnectionDetector cd;
    private Response_string<String> respRows;
    private RequestMakerBg reqCommon;
    private ListView listviewRows;

    News tempNews;
    /**
     * Launch extras, possibly null; respRows reads the optional "news_id" from them and removes it
     * once it has been used.
     */
    Bundle b;

    Utils utils;

    SharedPreferencesClass sharedPreferencesClass;

    JSONArray jsonArrayadvertise = null;
    SliderLayout slider;
    PagerIndicator sliderIndicator;
    /**
     * Parallel lists filled by setadvertise: index i of each holds the image and link of the i-th
     * slide.
     */
    ArrayList<String> arrayList_slide_image;
    ArrayList<String> arrayList_slide_url;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * "0" requests the first page. After each successful response it is replaced by the server's
     * "offset" value, or by "" when that key is missing.
     */
    String offset = "0";

    /**
     * Stays true until the first scroll-triggered load; until then each response forces the offset
     * back to "0", so the list is rebuilt instead of appended to.
     */
    Boolean firsttime = true;

    /**
     * The lastItem value at which a page load was last triggered (0 at start). It stops repeated
     * scroll callbacks at the same end position from firing more requests.
     */
    private int preLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_shubhechaa);

        utils = new Utils(context);
        cd = new ConnectionDetector(context);

        sharedPreferencesClass = new SharedPreferencesClass(context);

        imageLoader = ImageLoader.getInstance();
        // Slider images are cached in memory and on disk, with default_ad shown while loading, on
        // failure and for an empty URI.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_ad)
                .showImageOnFail(R.drawable.default_ad)
                .showImageOnLoading(R.drawable.default_ad).build();


        arrayList_slide_image = new ArrayList<>();
        arrayList_slide_url = new ArrayList<>();
        // This must run after setContentView, because it looks up the slider views by id.
        setadvertise();

        news = new ArrayList<>();
        adp = new RowsArrayAdapter(context, news);
        listviewRows = findViewById(R.id.listNews);

        listviewRows.setOnScrollListener(this);
        listviewRows.setAdapter(adp);
        b = getIntent().getExtras();
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String data) {
                Logger.e("27/09 news details ====> " + data);
                try {
                    JSONObject jObj = new JSONObject(data);

                    // isNull is true both for a missing key and for a JSON null. Either case goes
                    // to the error toast, and if the error key is also absent, getString throws
                    // and the exception is only printed.
                    if (!jObj.isNull(Common.SUCCESS)) {
                        JSONArray records = jObj.getJSONArray(Common.SUCCESS);

                        // remember that news has been loaded once
                        PrefUtils.markFirstTimeNewsLoaded(context, true);

                        if (firsttime) {
                            offset = "0";
                        }

                        // With offset "0" the old rows are dropped, so a refresh replaces the
                        // list. Any other offset appends: a response to a request sent with "10"
                        // adds to the rows already shown.
                        if (offset.equalsIgnoreCase("0")) {
                            news.clear();
                        }

                        for (int i = 0; i < records.length(); i++) {
                            JSONObject cat = records.getJSONObject(i);
                            News newsObj = new News();

                            // Every field is required: a missing key throws JSONException, which
                            // abandons the rest of this page, skips notifyDataSetChanged and
                            // leaves the offset unchanged.
                            newsObj.setNewsId(cat.getInt("news_id"));
                            newsObj.setNewsTitle(cat.getString("news_title"));
                            newsObj.setNewsDatetime(cat.getString("news_datetime"));
                            newsObj.setNewsDescription(cat.getString("news_description"));
                            newsObj.setCity(cat.getString("city"));
                            newsObj.setNewsPic(cat.getString("news_pic"));
                            newsObj.setPhoto1(cat.getString("photo1"));
                            newsObj.setPhoto2(cat.getString("photo2"));
                            newsObj.setCategory(cat.getString("category"));
                            newsObj.setCountComments(cat.getInt("cnt_cmt"));
                            newsObj.setCountLikes(cat.getInt("cnt_likes"));
                            newsObj.setStatus(cat.getInt("status"));

                            news.add(newsObj);

                            // The optional "news_id" extra is compared as a string with the
                            // record's id. A match opens that item's detail screen, once, after the
                            // page is parsed.
                            if (b != null && b.containsKey("news_id") && b.getString("news_id").equals(cat.getString("news_id"))) {
                                tempNews = newsObj;
                            }
                        }
                        // Called once after all records are added, so the list redraws a single
                        // time per page.
                        adp.notifyDataSetChanged();

                        // The next request sends this value. A response without "offset" yields
                        // "", which does not equal "0", so the next page appends.
                        offset = jObj.optString("offset");

                        // The match is opened only after the whole page has been parsed, so the
                        // list is already filled when the detail screen starts.
                        if (tempNews != null) {
                            Intent i = new Intent(context, ShubhechaaDetailActivity.class);
                            i.putExtra("newsObj", tempNews);
                            context.startActivity(i);
                            // opened once: later pages and reloads must not open it again
                            tempNews = null;
                            b.remove("news_id");
                        }
                    } else {
                        Toast.makeText(context, "" + jObj.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }
        };

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("અભિનંદન");
    }

    void loadNews() {
        // With no stored user the uid parameter is sent as an empty string.
        UserProfile user = PrefUtils.getUserDetails(context);
        String uid = "";
        if (user != null) {
            uid = user.getUid().toString();
        }
        ArrayList<NameValuePair> listParam = new ArrayList<>();

        listParam.add(new BasicNameValuePair("uid", uid));
        listParam.add(new BasicNameValuePair("unique_id", sharedPreferencesClass.getUnique_Id()));
        listParam.add(new BasicNameValuePair("offset", offset));

        Logger.e("27/09 news details parameters ====> " + listParam);


        if (cd.isConnectingToInternet()) {
            // The requester is chosen by whether rows are already shown: RequestMaker when the
            // list is empty, RequestMakerBg otherwise. Both deliver to respRows, and since a
            // resume does not clear the list first, reloads after the first use RequestMakerBg.
            if (news.size() > 0) {
                reqCommon = new RequestMakerBg(respRows, listParam, context);
                reqCommon.execute(Common.URL_SHUBHECHAA);
            } else {
                RequestMaker req = new RequestMaker(respRows, listParam, context);
                req.execute(Common.URL_SHUBHECHAA);
            }
        } else {
            // When offline, no request is sent and the offset and list stay as they were; only the
            // dialog is shown.
            AlertMessage alert = new AlertMessage(context);
            alert.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setadvertise() {
        slider = (SliderLayout) findViewById(R.id.slider);
        sliderIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);

        // Ads must be enabled and the stored slide JSON non-empty for the slider to show;
        // otherwise both the slider and its indicator are hidden.
        if (Common.adStatus(context)) {
            if (sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
                slider.setVisibility(View.GONE);
                sliderIndicator.setVisibility(View.GONE);
            } else {
                try {
                    slider.setVisibility(View.VISIBLE);
                    sliderIndicator.setVisibility(View.VISIBLE);
                    // The preference holds a JSON array of objects with "slide_image" and
                    // "slide_url". A parse error is caught after the views were made visible, so
                    // the slider stays visible with whatever slides were added before the error.
                    jsonArrayadvertise = new JSONArray("" + sharedPreferencesClass.getSlide_image());

                    slider.setCustomIndicator(sliderIndicator);
                    // Clears existing slides so that calling this again does not duplicate them.
                    slider.removeAllSliders();
                    for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                        JSONObject jsonObject = jsonArrayadvertise.getJSONObject(i);
                        Logger.e("ADS_DATA: " + jsonObject.optString("slide_image"));
                        DefaultSliderView defaultSliderView = new DefaultSliderView(context);
                        defaultSliderView.image(jsonObject.optString("slide_image"));
                        slider.addSlider(defaultSliderView);
                    }
                    if (jsonArrayadvertise.length() > 0) {
                        for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                            JSONObject jsonObject = jsonArrayadvertise.getJSONObject(i);
                            String slide_image = jsonObject.optString("slide_image");
                            String slide_url = jsonObject.optString("slide_url");
                            arrayList_slide_image.add(slide_image);
                            arrayList_slide_url.add(slide_url);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            slider.setVisibility(View.GONE);
            sliderIndicator.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including on return from the detail or add screens, so the list is
        // refreshed from the first page each time.
        offset = "0";
        // Runs on every resume, including the first one right after onCreate, which is how the
        // initial page gets loaded.
        loadNews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first means only the items inflated here remain, even when the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.add_dathnews, menu);
        // The add items are shown only when the stored flag is exactly "1", ignoring case.
        if (sharedPreferencesClass.getAdd_news_pref().equalsIgnoreCase("1")) {
            menu.findItem(R.id.menu_add).setVisible(true);
            menu.findItem(R.id.menu_addnews).setVisible(true);
        } else {
            menu.findItem(R.id.menu_add).setVisible(false);
            menu.findItem(R.id.menu_addnews).setVisible(false);
        }
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
            // Both add items open AddNews with category "subhechha". The break then falls through
            // to the superclass handler, whose result is returned.
            case R.id.menu_addnews: {
                Intent intent = new Intent(this, AddNews.class);
                intent.putExtra("category", "subhechha");
                startActivity(intent);
            }
            break;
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listNews) {
            // Position one past the last visible row. For example, with the first visible row at 8
            // and 5 rows visible, lastItem is 13; when totalItemCount is also 13, the end of the
            // list is on screen.
            final int lastItem = firstVisibleItem + visibleItemCount;
            Logger.e("27/09 last Item ====> " + lastItem);
            Logger.e("27/09 preLast Item ====> " + preLast);
            if (lastItem == totalItemCount) {
                // Requires more than 5 rows, so a short first page never triggers paging. Requires
                // lastItem to differ from preLast, so one end position fires at most one load.
                if (preLast != lastItem && totalItemCount > 5) { //to avoid multiple calls for last item
                    Logger.e("27/09 last test =====> " + preLast);
                    Logger.e("27/09 lastItem test =====> " + lastItem);
                    preLast = lastItem;
                    loadNews();
                    // Cleared after the request is started; since the response comes back through
                    // the callback, it sees false and keeps the server offset instead of forcing
                    // "0".
                    firsttime = false;
                } else {
                    Logger.e("27/09 Not last =====> " + preLast);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    /**
     * Builds one row per News item: title, HTML description with the bold city, date, category,
     * counts and an optional photo. Any exception while filling a row is swallowed, leaving that
     * row partly filled.
     */
    private class RowsArrayAdapter extends ArrayAdapter<News> {
        Context context;
        final List<News> values;

        public RowsArrayAdapter(Context context, final List<News> values) {
            super(context, R.layout.ly_shubhechaa_item, values);
            this.context = context;
            this.values = values;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.ly_shubhechaa_item, parent, false);
            try {
                TextView txtTitle = (TextView) rowView.findViewById(R.id.txtNewTitle);
                TextView txtDescription = (TextView) rowView.findViewById(R.id.txtNewsDescription);
                TextView txtDatetime = (TextView) rowView.findViewById(R.id.txtNewsDatetime);
                TextView txtCategory = (TextView) rowView.findViewById(R.id.txtNewsCategory);
                ImageView imgNews = (ImageView) rowView.findViewById(R.id.imgNews1);
                TextView txtLikes = (TextView) rowView.findViewById(R.id.txtNewsLikes);
                TextView txtComments = (TextView) rowView.findViewById(R.id.txtNewsComments);
                RelativeLayout relNews = rowView.findViewById(R.id.relNews);

                final News row = values.get(position);

                txtTitle.setText(row.getNewsTitle());
                txtDescription.setText(
                        Html.fromHtml("<b>" + row.getCity() + ":</b> " + row.getNewsDescription()));
                txtDatetime.setText(row.getNewsDatetime());
                txtCategory.setText(row.getCategory() + " news");
                txtLikes.setText(row.getCountLikes().toString());
                txtComments.setText(row.getCountComments().toString() + " comments");

                // The same default-image check as the detail screen: a matching URL hides the
                // photo view for this row.
                if (row.getPhoto1().contains("news-default.png")) {
                    imgNews.setVisibility(View.GONE);
                } else {
                    imgNews.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(row.getPhoto1()).into(imgNews);
                }

                relNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login state is stored as text; only "true", ignoring case, counts as
                        // logged in.
                        if (sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true")) {
                            try {
                                Intent i = new Intent(context, ShubhechaaDetailActivity.class);
                                // The News is passed as a Serializable extra under "newsObj", the
                                // key the detail screen reads.
                                i.putExtra("newsObj", row);
                                context.startActivity(i);
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Please Login to view news", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, PassengerLoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            } catch (Exception err) {
            }

            return rowView;
        }
    }
}
