/*
 * Lists news in a fragment, either general or upcoming depending on the "category" argument.
 * onCreateView first fills the list from the matching local database table. It then posts loadNews
 * on a Handler: after 500 ms before any successful load, at once after one. loadNews sends uid,
 * and for "upcoming" the category, to Common.URL_NEWS. The response handler clears the in-memory
 * list and the matching table, adds each parsed item to both and notifies the adapter. Tapping a
 * row opens NewsDetailActivity with that News.
 */
package com.sytano.kathirajgordirectory;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.News;
import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;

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


public class FgUpcoming extends Fragment {
    /** The adapter of this instance's list; the response handler notifies it. */
    RowsArrayAdapter adp;
    Context context;
    TextView txtTemp;
    DatabaseHelper db;
    /**
     * The list the adapter wraps. ArrayAdapter uses it as its backing list, so clear and add on it
     * change what the ListView shows once notifyDataSetChanged runs.
     */
    List<News> news;
    /**
     * Created in onCreateView, so it posts to the main thread's looper; it runs the delayed
     * loadNews.
     */
    Handler mHandler;

    /**
     * Decides the title, which database table is read and rewritten, and whether a category pair
     * is sent.
     */
    String type;

    private ConnectionDetector cd;

    private ListView listviewRows;
    private RequestMakerBg reqCommon;
    private Response_string<String> respRows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        cd = new ConnectionDetector(getActivity());

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();


        context = getActivity();
        mHandler = new Handler();
        View layProfile = inflater.inflate(R.layout.fragment_home, container,
                false);

        db = new DatabaseHelper(getActivity());


        Bundle args = getArguments();

        // With no arguments the screen shows general news; with arguments, type is whatever
        // "category" holds.
        type = "general";
        if(args != null)
            type = args.getString("category");

        // Any value other than "general" takes the upcoming branch: the upcoming title and
        // getAllNewsUpcoming.
        if(type.equals("general") ){
            news = db.getAllNews();
            ((AppCompatActivity)getActivity()).setTitle("News");
        }else{
            ((AppCompatActivity)getActivity()).setTitle("Upcoming News");
            news = db.getAllNewsUpcoming();
        }

