/*
 * Shows the list of upcoming news items. The list is filled at once from rows cached in the local
 * database. A request to Common.URL_NEWS, carrying the user's uid and the category "upcoming",
 * then replaces both the list and the cache with the server's rows. The adapter wraps the same
 * news list object that the response callback clears and refills, so notifyDataSetChanged is
 * enough to redraw it. If the launching intent carries a news_id that matches a downloaded row,
 * the detail screen opens for that row after the refresh. A first-load flag in PrefUtils chooses
 * between two request types, and between a toast and a dialog when the device is offline.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.News;
import com.app.model.UserProfile;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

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

/**
 * Keeps the list, adapter, cache helper and intent extras as fields, so the response callback
 * built in onCreate can reach them.
 */
public class UpcomingActivity extends AppCompatActivity {

    Context context = this;
    private ConnectionDetector cd;
    DatabaseHelper db;
    /**
     * Shared by the adapter and the response callback, so it must stay the same list object;
     * replacing it would leave the adapter drawing the old list.
     */
    List<News> news;
    private ListView listviewRows;
    RowsArrayAdapter adp;
    private Response_string<String> respRows;
    private RequestMakerBg reqCommon;
    Bundle b;
    /**
     * Set by the callback when a downloaded row matches the intent's news_id. A non-null value
     * after the loop opens that row's detail screen.
     */
    News tempNews;
    SharedPreferencesClass sharedPreferencesClass;
    int adId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        //Disable screenshots
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_news);
        sharedPreferencesClass = new SharedPreferencesClass(getApplicationContext());
        cd = new ConnectionDetector(context);
        db = new DatabaseHelper(context);
        // Cached rows appear before any network reply, so the screen has content while the request
        // runs.
        news = db.getAllNewsUpcoming();
        adp = new RowsArrayAdapter(context, news);
        listviewRows = (ListView) findViewById(R.id.listNews);
        listviewRows.setAdapter(adp);

        // Null when the activity is started with no extras; the callback checks for that before
        // reading news_id.
        b = getIntent().getExtras();

        // Runs with the server's reply text. It parses JSON, rebuilds the list and cache, stores
        // unread counts, and may open a detail screen.
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // A non-null success entry holds the rows; otherwise the reply's error text is
                    // toasted. If the error key is missing too, getString throws and the catch
                    // only logs it.
                    if (!jo.isNull(Common.SUCCESS)) {
                        // Set before the rows are parsed, so later launches take the
                        // RequestMakerBg branch below even if a row then fails to parse.
                        PrefUtils.markFirstTimeUpcomingLoaded(context, true);
                        JSONArray jaRows = jo.getJSONArray(Common.SUCCESS);


                        // Both the in-memory list and the cache are emptied before the loop, so
                        // each ends up with only this reply's rows. A missing key in a row throws
                        // and leaves both holding only the rows parsed before it.
                        news.clear();
                        db.deleteAllNewsUpcoming();
                        for (int i = 0; i < jaRows.length(); i++) {
                            JSONObject obj = jaRows.getJSONObject(i);
                            News nw1 = new News();

                            nw1.setNewsId(obj.getInt("news_id"));
                            nw1.setNewsTitle(obj.getString("news_title"));
                            nw1.setNewsDatetime(obj.getString("news_datetime"));
                            nw1.setNewsDescription(obj.getString("news_description"));
                            nw1.setCity(obj.getString("city"));
                            nw1.setNewsPic(obj.getString("news_pic"));
                            nw1.setPhoto1(obj.getString("photo1"));
                            nw1.setPhoto2(obj.getString("photo2"));
                            nw1.setCategory(obj.getString("category"));
                            nw1.setCountComments(obj.getInt("cnt_cmt"));
                            nw1.setCountLikes(obj.getInt("cnt_likes"));
                            nw1.setStatus(obj.getInt("status"));

                            news.add(nw1);
                            db.addNewsUpcoming(nw1);

                            // Remember the item requested through the launching intent
                            if (b != null && b.containsKey("news_id")) {
                                // Compared as text: an extra "12" matches a row whose news_id is
                                // 12 or "12", because getString turns a number into its text. If
                                // several rows match, the last one wins.
                                if (b.getString("news_id").equals(obj.getString("news_id"))) {
                                    tempNews = nw1;
                                }

                            }

                        }

                        // One redraw after the whole loop instead of one per row.
                        adp.notifyDataSetChanged();
                        db.closeDB();
                        // optJSONObject gives null when "unread" is absent, and then the stored
                        // counts are left as they were. optString gives "" for a missing key, and
                        // that value is stored as is.
                        JSONObject unreadContent = jo.optJSONObject("unread");
                        if (unreadContent != null) {
                            String unreadNews = unreadContent.optString("news");
                            String unreadDeath = unreadContent.optString("deathnews");
                            sharedPreferencesClass.setNews_Unread_Count_Pref(unreadNews);
                            sharedPreferencesClass.setDeathNews_Unread_Count_Pref(unreadDeath);

                        }
                        // Opens only after the list and cache are refreshed, so going back from
                        // the detail screen shows the new rows.
                        if (tempNews != null) {
                            Intent i = new Intent(context, NewsDetailActivity.class);
                            i.putExtra("newsObj", tempNews);
                            context.startActivity(i);
                        }
                    } else {
                        Toast.makeText(context, jo.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // With no stored profile, uid stays "" and the request is still sent with that empty
        // value.
        UserProfile up = PrefUtils.getUserDetails(context);
        String uid = "";
        if (up != null) {
            uid = up.getUid().toString();
        }

        ArrayList<NameValuePair> lstPrmNews = new ArrayList<NameValuePair>();
        lstPrmNews.add(new BasicNameValuePair("uid", uid));
        lstPrmNews.add(new BasicNameValuePair("category", "upcoming"));
        // The flag is set only by a successful reply. After one, refreshes use RequestMakerBg and
        // going offline only shows a toast. Before one, RequestMaker is used and going offline
        // shows a dialog.
        if (PrefUtils.isFirstTimeUpcomingLoaded(context)) {
            if (cd.isConnectingToInternet()) {
                reqCommon = new RequestMakerBg(respRows, lstPrmNews, context);
                reqCommon.execute(Common.URL_NEWS);
            } else {
                Toast.makeText(context, "Network error. Couldn't refresh feed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (cd.isConnectingToInternet()) {
                RequestMaker req = new RequestMaker(respRows, lstPrmNews, context);
                req.execute(Common.URL_NEWS);
            } else {
                AlertMessage alertD = new AlertMessage(context);
                alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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
            // The action bar's up arrow acts like Back.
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
        // No menu is inflated; returning true still lets the framework treat the menu as shown,
        // though it has no items.
        return true;
    }

    /**
     * Builds one row per News item and opens the detail screen when a row is tapped.
     */
    private class RowsArrayAdapter extends ArrayAdapter<News> {
        Context context;
        final List<News> values;

        public RowsArrayAdapter(Context context, List<News> values) {
            super(context, R.layout.ly_news_item, values);
            this.context = context;
            this.values = values;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row view; convertView is not used.
            View rowView = inflater.inflate(R.layout.ly_news_item, parent, false);

            try {

                TextView txtNewTitle = (TextView) rowView.findViewById(R.id.txtNewTitle);
                TextView txtNewsDescription = (TextView) rowView.findViewById(R.id.txtNewsDescription);
                TextView txtNewsDatetime = (TextView) rowView.findViewById(R.id.txtNewsDatetime);
                TextView txtNewsCategory = (TextView) rowView.findViewById(R.id.txtNewsCategory);
                ImageView img1 = (ImageView) rowView.findViewById(R.id.imgNews1);
                TextView txtNewsLikes = (TextView) rowView.findViewById(R.id.txtNewsLikes);
                TextView txtNewsComments = (TextView) rowView.findViewById(R.id.txtNewsComments);
                RelativeLayout rlt = (RelativeLayout) rowView.findViewById(R.id.relNews);
                // This local news hides the activity's list field. It is the item for this
                // position, and the click listener below captures it.
                News news = values.get(position);


                txtNewTitle.setText(news.getNewsTitle());
                // The city is made bold before the description, e.g. city "City" and description
                // "Text" show as a bold "City:" followed by "Text".
                txtNewsDescription.setText(Html.fromHtml("<b>" + news.getCity() + ":</b> " + news.getNewsDescription()));
                txtNewsDatetime.setText(news.getNewsDatetime());
                txtNewsCategory.setText(news.getCategory() + " news");
                // The counts are objects because toString is called on them. A null count throws,
                // the outer catch drops the error, and the row is returned partly filled.
                txtNewsLikes.setText(news.getCountLikes().toString());
                txtNewsComments.setText(news.getCountComments().toString() + " comments");

                // A photo1 URL that names news-default.png hides the picture; any other URL is
                // loaded into it with Picasso.
                if (news.getPhoto1().contains("news-default.png")) {
                    img1.setVisibility(View.GONE);
                } else {
                    img1.setVisibility(View.VISIBLE);

                    Picasso.with(context)
                           .load(news.getPhoto1())
                            .into(img1);
                }


                // The whole row container opens the detail screen. It passes this row's News under
                // the newsObj key, the same key the callback uses.
                rlt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {

                            Intent i = new Intent(context, NewsDetailActivity.class);
                            i.putExtra("newsObj", news);
                            context.startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {

            }


            return rowView;
        }


    }

}
