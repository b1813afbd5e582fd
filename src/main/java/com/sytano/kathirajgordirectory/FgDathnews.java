/*
 * Shows a paged list of death notices fetched from the server. Scrolling to the list's footer
 * calls loadNews, which posts the user id, the current offset and a stored unique id. The response
 * handler respRows either replaces or extends the shared news list, which RowsArrayAdapter
 * renders, and it keeps the next offset and the unread counts. A tap opens an entry in
 * FgDeathDetail. A long press lets the entry's author delete it through deletenews, after which
 * respDelnews reloads the list from offset zero. The footer button and both menu items open
 * FgAddDathNews.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

public class FgDathnews extends Fragment implements AbsListView.OnScrollListener {
    Button btndathnews;
    /**
     * Paging cursor sent as the offset parameter. A value of "0" makes the next response replace
     * the list instead of appending to it; otherwise it holds whatever the server returned with
     * the previous page, which is "" if that field was absent.
     */
    String offset = "0", type;
    RowsArrayAdapter adp;
    private ListView listviewRows;
    private Response_string<String> respRows, respDelnews;
    private ConnectionDetector cd;
    /**
     * Entries in display order. The adapter holds this same list object, so any add or clear shows
     * up once notifyDataSetChanged is called.
     */
    List<JSONObject> news;
    /**
     * Item count, footer included, at which the last page request was made. onScroll asks again
     * only when the count at the end differs, and a failed or skipped request resets it to 0 so
     * the next scroll to the end retries.
     */
    private int preLast;
    /**
     * While true, respRows forces offset to "0", so the incoming page replaces the list; onScroll
     * clears it after its first request.
     */
    Boolean firsttime = true;
    Context context;
    DatabaseHelper db;
    private RequestMakerBg reqCommon;
    Handler mHandler;
    SharedPreferencesClass sharedPreferencesClass;
    TextView txtTemp;
    /**
     * Incremented once for every response respRows receives, whether it reports success or error.
     */
    private int pageCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        cd = new ConnectionDetector(getActivity());
        // The view is rebuilt on return from the add screen: its list starts again from page one.
        offset = "0";
        preLast = 0;

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.death_notes_page_header);
        context = getActivity();
        sharedPreferencesClass = new SharedPreferencesClass(context);
        mHandler= new Handler();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);


        db = new DatabaseHelper(getActivity());
        getArguments();
        ((AppCompatActivity) getActivity()).setTitle("અવસાન નોંધ");

        news = new ArrayList<JSONObject>();

        adp = new RowsArrayAdapter(context, news);

        listviewRows = (ListView) view.findViewById(R.id.listNews);
        listviewRows.setOnScrollListener(this);

        // The footer holds the add button and sits below all rows. It is inflated without a parent
        // because addFooterView supplies the list as its container.
        View footerView =  ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null, false);
        btndathnews = (Button)footerView.findViewById(R.id.btnadddathnote);
        
        // Added before setAdapter, since ListView before API 19 accepts footers only then. The
        // footer counts in totalItemCount, so onScroll sees the end of the list when the footer
        // comes into view.
        listviewRows.addFooterView(footerView);

        listviewRows.setAdapter(adp);

        listviewRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Positions map straight onto news because there is no header. Any failure here,
                // such as a position with no entry in news, is caught and printed, and nothing
                // opens.
                try {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
                        FgDeathDetail fragment = new FgDeathDetail();

                        Bundle args = new Bundle();
                        // The detail screen gets the whole entry as a JSON string and parses it
                        // itself; no new request is made.
                        args.putString("data", news.get(position).toString());
                        fragment.setArguments(args);
                        // add rather than replace keeps this list underneath, so the back stack
                        // entry returns to it with its scroll position and loaded pages.
                        ft.add(R.id.content_frame, fragment, "test");
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        ft.addToBackStack(null);
                        ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        respDelnews = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                     // The server signals success by a non-null success field; otherwise the error
                     // field's text is shown.
                     if (!object.isNull(Common.SUCCESS)) {
                        Toast.makeText(context, object.getString("success"), Toast.LENGTH_SHORT).show();
                        // After a successful delete the list is requested again from the first page.
                        offset = "0";
                        // loadNewsBg sends offset "0", so respRows clears news before filling it,
                        // and the deleted entry disappears from the list.
                        loadNewsBg();
                    } else {
                        Toast.makeText(context, object.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        listviewRows.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {


                try {
                    // If no profile is stored, user_id stays empty and the check below compares it
                    // with the entry's uid as it is.
                    UserProfile profile = PrefUtils.getUserDetails(context);
                    String user_id = "";
                    if(profile!=null) {
                        user_id = profile.getUid().toString();
                    }

                    // only the author of an entry may delete it
                    if(user_id.equalsIgnoreCase(news.get(position).getString("uid")))
                    {
                        new SweetAlertDialog(getActivity())
                                .setTitleText("Alert")
                                .setContentText("Are you sure to delete Dath News")
                                .setConfirmText("Yes")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // position is captured when the long press happens; the
                                        // delete request reads the id from news at that index when
                                        // Yes is tapped.
                                        deletenews(position);
                                    }
                                })
                                .setCancelText("No")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The long press is consumed, so the release does not also open the detail screen.
                return true;
            }
        });



        respRows = new Response_string<String>() {

            @Override
            public void OnRead_response(String response) {
                JSONObject object;

                // Counted before parsing, so even a malformed response raises pageCount.
                pageCount++;
                Logger.e("27/09 death news ====> "+response);

                try {
                    object = new JSONObject(response);

                    if (!object.isNull(Common.SUCCESS)) {
                        // Marks in preferences that a page has been loaded at least once.
                        PrefUtils.markFirstTimeUpcomingLoaded(context, true);

                        JSONArray arr = object.getJSONArray(Common.SUCCESS);
                        JSONObject person=null;
                        if(firsttime)
                        {
                            offset = "0";
                        }
                        // Example: after a delete offset is "0", so a list of 12 entries is
                        // cleared and refilled with the returned page; with a server offset such
                        // as "10" the page is appended after the current entries.
                        if(offset.equalsIgnoreCase("0"))
                        {
                            news.clear();
                        }

                        for (int i = 0; i < arr.length(); i++) {
                            person = arr.getJSONObject(i);

                            news.add(person);
                        }
                        // One notify after the whole batch, so the list redraws once per page
                        // rather than per entry.
                        adp.notifyDataSetChanged();

                        // The server decides the next cursor. onScroll will send it with the next
                        // request once the footer is reached at a new item count.
                        offset = object.optString("offset");

                        // Optional block of unread counts for news and death news. If present,
                        // both counts are saved as strings for use elsewhere, and a missing key is
                        // saved as "".
                        JSONObject badget_object = object.optJSONObject("unread");

                        if (badget_object != null) {
                            String news_count = badget_object.optString("news");
                            String death_news_count = badget_object.optString("deathnews");


                            sharedPreferencesClass.setNews_Unread_Count_Pref(news_count);
                            sharedPreferencesClass.setDeathNews_Unread_Count_Pref(death_news_count);
                        }

                    } else {
                        // No page came, so the next scroll to the end asks again.
                        preLast = 0;
                        Toast.makeText(context, object.getString("error"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };

        // The same click is triggered by both menu items, so every path to the add screen runs
        // through replaceFragment.
        btndathnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
                FgAddDathNews fg = new FgAddDathNews();
                replaceFragment(fg);
            }
        });

        setHasOptionsMenu(true);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This withdraws the menu while the fragment is stopped. onResume turns it back on.
        setHasOptionsMenu(false);
    }

    /**
     * Sends a delete request for the entry at position, carrying the user's uid and the entry's
     * id. respDelnews handles the answer.
     */
    public void deletenews(int position) {

        UserProfile profile = PrefUtils.getUserDetails(context);
        String user_id = "";
        if(profile!=null) {
            user_id = profile.getUid().toString();
        }

        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("uid", user_id));
        try {
            // If the entry has no id, the exception is printed and the request is still sent, with
            // only uid.
            param.add(new BasicNameValuePair("death_id", news.get(position).getString("id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Common.URL_DEL_DATHNEWS;
        // Offline, nothing is sent and the list is left as it is; only an alert is shown.
        if (cd.isConnectingToInternet())
            new RequestMaker(respDelnews, param, context).execute(url);
        else {
            new AlertMessage(context).showCustomDialogAlert(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.errorNetwork));
        }
    }

    /**
     * Opens fragment, using its class name as both back stack name and tag. If a back stack entry
     * of that name exists, it is popped back to instead, and the new fragment is discarded.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getFragmentManager();
        // Flag 0 pops down to the named entry but keeps that entry itself, so the earlier instance
        // becomes visible again.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // A fragment already present under this tag without a back stack entry also blocks adding
        // a second copy.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.

            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content_frame, fragment,
                    backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Replacing removes this list's view. On back the view is rebuilt through
            // onCreateView, which is why paging state is reset there.
            ft.addToBackStack(backStateName);
            ft.commit();

        }

    }

    /**
     * Requests the page at the current offset with the foreground request class. It is called from
     * onScroll whenever the footer is reached at a new item count.
     */
    void loadNews() {

        UserProfile profile = PrefUtils.getUserDetails(context);
        String user_id = "";
        if(profile!=null) {
            user_id = profile.getUid().toString();
        }

        List param = new ArrayList();
        param.add(new BasicNameValuePair("uid", user_id));
        if (type == "upcoming")
            param.add(new BasicNameValuePair("category", type));
        param.add(new BasicNameValuePair("offset", offset));
        param.add(new BasicNameValuePair("unique_id", sharedPreferencesClass.getUnique_Id()));
        String url = Common.URL_DATHNEWS;

        Logger.e("27/09 death news param ====> "+param);

        // Offline, the alert is shown and preLast is cleared, so scrolling to the end again
        // retries the same offset.
        if (cd.isConnectingToInternet())
            new RequestMaker(respRows, param, context).execute(url);
        else {
            // No page was asked for, so the next scroll to the end asks again.
            preLast = 0;
            new AlertMessage(context).showCustomDialogAlert(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.errorNetwork));
        }

    }


    /**
     * Same request as loadNews but through RequestMakerBg, and it leaves preLast unchanged when
     * offline. Its only caller is the delete response, which has just set offset to "0".
     */
    void loadNewsBg() {

        UserProfile profile = PrefUtils.getUserDetails(context);
        String user_id = "";
        if(profile!=null) {
            user_id = profile.getUid().toString();
        }

        List param = new ArrayList();
        param.add(new BasicNameValuePair("uid", user_id));
        if (type == "upcoming")
            param.add(new BasicNameValuePair("category", type));
        param.add(new BasicNameValuePair("offset", offset));
        param.add(new BasicNameValuePair("unique_id", sharedPreferencesClass.getUnique_Id()));
        String url = Common.URL_DATHNEWS;
        Logger.e("27/09 death list 2 ====> " + param);
        if (cd.isConnectingToInternet())
            new RequestMakerBg(respRows, param, context).execute(url);
        else {
            new AlertMessage(context).showCustomDialogAlert(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.errorNetwork));
        }

    }


    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Drives paging. Example on first display: the list holds only the footer, so firstVisibleItem
     * 0 plus visibleItemCount 1 equals totalItemCount 1. preLast 0 differs, so the first page is
     * requested here; nothing in onCreateView loads data itself.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // The fragment is the list's scroll listener, and the id check limits paging to that list.
        if(view.getId() == R.id.listNews)
        {
            final int lastItem = firstVisibleItem + visibleItemCount;


            Logger.e("27/09 last Item ====> "+lastItem);

            Logger.e("27/09 preLast Item ====> "+preLast);
            if (lastItem == totalItemCount) {
                // Example: with 10 entries and the footer, reaching the end gives lastItem 11,
                // which is stored. Further scroll events at 11 do nothing until a new page changes
                // the total, or a failure resets preLast to 0.
                if (preLast != lastItem){ //to avoid multiple calls for last item


                    Logger.e("27/09 last test =====> "+preLast);
                    Logger.e("27/09 lastItem test =====> "+lastItem);

                    preLast = lastItem;
                    loadNews();
                    // Cleared after the first request starts, so later responses page normally
                    // from the server's offset.
                    firsttime = false;
                }else{
                    Logger.e("27/09 Not last =====> "+preLast);
                }
            }
        }
    }


    /**
     * Renders each JSONObject of news as one row. It shares the list passed in rather than copying
     * it.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is not reused, so no state
            // carries over between rows.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ly_dathnote, parent, false);
            try {
                TextView textName = (TextView) rowView.findViewById(R.id.txtName);
                TextView textAge = (TextView) rowView.findViewById(R.id.txtAge);
                TextView textCity = (TextView) rowView.findViewById(R.id.txtCity);
                TextView textNative = (TextView) rowView.findViewById(R.id.txtnativeplace);
                TextView textDate = (TextView) rowView.findViewById(R.id.txtDate);
                TextView textMember = (TextView) rowView.findViewById(R.id.txtMember);
                TextView textMobile = (TextView) rowView.findViewById(R.id.txtMobile);
                ImageView img = (ImageView) rowView.findViewById(R.id.imgNews1);
                LinearLayout llNews = (LinearLayout) rowView.findViewById(R.id.llnews);

                // Any missing key throws JSONException, and the catch below returns the row with
                // only the fields set before that point.
                JSONObject jsonObject = values.get(position);
                textName.setText(jsonObject.getString("name"));
                textAge.setText("ઉંમર: " + jsonObject.getString("age"));
                textCity.setText("શહેર / ગામ: " + jsonObject.getString("city"));
                // death_date arrives as yyyy-MM-dd; show it as dd-MM-yyyy
                String date[] = (jsonObject.getString("death_date")).split("-");
                // Fails with an index exception when the date has fewer than three dash-separated
                // parts; that is caught like the JSON errors.
                date = new String[]{date[2], date[1], date[0]};
                String date2 = date[0] + "-" + date[1] + "-" + date[2];
                textDate.setText("અવસાન દિવસ: " + date2);
                textMember.setText("પરિવારના સભ્ય : "+jsonObject.getString("contact_name"));
                textMobile.setText("મોબાઇલ: " + jsonObject.getString("contact_mobile"));
                img.setVisibility(View.VISIBLE);
                // The image URL comes straight from the entry, and Picasso loads it into this
                // row's ImageView.
                Picasso.with(context).load(jsonObject.getString("img")).into(img);

                textNative.setText("મૂળ વતન : "+jsonObject.getString("native_place"));
                View.OnClickListener clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }
    }

    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = listviewRows.getCount();

                if(scrollState == 0) {
                    if(listviewRows.getLastVisiblePosition() >= --count) {
                       if(pageCount < 2) {
                           Logger.e("27/09 loading more data =====> loading more data");
                           loadNews();
                           firsttime = false;
                       }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    /**
     * Clearing first drops any items the activity already added, so only this fragment's add item
     * shows while it is visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();
        inflater.inflate(R.menu.add_dathnews, menu);
        menu.findItem(R.id.menu_add).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Both add items simulate a click on the footer button. Only menu_addnews reports the event as
     * handled here; menu_add still falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_addnews){
            btndathnews.performClick();
            return true;
        }
        if (id == R.id.menu_add){
            btndathnews.performClick();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onCreateView turns the menu on only when the view is built, so it is turned on again here
     * after onStop has withdrawn it.
     */
    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);

        Logger.e("27/09 on Resume array list ====> "+news);
    }
}
