/*
 * Shows a paged news list in a fragment, fetching pages from a REST endpoint and caching them in a
 * local database. onCreateView reads the category from the arguments, binds an adapter to the
 * shared news list, registers a JSON response listener and asks for the first page. onScroll asks
 * for the next page each time the last row comes into view. The listener rebuilds or extends the
 * list depending on offset and firsttime, rewrites the cached table for the type, stores unread
 * counts and may open one item's detail screen when its id was passed in the arguments. The offset
 * the server returns is what the next loadNews sends, and preLast stops a second request for the
 * same end position.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.model.News;
import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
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

public class FgNewsFeed extends Fragment implements AbsListView.OnScrollListener {


    Handler mHandler;
    private ListView listviewRows;
    private RequestMakerBg reqCommon;
    private Response_string<String> respRows;
    /**
     * Checked before each request in loadNews; when it reports no connection, no request is made.
     */
    private ConnectionDetector cd;
    RowsArrayAdapter adp;
    Context context;
    TextView txtTemp;
    DatabaseHelper db;
    /**
     * Kept so the response listener can look for a "news_id" argument on every page it parses.
     */
    Bundle bundle;
    /**
     * The parsed item whose id equals the "news_id" argument; it is set while a page is parsed and
     * cleared once its detail screen is opened.
     */
    News tempNews;
    /**
     * The same list instance is handed to the adapter, so clear, add and notifyDataSetChanged are
     * what update the ListView.
     */
    List<News> news = new ArrayList<News>();
    /**
     * Sent as the "offset" parameter. It starts at "0" and after each successful response takes
     * the server's "offset" value, or an empty string when that key is absent.
     */
    String offset = "0";
    /**
     * "general" unless the arguments carry a category. It picks the title, the database table and
     * whether a category parameter is sent.
     */
    String type;
    /**
     * Stays true until the first scroll-triggered load. While true, every successful response
     * resets offset to "0", so the list is replaced rather than extended.
     */
    Boolean firsttime = true;
    SharedPreferencesClass sharedPreferencesClass;
    private int pageCount = 0;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FgNewsFeed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        cd = new ConnectionDetector(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.news_page_header);
        // Stored for the adapter, the response listener and loadNews, which all run after this
        // method returns.
        context = this.getActivity();

        sharedPreferencesClass = new SharedPreferencesClass(context);

        mHandler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        /**
         * setup variables
         */
        db = new DatabaseHelper(getActivity());
        /**
         * Get the Arguments passed from the parent Activity
         */
        bundle = getArguments();
        type = "general";
        if (bundle != null) {
            // When arguments exist, their "category" value replaces the "general" default.
            type = bundle.getString("category");
        }
        if (type.equals("general")) {
            ((AppCompatActivity) getActivity()).setTitle("News");
        } else {
            ((AppCompatActivity) getActivity()).setTitle("Upcoming News");
            // Cached upcoming items are shown at once, before the network answers; the general
            // list starts empty.
            news = db.getAllNewsUpcoming();
        }


