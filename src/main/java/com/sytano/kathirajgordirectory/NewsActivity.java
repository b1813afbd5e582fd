/*
 * Shows a scrolling list of news rows, first from the local database and then from paged server
 * replies, and opens a detail screen for a tapped row or for a news id passed in the launching
 * intent. onCreate fills the list from the database, builds the reply callback and calls loadNews,
 * which sends the user id, unique id and current offset. The callback parses each reply into News
 * objects, adds them to the shared list and to the database, and keeps the server's next offset;
 * onScroll calls loadNews again when the last row comes into view. The offset, preLast and
 * firsttime fields together decide whether a reply replaces the list or extends it.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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

public class NewsActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
	Context context = NewsActivity.this;
	SharedPreferencesClass sharedPreferencesClass;
	ArrayList<String> arrayList_slide_image;
	ArrayList<String> arrayList_slide_url;
	JSONArray jsonArrayadvertise = null;
    private ListView listviewRows;
	List<News> news;
	/**
	 * Row from the current reply whose id matches the intent's news_id extra; it is opened on the
	 * detail screen once the whole reply is parsed.
	 */
	News tempNews;
	private ConnectionDetector cd;
	Bundle b;
    /**
     * Row count at which the last load started; onScroll only loads when the visible end differs
     * from it, so one list end gives one request.
     */
    private int preLast;
    /**
     * Paging value sent with each request and replaced by the reply's offset field; a reply
     * handled while it is "0" restarts the list.
     */
    String offset = "0";
    RowsArrayAdapter adp;
    DatabaseHelper db;
    Utils utils;
    ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);

        if(Common.DISABLE_SCREENSHOT){
            //Below disables screenshot for this activity
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            //End of disable screenshot
        }


		setContentView(R.layout.activity_news);
		utils=new Utils(context);
        cd = new ConnectionDetector(context);
		sharedPreferencesClass = new SharedPreferencesClass(context);

		imageLoader = ImageLoader.getInstance();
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
        db = new DatabaseHelper(context);
        // Rows cached from the last visit are shown right away, before the network reply
        // arrives; they are not a page to load after.
        news = db.getAllNews();
        adp = new RowsArrayAdapter(context, news);
        listviewRows = (ListView) findViewById(R.id.listNews);
        listviewRows.setOnScrollListener(this);
        listviewRows.setAdapter(adp);
        // Starting at the cached row count stops onScroll from loading at once: with 4 cached rows
        // all on screen, lastItem and totalItemCount are both 4, equal to preLast, so only the
        // loadNews call below fetches.
        preLast = news.size();
        // May be null when the activity is started without extras; the match below checks for that
        // before reading news_id.
        b = getIntent().getExtras();


        // Parses each list response. The first response replaces the list loaded from the
        // database and the stored news, and later ones append a page to both.
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                Logger.e("27/09 news details ====> " + response);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // isNull is true for a missing key as well as a JSON null, so any reply
                    // without the success key goes to the error toast; a reply missing the error
                    // key too throws and is only printed.
                    if (!jsonResponse.isNull(Common.SUCCESS)){
                        JSONArray jsonSuccess = jsonResponse.getJSONArray(Common.SUCCESS);
                        PrefUtils.markFirstTimeNewsLoaded(context, true);
                        // While firsttime is still true every reply is handled as a fresh first
                        // page, whatever offset the previous reply returned.
                        if (!firsttime) {
                        } else {
                            offset = "0";
                        }

                        // A "0" offset clears the list, the stored rows and preLast, so the page
                        // below replaces what was shown: 10 cached rows and 8 returned leave 8
                        // rows, not 18.
                        if (offset.equalsIgnoreCase("0")){
                            news.clear();
                            db.deleteAllNews();
                            preLast = 0;
                        }

                        for (int i = 0; i < jsonSuccess.length(); i++) {
                            JSONObject obj = jsonSuccess.getJSONObject(i);
                            News n = new News();
                            n.setNewsId(obj.getInt("news_id"));
                            n.setNewsTitle(obj.getString("news_title"));
                            n.setNewsDatetime(obj.getString("news_datetime"));
                            n.setNewsDescription(obj.getString("news_description"));
                            n.setCity(obj.getString("city"));
                            n.setNewsPic(obj.getString("news_pic"));
                            n.setPhoto1(obj.getString("photo1"));
                            n.setPhoto2(obj.getString("photo2"));
                            n.setNewsVideo(obj.getString("video_url"));
                            n.setCategory(obj.getString("category"));
                            n.setCountComments(obj.getInt("cnt_cmt"));
                            n.setCountLikes(obj.getInt("cnt_likes"));
                            n.setStatus(obj.getInt("status"));
                            news.add(n);
                            db.addNews(n);
                            // The extra is compared as a string with the id read by getString, so
                            // an extra of "42" matches a numeric news_id of 42.
                            if (b != null && b.containsKey("news_id") && b.getString("news_id").equals(obj.getString("news_id"))) {
                                tempNews = n;
                            }
                        }
                        adp.notifyDataSetChanged();
                        // optString gives an empty string when the reply has no offset field, and
                        // that is what the next loadNews sends; only "0" triggers the clear above.
                        offset = jsonResponse.optString("offset");

                        JSONObject objUnread = jsonResponse.optJSONObject("unread");
                        if (objUnread != null) {
                            // This local news string hides the news list field only inside this
                            // block; the counts are stored as the raw strings, empty when a field
                            // is missing.
                            String news = objUnread.optString("news");
                            String deathnews = objUnread.optString("deathnews");

                            sharedPreferencesClass.setNews_Unread_Count_Pref(news);
                            sharedPreferencesClass.setDeathNews_Unread_Count_Pref(deathnews);
                        }
                        db.closeDB();
                        if (tempNews != null) {
                            Intent nextActivity = new Intent(context,
                                    NewsDetailActivity.class);
                            // To pass any data to next activity
                            nextActivity.putExtra("newsObj", tempNews);
                            context.startActivity(nextActivity);
                            // opened once: later pages must not open it again
                            tempNews = null;
                        }
                    }else{
                        Toast.makeText(context, "" + jsonResponse.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        loadNews();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("News");
	}

    private class RowsArrayAdapter extends ArrayAdapter<News> {
        Context context;
        final List<News> values;
        public RowsArrayAdapter(Context context, List<News> news) {
            super(context, R.layout.ly_news_item, news);
            this.context = context;
            values = news;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so each
            // row's text, image and listeners are set from scratch.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ly_news_item, parent,
                    false);
            try{
                TextView txtTile = (TextView) rowView.findViewById(R.id.txtNewTitle);
                TextView txtDescription = (TextView) rowView.findViewById(R.id.txtNewsDescription);
                TextView txtDate = (TextView) rowView.findViewById(R.id.txtNewsDatetime);
                TextView txtCategory = (TextView) rowView.findViewById(R.id.txtNewsCategory);
                ImageView img = (ImageView) rowView.findViewById(R.id.imgNews1);
                ImageView img_vidurl = (ImageView) rowView.findViewById(R.id.imgvideourl);
                RelativeLayout relvidurl=(RelativeLayout)rowView.findViewById(R.id.relvidurl);

                TextView txtLikes = (TextView) rowView.findViewById(R.id.txtNewsLikes);
                TextView txtComments = (TextView) rowView.findViewById(R.id.txtNewsComments);
                RelativeLayout relLayout = (RelativeLayout) rowView.findViewById(R.id.relNews);

                // values is the same list object as the activity's news field, so rows added in
                // the reply callback appear here after notifyDataSetChanged.
                final News row = values.get(position);

                txtTile.setText(row.getNewsTitle());
                // The city is wrapped in bold tags and parsed as HTML together with the
                // description, so city X gives a bold "X:" followed by the description text.
                String newsdes = "<b>" + row.getCity() + ":</b> " + row.getNewsDescription();
                txtDescription.setText(Html.fromHtml(newsdes));
                txtDate.setText(row.getNewsDatetime());
                txtCategory.setText(row.getCategory() + " news");
                txtLikes.setText(row.getCountLikes().toString());
                txtComments.setText(row.getCountComments().toString() + " comments");

                // The video area is shown only for a non-empty video URL; an empty string hides
                // it.
                if(row.getNewsVideo().length()>0) {
                    relvidurl.setVisibility(View.VISIBLE);
                }
                else
                {
                    relvidurl.setVisibility(View.GONE);
                }

                img_vidurl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Log.d("URL==","" + row.getNewsVideo());
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(row.getNewsVideo()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // setPackage limits the view intent to the YouTube app; if that app
                            // cannot handle it, startActivity throws and the catch only prints the
                            // trace.
                            intent.setPackage("com.google.android.youtube");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // A photo1 URL containing news-default.png hides the image; any other value is
                // handed to Picasso to load into the view.
                if(row.getPhoto1().contains("news-default.png")){
                    img.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(row.getPhoto1()).into(img);
                }

                relLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the stored string "true", compared without case, counts as logged
                        // in; any other value shows a toast and opens the login screen instead of
                        // the detail.
                        if (sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true")) {
                            try {
                                Intent nextActivity = new Intent(context,
                                        NewsDetailActivity.class);
                                // To pass any data to next activity
                                nextActivity.putExtra("newsObj", row);
                                context.startActivity(nextActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(context, "Please Login to view news", Toast.LENGTH_SHORT).show();
                            Intent next_act=new Intent(context,PassengerLoginActivity.class);
                            context.startActivity(next_act);
                        }
                    }
                });
            }catch(Exception e) {

            }
            return rowView;
        }
    }

    Boolean firsttime = true;
    private RequestMakerBg reqCommon;
    private Response_string<String> respRows;

    void loadNews(){
        // A missing profile leaves the uid as an empty string in the request.
        UserProfile user = PrefUtils.getUserDetails(context);
        String uid = "";
        if (user != null) {
            uid = user.getUid().toString();
        }
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid",
                uid));
        nameValuePairs.add(new BasicNameValuePair("unique_id", sharedPreferencesClass.getUnique_Id()));
        nameValuePairs.add(new BasicNameValuePair("offset", offset));
        Logger.e("27/09 news details parameters ====> "+nameValuePairs);
        // Without a connection no request is made; onScroll has already moved preLast to this list
        // end, so the same end does not retry until the row count changes.
        if (cd.isConnectingToInternet()) {
            new RequestMaker(respRows, nameValuePairs, context).execute(Common.URL_NEWS);
        } else {
            new AlertMessage(
                    context)
                    .showCustomDialogAlert(getResources().getString(
                            R.string.app_name), getResources().getString(
                            R.string.errorNetwork));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

	private void setadvertise() {
		// An empty stored value skips parsing and leaves both slide lists empty.
		if (!sharedPreferencesClass.getSlide_image().equalsIgnoreCase("")) {
			try {
				jsonArrayadvertise = new JSONArray(""
						+ sharedPreferencesClass.getSlide_image());

				if (jsonArrayadvertise.length() > 0) {
					for (int i = 0; i < jsonArrayadvertise.length(); i++) {
						JSONObject jsonobjects = jsonArrayadvertise
								.getJSONObject(i);

						String slide_image = jsonobjects
								.optString("slide_image");
						String slide_url = jsonobjects.optString("slide_url");

						// Both lists grow together, so slide i's image and URL share index i;
						// optString gives an empty string for a missing field.
						arrayList_slide_image.add(slide_image);
						arrayList_slide_url.add(slide_url);
					}

					// The array is written back as its JSON text, but the URLs are written as the
					// list's toString, e.g. "[a, b]", not as JSON; malformed stored text stops at
					// the catch with the lists partly filled.
					sharedPreferencesClass
							.setSlide_image(""
									+ jsonArrayadvertise);
					sharedPreferencesClass.setSlide_url(""
							+ arrayList_slide_url);
                }
			}

			catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty; the Up button is
		// handled in onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Home/Up button goes back
		int id = item.getItemId();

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

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (view.getId()==R.id.listNews){
            // Example: first visible row 12 with 8 rows visible gives 20, which equals
            // totalItemCount when the adapter holds 20 rows, so the end is reached.
            final int lastItem = firstVisibleItem + visibleItemCount;
            Logger.e("27/09 last Item ====> " + lastItem);
            Logger.e("27/09 preLast Item ====> " + preLast);
            if(lastItem == totalItemCount){
                if(preLast!=lastItem){ //to avoid multiple calls for last item
                    Logger.e("27/09 last test =====> " + preLast);
                    Logger.e("27/09 lastItem test =====> " + lastItem);
                    // preLast is set before loading so later scroll events at the same end do
                    // nothing, and firsttime turns false so replies handled after this keep the
                    // server's offset instead of being forced back to "0".
                    preLast = lastItem;
                    loadNews();
                    firsttime = false;
                } else{
                    Logger.e("27/09 Not last =====> " + preLast);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }
}
