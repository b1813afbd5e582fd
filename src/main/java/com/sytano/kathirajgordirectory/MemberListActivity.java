/*
 * Shows a searchable, paged list of community members kept in a local cache, with an optional
 * advertisement slider above it. onCreate loads the cached member JSON into two lists: allMem
 * holds every member and rows backs the adapter. It shows a first page through filterData, then
 * syncs with the server, whose reply replaces both lists and the cache. Search text and the
 * footer's More button both drive filterData, which appends up to 21 matches per call and tracks
 * its scan position in currentRow and rowCounter. Each row offers dial, SMS, WhatsApp and
 * save-contact actions, or returns the tapped member to the caller when started with an
 * "ask_result" extra.
 */
package com.sytano.kathirajgordirectory;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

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

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListActivity extends AppCompatActivity {
    Context context = this;
    Boolean flgSearch = true;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    RequestMaker reqProfile;
    UserProfile selected;
    UserProfile user;
    Response_string<String> respProfile;
    AlertMessage alertD;
    Button btnMore;
    /**
     * Full member list used as the search source; filterData only reads it, and only the sync
     * reply refills it.
     */
    ArrayList<JSONObject> allMem;
    /**
     * The same list instance the adapter displays, so filterData's changes appear after
     * notifyDataSetChanged.
     */
    List<JSONObject> rows;
    ListView listSearchMember;
    String resultBy;
    /**
     * True when the starting intent carries an "ask_result" extra; this turns rows into a picker
     * that returns the tapped member.
     */
    boolean askResult = false;
    private ConnectionDetector cd;
    private RequestMaker reqCommon;
    private Response_string<String> respRows;
    SliderLayout slider;
    PagerIndicator sliderIndicator;
    JSONArray jsonArrayadvertise = null;
    ArrayList<String> arrayList_slide_image;
    ArrayList<String> arrayList_slide_url;
    SharedPreferencesClass sharedPreferencesClass;
    int adId = -1;

    /**
     * Count of matches added in the current filterData call; the scan stops once it exceeds 20, so
     * one call adds at most 21 rows.
     */
    int rowCounter = 0;
    RowsArrayAdapter adp;
    /**
     * Index in allMem where the next filterData call resumes scanning; 0 means start over, which
     * also clears rows.
     */
    int currentRow = 0;
    /**
     * Last search text, kept so the More button continues the same search.
     */
    String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        // FLAG_SECURE blocks screenshots and screen recording of this window while the global
        // switch is on.
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alertD = new AlertMessage(context);

        // The layout must be set before setadvertise and the findViewById calls below, which all
        // look up its views.
        setContentView(R.layout.activity_member_list);

        sharedPreferencesClass = new SharedPreferencesClass(context);
        imageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_ad)
                .showImageOnFail(R.drawable.default_ad)
                .showImageOnLoading(R.drawable.default_ad).build();
        // These lists are created before setadvertise because it appends to them.
        arrayList_slide_image = new ArrayList<>();
        arrayList_slide_url = new ArrayList<>();
        //set ads
        setadvertise();

        cd = new ConnectionDetector(context);

        Bundle extras = getIntent().getExtras();
        // Only the presence of the key matters; its value is never read.
        if (extras != null && extras.containsKey("ask_result")) {
            askResult = true;
        }
        listSearchMember = (ListView) findViewById(R.id.listSearchMember);

        // Footer holding the More button; it is added before setAdapter, the order older platform
        // versions required for footers.
        View footer = getLayoutInflater().inflate(R.layout.ly_member_list_footer, null, false);
        listSearchMember.addFooterView(footer);
        btnMore = (Button) footer.findViewById(R.id.btnMore);

        // Both lists start from the member JSON cached by the last successful sync.
        rows = PrefUtils.getMainMembers(context);
        allMem = PrefUtils.getMainMembers(context);

        adp = new RowsArrayAdapter(context, rows);

        listSearchMember.setAdapter(adp);

        //Update records
        filterData("");


        // Handles the sync reply: on success it refills allMem and rows from the members array,
        // caches the reply and restarts paging at the first member; JSON errors are only logged.
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // Both lists are emptied only for a success; a response without the success
                    // object leaves the cached list and shows the server error.
                    if (res.isNull(Common.SUCCESS) == false) {
                        rows.clear();
                        allMem.clear();
                        // Records today as the last sync day and caches the success object, so the
                        // next launch starts from this data.
                        PrefUtils.setToday(context, Common.getToday());
                        res = res.getJSONObject(Common.SUCCESS);
                        PrefUtils.setMainMembers(context, res.toString());
                        JSONArray mem = res.getJSONArray("members");

                        for (int i = 0; i < mem.length(); i++) {
                            JSONObject json = mem.getJSONObject(i);
                            allMem.add(json);
                            rows.add(json);
                        }
                        //Re-calling Update records, from the first member again...
                        currentRow = 0;
                        rowCounter = 0;
                        // Paging restarts with an empty query whatever text is in the search box,
                        // so the list shows the first page of all members.
                        filterData("");
                        adp.notifyDataSetChanged();
                    } else {
                        alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), res.getString(Common.ERROR));

                    }
                    adp.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        boolean isOneDay = PrefUtils.getToday(context).equals(Common.getToday());
        ArrayList<NameValuePair> keys = new ArrayList<NameValuePair>();
        // The sync request carries only the stored user id.
        keys.add(new BasicNameValuePair("uid", sharedPreferencesClass.getU_id_Pref()));

        cd = new ConnectionDetector(context);
        if (cd.isConnectingToInternet()) {
            // rows was already trimmed by filterData, so it is empty only when nothing usable was
            // cached; that case syncs through RequestMaker, otherwise through RequestMakerBg. Both
            // report to respRows.
            if (rows.size() == 0) {
                reqCommon = new RequestMaker(respRows, keys, context);
                reqCommon.execute(Common.URL_MEMBER_SYNC);
            }else {
                RequestMakerBg reqCommon = new RequestMakerBg(respRows, keys, context);
                reqCommon.execute(Common.URL_MEMBER_SYNC);
            }
        } else {
            // Offline with cached rows, the list is shown without any message; only an empty list
            // raises the network error alert.
            if(rows.size() == 0)
                alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
        }

        respProfile = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.isNull(Common.SUCCESS) == false) {
                        json = json.getJSONObject(Common.SUCCESS);
                        UserProfile profile = new UserProfile(json);
                        Intent i = new Intent(context, ViewMemberProfile.class);
                        i.putExtra("member", profile);
                        context.startActivity(i);
                    } else {
                        alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), json.getString(Common.ERROR));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // More keeps currentRow, so filterData resumes after the last matched member and appends
        // the next page under the same query; resetting rowCounter gives it a fresh budget of 21
        // rows.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowCounter = 0;
                filterData(query);
            }
        });

    }

    /**
     * Fills the slider from the slide JSON array stored in preferences, or hides slider and
     * indicator when ads are off or nothing is stored. It relies on setContentView,
     * sharedPreferencesClass and the two slide lists already being set up in onCreate.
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

                    jsonArrayadvertise = new JSONArray("" + sharedPreferencesClass.getSlide_image());
                    JSONObject jsonObject = null;

                    slider.setCustomIndicator(sliderIndicator);
                    // Existing slides are removed first, so the slider holds exactly one view per
                    // array entry.
                    slider.removeAllSliders();
                    for (int i = 0; i < jsonArrayadvertise.length(); i++) {
                        jsonObject = jsonArrayadvertise.getJSONObject(i);
                        Logger.e("ADS_DATA: " + jsonObject.optString("slide_image"));
                        DefaultSliderView textSliderView = new DefaultSliderView(context);

                        textSliderView.image(jsonObject.optString("slide_image"));


                        slider.addSlider(textSliderView);
                    }

                    // Index i of arrayList_slide_image and arrayList_slide_url come from the same
                    // entry, keeping the two lists parallel with the slide order.
                    if (jsonArrayadvertise.length() > 0) {
                        for (int f = 0; f < jsonArrayadvertise.length(); f++) {
                            JSONObject job = jsonArrayadvertise.getJSONObject(f);
                            arrayList_slide_image.add(job.optString("slide_image"));
                            arrayList_slide_url.add(job.optString("slide_url"));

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
        getMenuInflater().inflate(R.menu.member_search_list, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Ties the search widget to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("નામ, વતન, શહેર, અટક");

        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        // Tints the search icon with the searchic colour; SRC_ATOP keeps the icon's shape.
        searchButton.setColorFilter(searchButton.getContext().getResources().getColor(R.color.searchic), PorterDuff.Mode.SRC_ATOP);

        MenuItem search = menu.findItem(R.id.menu_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is consumed without further work, because filtering already ran on every
                // text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change restarts from the first member: zeroing both counters makes
                // filterData clear rows and scan allMem from index 0, and the text is stored in
                // query for the More button.
                rowCounter = 0;
                currentRow = 0;
                query = s;
                filterData(s);
                return true;
            }
        });


        return true;
    }

    /**
     * Appends the next page of members that match query to rows, scanning allMem from currentRow,
     * and hides the More footer once the scan reaches the end. A member matches if the lowercased
     * query occurs in its name string, native city, landmark, registration number, first mobile or
     * residence city, and the first matching field adds it once. Example with 100 members and an
     * empty query: the first call adds indices 0 to 20, breaks at j = 21 and leaves currentRow at
     * 21 with More shown. Later More clicks add 21 to 41, then 42 to 62, and so on until j reaches
     * 100.
     */
    void filterData(String query){
        query = query.toLowerCase();

        int j = 0;
        boolean isScrollToTop = false;
        // Starting from 0 means a new search, so rows is emptied and the list scrolls back to the
        // top after the refresh.
        if(currentRow == 0) {
            rows.clear();
            isScrollToTop = true;
        }

        for (j = currentRow; j < allMem.size(); j++) {
            // The check comes before the member is read, so the loop stops at the first index
            // after the 21st match and leaves that member for the next call.
            if (rowCounter > 20){
                break;
            }
            final JSONObject json = allMem.get(j);
            // A missing field makes getString throw, which drops that member from the results
            // unless an earlier field in the chain already matched.
            try {
                if (json.getString("full_name_str").indexOf(query) != -1) {
                    rows.add(json);
                    rowCounter++;
                    currentRow = j;
                } else if (json.getString("native_city").toLowerCase().indexOf(query) != -1) {
                    rows.add(json);
                    rowCounter++;
                    currentRow = j;
                } else if (json.getString("res_landmark").toLowerCase().indexOf(query) != -1) {
                    rows.add(json);
                    rowCounter++;
                    currentRow = j;
                } else if (json.getString("reg_no").indexOf(query) != -1) {
                    rows.add(json);
                    rowCounter++;
                    currentRow = j;
                } else if (json.getString("mobile1").indexOf(query) != -1) {
                    rows.add(json);
                    rowCounter++;
                    currentRow = j;
                } else if (json.getString("res_city").toLowerCase().indexOf(query) != -1) {
                    rows.add(json);
                    rowCounter++;
                    currentRow = j;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adp.notifyDataSetChanged();
        if (isScrollToTop == true){
            listSearchMember.smoothScrollToPosition(0);
        }
        // Moves past the last matched index so the next call starts at the following member; when
        // nothing matched, the position still advances by one.
        currentRow++;
        // j equals the list size only when the loop ran to the end without breaking, meaning no
        // members remain to scan.
        if (j == allMem.size()){
            btnMore.setVisibility(View.GONE);
        }else {
            btnMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        // Handle item selection
        int itemId = item.getItemId();
        // The Up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.advance_search) {  //menu to openadvance search page
            // Logged-in users reach the search page through HomeActivity, which is told by setting
            // the static loadFg to "search"; others open MemberSearchActivity directly. In both
            // cases this screen finishes.
            if (PrefUtils.isLoggedIn(context)) {
                HomeActivity.loadFg = "search";
            } else {
                Intent i = new Intent(MemberListActivity.this, MemberSearchActivity.class);
                context.startActivity(i);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Adapter over the same rows list the activity fills; it builds each row's text, photo and
     * action buttons from one member JSON object.
     */
    class RowsArrayAdapter extends ArrayAdapter<JSONObject> {

        final List<JSONObject> values;
        Context context;
        /**
         * getView overwrites these fields for every row, but the click listener uses only final
         * locals, so each row's actions act on its own member.
         */
        Button btnCall, btnSMS, btnSaveContact,btnView;
        ImageButton btnMessage;
        LinearLayout lyButtons;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_member_search_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call instead of reusing convertView.
            View rowView = inflater.inflate(R.layout.ly_member_search_item, parent, false);
            // The whole row is filled inside one try. A missing JSON field stops filling at that
            // point, and if this happens before the listeners are attached, the row's buttons do
            // nothing.
            try {
                ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);

                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                btnMessage = rowView.findViewById(R.id.btnMessage);
                btnCall = (Button) rowView.findViewById(R.id.btnCall);
                btnSMS = (Button) rowView.findViewById(R.id.btnSMS);
                btnSaveContact = (Button) rowView.findViewById(R.id.btnSave);
                lyButtons = (LinearLayout) rowView.findViewById(R.id.lyButtons);

                final JSONObject item = values.get(position);

                ((TextView) rowView.findViewById(R.id.txtMemRegNo)).setText("RN. " + item.getString("reg_no"));

                // An empty mobile shows a blank line instead of a bare "Mo. " label.
                if (!item.getString("mobile1").isEmpty() ) {
                    ((TextView) rowView.findViewById(R.id.txtMemMobile)).setText("Mo. " + item.getString("mobile1"));
                } else {
                    ((TextView) rowView.findViewById(R.id.txtMemMobile)).setText("");
                }

                String url = item.getString("profile_pic");
                // Picasso shows the progress drawable while loading and default_profile if the
                // picture cannot be loaded.
                Picasso.with(context).load(url)
                        .error(R.drawable.default_profile)
                        .placeholder(R.drawable.progress_animation)
                        .into(imgMemPic);

                if(item.getString("reg_no").equals("0092")){
                    Log.e("TAG",""+item.toString());
                }

                // Example: lname "W", fname "X", mname "Y Z", native_city "C" gives "W X Y (C)",
                // with the city part in blue italics. When fname already contains a space, mname
                // is left out.
                if (item.getString("fname").trim().indexOf(' ') == -1) {
                    String mname = item.getString("mname").trim();
                    String[] strArray = mname.split("\\s");

                    txtMemName.setText(Html.fromHtml(item.getString("lname") + " " + item.getString("fname") + " " + strArray[0] + " <font color='#7AA9FF'><i>(" + item.getString("native_city") + ")</i></font>"));
                } else {
                    txtMemName.setText(Html.fromHtml(item.getString("lname") + " " + item.getString("fname") + " <font color='#7AA9FF'><i>(" + item.getString("native_city") + ")</i></font>"));
                }

                // This trimmed number is shared by the dial, SMS and WhatsApp actions.
                final String mobile = item.getString("mobile1").trim();

                // Picker mode hides every action button and their layout, leaving only the
                // tap-to-select targets. A missing number hides call, SMS and WhatsApp, while save
                // stays visible.
                if (askResult) {
                    btnCall.setVisibility(View.INVISIBLE);
                    btnSMS.setVisibility(View.INVISIBLE);
                    btnMessage.setVisibility(View.INVISIBLE);
                    btnSaveContact.setVisibility(View.INVISIBLE);
                    lyButtons.setVisibility(View.GONE);
                } else if (mobile.equals("") || mobile.equals("NULL")) {
                    btnCall.setVisibility(View.INVISIBLE);
                    btnSMS.setVisibility(View.INVISIBLE);
                    btnMessage.setVisibility(View.INVISIBLE);
                } else {
                    btnCall.setVisibility(View.VISIBLE);
                    btnSMS.setVisibility(View.VISIBLE);
                    btnMessage.setVisibility(View.VISIBLE);
                }

                // One listener serves all clickable views of the row and dispatches on view id;
                // item and mobile are captured per row.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btnCall: {
                                // ACTION_DIAL opens the dialer with the number filled in, so no
                                // call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile.trim()));
                                startActivity(intent);
                                break;
                            }
                            case R.id.btnMessage:
                                // The WhatsApp chat address uses country code 91 plus the number
                                // with '+' removed, e.g. "9876543210" becomes "919876543210". If
                                // no app can open it, a toast reports the failure.
                                String isd = "91";
                                try {
                                    String url = "https://wa.me/" + isd + mobile.trim().replace("+", "");
                                    Uri uri = Uri.parse(url);
                                    // Create and start the intent
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(sendIntent);
                                }catch (Exception e){
                                    Toast.makeText(context,"Failed to send message",Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.btnSMS:
                                // Failures here, such as having no app that handles smsto, are
                                // swallowed without any feedback.
                                try {
                                    Uri sms_uri = Uri.parse("smsto:" + mobile.trim());
                                    Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                    startActivity(sms_intent);
                                } catch (Exception e) {

                                }
                                break;
                            case R.id.btnSave:
                                // Opens the system contact editor prefilled with the full name,
                                // first mobile and a note with the registration number. If a field
                                // is missing, the editor still opens with the extras set so far.
                                Intent intent1 = new Intent(
                                        ContactsContract.Intents.Insert.ACTION);
                                intent1.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                try {
                                    intent1.putExtra(ContactsContract.Intents.Insert.NAME, item.getString("lname") + " " + item.getString("fname") + " " + item.getString("mname"));
                                    intent1.putExtra(ContactsContract.Intents.Insert.PHONE, item.getString("mobile1"));
                                    intent1.putExtra(ContactsContract.Intents.Insert.NOTES, "RJSS-Surat Member ID " + item.getString("reg_no"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                context.startActivity(intent1);
                                break;
                            // The photo, the name and the row body all share one action.
                            case R.id.imgMemPic:
                            case R.id.relMember:
                            case R.id.txtMemName:
                                UserProfile profile = new UserProfile(item);
                                // Picker mode returns the member's raw JSON as the "result" extra
                                // with RESULT_OK and closes the screen. Otherwise the member is
                                // shown in ViewMemberProfile with reload "1".
                                if (askResult) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", item.toString());
                                    setResult(RESULT_OK, intent);
                                    finish();

                                } else {
                                    Intent i = new Intent(context, ViewMemberProfile.class);
                                    i.putExtra("member", profile);
                                    i.putExtra("reload", "1");
                                    context.startActivity(i);
                                }
                                break;
                        }
                    }
                };
                btnCall.setOnClickListener(clickListener);
                btnSMS.setOnClickListener(clickListener);
                btnMessage.setOnClickListener(clickListener);
                btnSaveContact.setOnClickListener(clickListener);
                imgMemPic.setOnClickListener(clickListener);
                txtMemName.setOnClickListener(clickListener);
                RelativeLayout relMember = (RelativeLayout) rowView.findViewById(R.id.relMember);
                relMember.setOnClickListener(clickListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }
}