//        Set the ListView Adapter
        adp = new RowsArrayAdapter(context, news);
        listviewRows = (ListView) rootView.findViewById(R.id.listNews);
        // This fragment's onScroll drives paging for the list.
        listviewRows.setOnScrollListener(this);
        listviewRows.setAdapter(adp);



        /*
         ***Get Restful response***
		 */
        /*
		 * Response Listener
		 */
        respRows = new Response_string<String>() {
            // Receives the raw response body. It parses it as JSON and updates the list, the cache
            // and the unread counts.
            @Override
            public void OnRead_response(String json) {
                Logger.e("27/09 load news fragment result======> " + json);

                try {
                    int i;

                    JSONObject jsonObj = new JSONObject(json);
                    // A non-null success array means a page arrived.
                    if (jsonObj.isNull(Common.SUCCESS) == false) {
                        //news load success
                        PrefUtils.markFirstTimeNewsLoaded(context, true);
                        JSONArray jsonArrSucess = jsonObj.getJSONArray(Common.SUCCESS);
                        /**
                         * fill the news array
                         */
                        if (firsttime == true) {
                            // Example: the first response after onCreateView arrives with
                            // firsttime still true, so offset is forced to "0" and the list below
                            // is cleared before filling.
                            offset = "0";
                        }
                        // Offset "0" means a first page, which replaces the list. Any other offset
                        // appends the page to the rows already shown.
                        if (offset.equalsIgnoreCase("0")) {
                            news.clear();
                        }
                        // The cached table for the type is emptied on each response, so it holds
                        // only the items of the latest page.
                        if ("general".equals(type))
                            db.deleteAllNews();
                        else
                            db.deleteAllNewsUpcoming();
                        // Each field is read with getInt or getString, which throw if a key is
                        // missing. That ends parsing, leaves earlier items in the list and
                        // database, and skips notifyDataSetChanged.
                        for (i = 0; i < jsonArrSucess.length(); i++) {
                            JSONObject newsItemObj = jsonArrSucess.getJSONObject(i);
                            News newsItem = new News();
                            newsItem.setNewsId(newsItemObj.getInt("news_id"));
                            newsItem.setNewsTitle(newsItemObj.getString("news_title"));
                            newsItem.setNewsDatetime(newsItemObj.getString("news_datetime"));
                            newsItem.setNewsDescription(newsItemObj.getString("news_description"));
                            newsItem.setCity(newsItemObj.getString("city"));
                            newsItem.setNewsPic(newsItemObj.getString("news_pic"));
                            newsItem.setPhoto1(newsItemObj.getString("photo1"));
                            newsItem.setPhoto2(newsItemObj.getString("photo2"));
                            newsItem.setNewsVideo(newsItemObj.getString("video_url"));
                            newsItem.setCategory(newsItemObj.getString("category"));
                            newsItem.setCountComments(newsItemObj.getInt("cnt_cmt"));
                            newsItem.setCountLikes(newsItemObj.getInt("cnt_likes"));
                            newsItem.setStatus(newsItemObj.getInt("status"));
                            news.add(newsItem);
                            if (type.equals("general"))
                                db.addNews(newsItem);
                            else
                                db.addNewsUpcoming(newsItem);
                            if (bundle != null) {
                                if (bundle.containsKey("news_id")) {
                                    // The argument is compared with the item id read as a string,
                                    // so both must have the same text form.
                                    if (bundle.getString("news_id").equals(newsItemObj.getString("news_id"))) {
                                        tempNews = newsItem;
                                    }
                                }
                            }

                        }

                        // Refreshes the ListView from the shared list after all items of the page
                        // are added.
                        adp.notifyDataSetChanged();
                        // Example: a first page of 10 items may return offset "10", which the next
                        // loadNews sends so the server continues after those rows.
                        offset = jsonObj.optString("offset");

                        // Unread counts are optional. When present, both are saved as strings in
                        // preferences.
                        JSONObject unread_item = jsonObj.optJSONObject("unread");
                        if (unread_item != null) {
                            String news_count = unread_item.optString("news");
                            String deathnews_count = unread_item.optString("deathnews");
                            sharedPreferencesClass.setNews_Unread_Count_Pref(news_count);
                            sharedPreferencesClass.setDeathNews_Unread_Count_Pref(deathnews_count);
                        }


                        db.closeDB();
                        // The detail screen opens only after the whole page is parsed and shown.
                        if (tempNews != null) {
                            Intent newsView = new Intent(getActivity(), NewsDetailActivity.class);
                            newsView.putExtra("newsObj", tempNews);
                            getActivity().startActivity(newsView);
                            // opened once: later pages must not open it again
                            tempNews = null;
                        }


                    } else {
                        // A response without the success key is expected to carry an "error"
                        // message. If it doesn't, getString throws and the exception is only
                        // printed. No page came, so the next scroll to the end asks again.
                        preLast = 0;
                        Toast.makeText(context, jsonObj.getString("error"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // Parse failures are only printed; the list keeps whatever was added before
                    // the failure.
                    e.printStackTrace();
                }

            }

        };

        // First request, sent with offset "0".
        loadNews();
        db.closeDB();
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or earlier fragments so only this menu's items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.add_dathnews, menu);


        // Both add items show only when the stored flag equals "1", ignoring case; any other value
        // hides them.
        if (sharedPreferencesClass.getAdd_news_pref().equalsIgnoreCase("1")) {
            menu.findItem(R.id.menu_add).setVisible(true);
            menu.findItem(R.id.menu_addnews).setVisible(true);
        } else {
            menu.findItem(R.id.menu_add).setVisible(false);
            menu.findItem(R.id.menu_addnews).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both menu items open the same AddNews screen.
        if (id == R.id.menu_addnews) {
            startActivity(new Intent(getActivity(), AddNews.class));
            return true;
        }
        if (id == R.id.menu_add) {
            startActivity(new Intent(getActivity(), AddNews.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request parameters from the user id, type, offset and device id, then sends them
     * if a connection is available. The response goes to respRows.
     */
    void loadNews() {
        // Stays empty when no user profile is saved, and the request is sent with it anyway.
        String uid = "";
        UserProfile userProfileObj = PrefUtils.getUserDetails(context);
        if (userProfileObj != null) {
            uid = userProfileObj.getUid().toString();
        }

        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("uid", uid));
        // The category is sent only for "upcoming"; "general" requests carry none.
        if("upcoming".equals(type))
        pairs.add(new BasicNameValuePair("category", type));
        pairs.add(new BasicNameValuePair("offset", offset));
        pairs.add(new BasicNameValuePair("unique_id",sharedPreferencesClass.getUnique_Id()));
        Logger.e("27/09 load news fragment parameters======> " + pairs);

        //execute the rest call
        if (cd.isConnectingToInternet()) {
            new RequestMaker(respRows, pairs, context)
                    .execute(Common.URL_NEWS);
        } else {
            // No page was asked for, so the next scroll to the end asks again.
            preLast = 0;
            AlertMessage alert = new AlertMessage(context);
            alert.showCustomDialogAlert(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.errorNetwork));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Renders each News item as a row with text, an optional photo and an optional video link.
     * Clicks open the detail screen or the video.
     */
    private class RowsArrayAdapter extends ArrayAdapter<News> {
        Context context;
        final List<News> values;

        public RowsArrayAdapter(Context context, List<News> values) {
            // Passing the list to ArrayAdapter makes its count follow the shared list's size.
            super(context, R.layout.ly_news_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is never reused, so each row's
            // listeners bind only its own News item.
            final View rowView = inflater.inflate(R.layout.ly_news_item, parent, false);

            try {
                TextView txtNewTitle = (TextView) rowView.findViewById(R.id.txtNewTitle);
                TextView txtNewsDescription = (TextView) rowView.findViewById(R.id.txtNewsDescription);
                TextView txtNewsDatetime = (TextView) rowView.findViewById(R.id.txtNewsDatetime);
                TextView txtNewsCategory = (TextView) rowView.findViewById(R.id.txtNewsCategory);
                final ImageView imgNews1 = (ImageView) rowView.findViewById(R.id.imgNews1);
                final ImageView imgvideourl = (ImageView) rowView.findViewById(R.id.imgvideourl);
                final RelativeLayout relvidurl = (RelativeLayout) rowView.findViewById(R.id.relvidurl);


                final TextView txtNewsLikes = (TextView) rowView.findViewById(R.id.txtNewsLikes);
                TextView txtNewsComments = (TextView) rowView.findViewById(R.id.txtNewsComments);
                RelativeLayout relNews = (RelativeLayout) rowView.findViewById(R.id.relNews);

                final News row = values.get(position);
                txtNewTitle.setText(row.getNewsTitle());
                // Example: city "X" and description "Y" render as bold "X" followed by ": Y". Any
                // tags inside the description are also interpreted as HTML.
                txtNewsDescription.setText(Html.fromHtml("<b>" + row.getCity() + "</b>: " +
                        row.getNewsDescription()));
                txtNewsDatetime.setText(row.getNewsDatetime());
                txtNewsCategory.setText(row.getCategory() + " news");
                txtNewsLikes.setText(row.getCountLikes().toString());
                txtNewsComments.setText(row.getCountComments().toString() + " comments");
                // The video area shows only when the video URL is non-empty.
                if (row.getNewsVideo().length() > 0) {
                    relvidurl.setVisibility(View.VISIBLE);
                } else {
                    relvidurl.setVisibility(View.GONE);
                }
                imgvideourl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d("URL==", "" + row.getNewsVideo());

                        try {
                            Intent videoClient = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(row.getNewsVideo()));
                            videoClient.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Restricting the intent to the YouTube package means that when it is
                            // not installed, startActivity throws. The exception is caught and
                            // printed, and nothing opens.
                            videoClient.setPackage("com.google.android.youtube");
                            startActivity(videoClient);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A photo URL naming the default image hides the image view instead of loading it.
                if (row.getPhoto1().contains("news-default.png")) {
                    imgNews1.setVisibility(View.GONE);
                } else {
                    imgNews1.setVisibility(View.VISIBLE);
                    // Picasso loads the photo asynchronously into this row's view.
                    Picasso.with(context).load(row.getPhoto1()).into(imgNews1);
                }
                relNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent newsView = new Intent(getActivity(), NewsDetailActivity.class);
                            // The row's News object travels to the detail screen as the "newsObj"
                            // extra.
                            newsView.putExtra("newsObj", row);
                            getActivity().startActivity(newsView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                // On any exception, the row is still returned with whatever was filled before it.
                e.printStackTrace();
            }

            return rowView;
        }

    }

    /**
     * The lastItem value at the last scroll-triggered request. Resetting it to 0 after an error or
     * missing network lets the same end position ask again.
     */
    private int preLast;

    @Override
    public void onScroll(AbsListView view, int firstVisible,
                         int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listNews) {
            // Example: with the first visible row at 4 and 6 rows visible, lastItem is 10. If the
            // list holds 10 rows, the end is visible.
            final int lastItem = firstVisible + visibleItemCount;
            Logger.e("27/09 last Item ====> " + lastItem);
            Logger.e("27/09 preLast Item ====> " + preLast);

            if (lastItem == totalItemCount) {
                // Example: with preLast 0 and lastItem 10, a request is sent and preLast becomes
                // 10. Further scroll events at 10 send nothing until the list grows.
                if (preLast != lastItem) { //to avoid multiple calls for last item
                    Logger.e("27/09 last test =====> " + preLast);
                    Logger.e("27/09 lastItem test =====> " + lastItem);

                    preLast = lastItem;
                    loadNews();


                    // From here on, responses no longer force offset back to "0", so later pages
                    // append.
                    firsttime = false;


                } else {
                    Logger.e("27/09 Not last =====> " + preLast);
                }
            }
        }
    }


    /**
     * Required by OnScrollListener; paging relies only on onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

}