        // The adapter keeps a reference to news, so the response handler can refill the list in
        // place.
        adp = new RowsArrayAdapter(context, news);
        listviewRows = (ListView) layProfile.findViewById(R.id.listNews);
        listviewRows.setAdapter(adp);

        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String data) {
                JSONObject respObj;
                try {
                    respObj = new JSONObject(data);
                    if (!respObj.isNull(Common.SUCCESS)) {
                        // One flag serves both types, so a successful load of either makes the
                        // other start with no delay and with the background request.
                        PrefUtils.markFirstTimeUpcomingLoaded(context, true);

                        JSONArray newsArr = respObj.getJSONArray(Common.SUCCESS);
                        // Clearing the list and the table before the loop makes the server's array
                        // replace, not merge with, what was shown and stored. An empty array
                        // leaves both empty.
                        news.clear();
                        if("general".equals(type))
                            db.deleteAllNews();
                        else
                            db.deleteAllNewsUpcoming();

                        for (int i = 0; i < newsArr.length(); i++){
                            // getInt and getString throw on a missing key. The catch below then
                            // ends the loop: items parsed before it stay in the list and table,
                            // and notifyDataSetChanged is skipped.
                            JSONObject newsObj = newsArr.getJSONObject(i);
                            News newsObject = new News();
                            newsObject.setNewsId(newsObj.getInt("news_id"));
                            newsObject.setNewsTitle(newsObj.getString("news_title"));
                            newsObject.setNewsDatetime(newsObj.getString("news_datetime"));
                            newsObject.setNewsDescription(newsObj.getString("news_description"));
                            newsObject.setCity(newsObj.getString("city"));
                            newsObject.setNewsPic(newsObj.getString("news_pic"));
                            newsObject.setPhoto1(newsObj.getString("photo1"));
                            newsObject.setPhoto2(newsObj.getString("photo2"));
                            newsObject.setCategory(newsObj.getString("category"));
                            newsObject.setCountComments(newsObj.getInt("cnt_cmt"));
                            newsObject.setCountLikes(newsObj.getInt("cnt_likes"));
                            newsObject.setStatus(newsObj.getInt("status"));

                            news.add(newsObject);
                            // Each item is written to the same table that was cleared above,
                            // chosen by the same type test.
                            if("general".equals(type))
                                db.addNews(newsObject);
                            else
                                db.addNewsUpcoming(newsObject);

                        }

                        // Runs once after the loop, so the ListView redraws with the whole new
                        // list at once.
                        adp.notifyDataSetChanged();
                        // The database is closed after the writes; this runs only on the success
                        // path.
                        db.closeDB();

                    } else {
                        // Reads the literal "error" key; if it is missing, getString throws and
                        // the failure is only logged.
                        Toast.makeText(context, respObj.getString("error"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        // No delay once the news has been loaded before
        int loadDelay = 500;
        // Example: before any successful load the request waits 500 ms; after one, loadDelay is 0
        // and the runnable is posted for immediate execution.
        if (PrefUtils.isFirstTimeUpcomingLoaded(context)) {
            loadDelay = 0;
        }

        // A final copy is needed because the anonymous Runnable can only capture effectively final
        // locals.
        final int delay2 = loadDelay;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // the screen may have been left during the delay
                if (isAdded())
                    loadNews();
            }
        }, delay2);


        // The initial read is finished, so the database is closed here; the response handler calls
        // into db again later and closes it after its own writes.
        db.closeDB();
        return layProfile;
    }


    /**
     * Example: a logged-in uid 7 with type "upcoming" sends the pairs uid=7 and category=upcoming.
     * With type "general" only uid=7 is sent. With no stored profile, uid is an empty string.
     */
    void loadNews(){

        UserProfile userProfile = PrefUtils.getUserDetails(context);
        String userId = "";
        if(userProfile != null){
            userId = userProfile.getUid().toString();
        }
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", userId));

        if("upcoming".equals(type)) nameValuePairs.add(new BasicNameValuePair("category", type));
        // Before any successful load, an offline start shows an alert dialog; afterwards the
        // cached rows stay and a toast reports the failed refresh.
        if (!PrefUtils.isFirstTimeUpcomingLoaded(context)) {
            if (cd.isConnectingToInternet()) {
                new RequestMaker(respRows, nameValuePairs, context).execute(Common.URL_NEWS);
            } else {
                AlertMessage aMessage = new AlertMessage(context);
                aMessage.showCustomDialogAlert(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.errorNetwork));
            }
        } else {
            if (cd.isConnectingToInternet()) {
                reqCommon = new RequestMakerBg(respRows, nameValuePairs, context);
                reqCommon.execute(Common.URL_NEWS);
            } else {
                Toast.makeText(context, "Network error. Couldn't refresh feed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds nothing to the default resume behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    private class RowsArrayAdapter extends ArrayAdapter<News> {
        final Context context;
        final List<News> values;

        public RowsArrayAdapter(Context context, List<News> values) {
            super(context, R.layout.ly_news_item, values);
            this.context = context;
            this.values = values;
        }

        /**
         * Inflates a new ly_news_item view on every call and fills it from the News at this
         * position; any exception is logged and the partly filled row is still returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View item = inflater.inflate(R.layout.ly_news_item, parent, false);

            try {
                TextView txtNewTitle = (TextView) item.findViewById(R.id.txtNewTitle);
                TextView txtNewsDescription = (TextView) item.findViewById(R.id.txtNewsDescription);
                TextView txtNewsDatetime = (TextView) item.findViewById(R.id.txtNewsDatetime);
                TextView txtNewsCategory = (TextView) item.findViewById(R.id.txtNewsCategory);
                ImageView imgNews1 = (ImageView) item.findViewById(R.id.imgNews1);
                TextView txtNewsLikes = (TextView) item.findViewById(R.id.txtNewsLikes);
                TextView txtNewsComments = (TextView) item.findViewById(R.id.txtNewsComments);

                RelativeLayout relNews = (RelativeLayout) item.findViewById(R.id.relNews);

                final News row = values.get(position);
                txtNewTitle.setText(row.getNewsTitle());
                // The city is shown in bold before the description; Html.fromHtml interprets
                // markup in both.
                txtNewsDescription.setText(Html.fromHtml("<b>"+row.getCity()+"</b>: "+row.getNewsDescription()));
                txtNewsDatetime.setText(row.getNewsDatetime());
                txtNewsCategory.setText(row.getCategory() + " news");
                // The counts are objects, since toString is called on them; a null count throws,
                // and the catch leaves the remaining fields unset.
                txtNewsLikes.setText(row.getCountLikes().toString());
                txtNewsComments.setText(row.getCountComments().toString() + " comments");

                // Photo URLs containing news-default.png hide the image with GONE, so it takes no
                // space; any other URL is loaded by Picasso.
                if(row.getPhoto1().contains("news-default.png")){
                    imgNews1.setVisibility(View.GONE);
                }else{
                    imgNews1.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(row.getPhoto1()).into(imgNews1);
                }


                // row is final, so each listener keeps the News of the position it was created
                // for.
                relNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent ix = new Intent(getActivity(), NewsDetailActivity.class);

                            // The whole News object is passed to NewsDetailActivity under
                            // "newsObj".
                            ix.putExtra("newsObj", row);
                            getActivity().startActivity(ix);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }
    }


}
