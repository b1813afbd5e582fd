/*
 * Shows a contact screen with a list of contact people read from saved preferences, above which
 * sits an address row that opens a map screen. Below it, a feedback form posts to the server, and
 * there are links out to a web page and to another contact screen. onCreate wires everything in
 * order: views are looked up, the feedback reply handler is built before the button that uses it,
 * and the list gets its adapter and its address row. The saved contacts are then copied into the
 * rows list that the adapter shares. Tapping a row opens a member profile built from that row's
 * JSON, and tapping a phone number opens the dialer.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;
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

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactUsActivity extends AppCompatActivity  {

    /**
     * The activity itself, used by every listener below; the inner adapter keeps its own field of
     * the same name.
     */
    Context context = this;
    Button btnFeedback,btncontct;
    EditText txtFeedbackTitle,etname,etmobile,txtFeedbackDescription;
    private RequestMaker objRequest;
    /**
     * Handles replies to the feedback request; it is built in onCreate before the send button can
     * use it.
     */
    private Response_string<String> resp;
    Spinner spinQuery;
    private Response_string<String> respcontact;
    private RequestMakerBg objRequestcontact;
    private ConnectionDetector cd;
    TextView tvlead;
    ListView contacttlist,listTeam;

    /**
     * The very list object the adapter holds, so clearing or adding here shows up once the adapter
     * is notified.
     */
    List<JSONObject> rows;
    Utils utils;
    /**
     * Reused as the temporary holder while saved contacts are copied into rows.
     */
    JSONObject jsonObject;
    SharedPreferencesClass sharedPreferencesClass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the crash-reporting session before any layout work, so failures during setup are
        // captured.
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while this switch
        // is on.
        if(Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        utils = new Utils(context);
        setContentView(R.layout.activity_contact_us);
        sharedPreferencesClass  = new SharedPreferencesClass(context);
        etname = (EditText)findViewById(R.id.etname);
        etmobile = (EditText)findViewById(R.id.etmobileno);
        txtFeedbackDescription = (EditText)findViewById(R.id.txtFeedbackDescription);
        btnFeedback = (Button)findViewById(R.id.btnFeedback);
        tvlead=(TextView) findViewById(R.id.txtDevdia);
        btncontct=(Button)findViewById(R.id.btnContact);
        tvlead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/"));
                startActivity(intent);
            }
        });

        cd = new ConnectionDetector(context);

        //======================= send feedback ========================
        resp = new Response_string<String>() {
            @Override
            public void OnRead_response(String Read) {
                try {
                    // The reply is JSON. A non-null value under the success key is shown and
                    // clears only the description, so name and mobile stay filled for the next
                    // message. Otherwise the error value is shown; if that key is missing too,
                    // getString throws and the catch only prints the trace.
                    JSONObject res_data = new JSONObject(Read);
                    if(!res_data.isNull(Common.SUCCESS)){
                        Toast.makeText(context, res_data.getString(Common.SUCCESS), Toast.LENGTH_LONG).show();
                        txtFeedbackDescription.setText("");
                    }else{
                        Toast.makeText(context,"" +res_data.getString(Common.ERROR), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard through the root window token on every tap, before
                // validation and whether or not it passes.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                if(isValid()){
                    UserProfile udata = PrefUtils.getUserDetails(context);
                    // Stays empty when no profile is saved, so the feedback is still sent, with an
                    // empty uid.
                    String uid = "";
                    if(udata != null){
                        uid = udata.getUid().toString();
                    }

                    ArrayList<NameValuePair> param_feedback = new ArrayList<NameValuePair>();
                    param_feedback.add(new BasicNameValuePair("uid", uid));
                    param_feedback.add(new BasicNameValuePair("name", etname.getText().toString()));
                    // Sent as the literal "0" on every request.
                    param_feedback.add(new BasicNameValuePair("platform", "0"));
                    param_feedback.add(new BasicNameValuePair("mobile", etmobile.getText().toString()));
                    param_feedback.add(new BasicNameValuePair("feed_description", txtFeedbackDescription.getText().toString()));
                    // Nothing is sent offline; the toast appears and the form keeps its text.
                    if (cd.isConnectingToInternet()) {
                        // A new request object is made per tap; its result comes back through
                        // resp.
                        objRequest = new RequestMaker(resp, param_feedback, context);
                        objRequest.execute(Common.URL_FEEDBACK);
                    }else{
                        Toast.makeText(context, "Network error",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // The Up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvdev = (TextView) findViewById(R.id.txtDev);
        tvdev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/"));
                startActivity(intent);
            }
        });
        rows = new ArrayList<JSONObject>();


        contacttlist=(ListView)findViewById(R.id.contactlist);

        // The adapter starts over the empty rows list, which is filled further down.
        RowsArrayAdapter adapter = new RowsArrayAdapter(context,rows);
        contacttlist.setAdapter(adapter);

        View footerView = null;
        LayoutInflater layoutInflater = getLayoutInflater();
        // Although named a footer, this view is added as the list header, so it takes position 0
        // and every contact row is shifted down by one; the item click handler depends on that
        // offset.
        footerView = layoutInflater.inflate(R.layout.ly_contactus_footer, null, false);

        // Find the address text in the inflated view.
        TextView tv_address = (TextView)footerView.findViewById(R.id.tv_address);

        JSONObject json = null;
        // An empty saved string means no location. A parse failure also leaves json null, and in
        // both cases the address keeps the layout's own text.
        if(sharedPreferencesClass.getContact_us_location().equalsIgnoreCase("")){
            json = null;
        }else{
            try {
                json = new JSONObject(sharedPreferencesClass.getContact_us_location());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(json != null){
            tv_address.setText(json.optString("address"));
        }
        // Add the inflated footer layout as the list header.
        contacttlist.addHeaderView(footerView);



        btncontct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ContactUsActivity.this,ContactActivity.class);
                context.startActivity(i);
            }
        });


        // If this returns null, contacts.length() below throws, the broad catch swallows it, and
        // the list stays empty.
        JSONArray contacts=PrefUtils.getContactUs(context);

        try
        {
            // Cleared first so the list holds only what is saved now.
            rows.clear();
            Logger.d("rows data ====> "+contacts.length());
            for (int i = 0; i < contacts.length(); i++) {
                jsonObject = contacts.getJSONObject(i);
                rows.add(jsonObject);
                Logger.d("rows ====> "+jsonObject.toString());
            }
            // One notify after all adds redraws the list once.
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Lets the list scroll inside a scrolling parent. On press the parent is told not to take
        // the gesture, and on release it may take gestures again.
        contacttlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                }

                // Handle ListView touch events.
                view.onTouchEvent(motionEvent);
                // The event is forwarded to the list itself before returning true, so the list
                // still scrolls and still reports item clicks even though this listener consumes
                // the event.
                return true;
            }
        });
        contacttlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                        // Position 0 is the address header, which opens the map details screen.
                        if (position == 0) {
                            Intent i = new Intent(context, ContactUsDetailsActivity.class);
                            ContactUsActivity.this.context.startActivity(i);
                        } else {
                            // Removes the header offset; for example, tapping position 3 reads
                            // rows.get(2), the third contact.
                            position = position - 1;
                            JSONObject jsonObject = rows.get(position);
                            // The row's JSON becomes a UserProfile passed under the "member"
                            // extra. A bad row throws, the catch prints it, and no screen opens.
                            UserProfile udata = new UserProfile(jsonObject);
                            Intent i = new Intent(context, ViewMemberProfile.class);
                            i.putExtra("member", udata);
                            ContactUsActivity.this.context.startActivity(i);
                        }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });



    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its custom fonts apply to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Checks name, then mobile, then description, stopping at the first failure so only that field
     * gets an error marker. The mobile must be exactly 10 characters: "98765" fails and
     * "9876543210" passes. The check counts characters, not digits.
     */
    boolean isValid() {


        if (etname.getText().toString().equals("")) {
            etname.setError("Please enter name.");
            return false;
        }

        if (etmobile.getText().toString().equals("")) {
            etmobile.setError("Please enter mobile no.");
            return false;
        }else{
            if(etmobile.getText().length() != 10){
                etmobile.setError("Please enter valid mobile no.");
                return false;
            }
        }

        if (txtFeedbackDescription.getText().toString().equals("")) {
            txtFeedbackDescription.setError("Please enter description.");
            return false;
        }

        return true;
    }

    /**
     * Shows each contact JSON object in the shared rows list; getItem reads the same list.
     */
    class RowsArrayAdapter  extends ArrayAdapter<JSONObject> {

        final List<JSONObject> values;
        Context context;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_contactus_item,values);
            this.context = context;
            this.values = values;
        }
        @Override
        public JSONObject getItem(int pos)
        {
            return values.get(pos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh view is inflated on every call, because convertView is ignored, so rows are
            // never recycled.
            View v = inflater.inflate(R.layout.ly_contactus_item, parent, false);

            try {
                ImageView imgPic = (ImageView) v.findViewById(R.id.imgMemPic);
                TextView txtName = (TextView) v.findViewById(R.id.txtMemName);
                TextView txtDivision = (TextView) v.findViewById(R.id.txtMemRelation);
                // Indexed within rows; the ListView itself accounts for the header when passing
                // position.
                final JSONObject row = values.get(position);

                // An empty path would make the loader throw; the row then keeps no picture.
                if (!row.optString("profile_pic").isEmpty())
                    Picasso.with(context).load(row.optString("profile_pic")).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgPic);

                // Produces "lname fname mname (native_city)" with the city in colored italics. For
                // example, "A", "B", "C" and "D" give "A B C (D)". A missing key counts as empty.
                String fullname = row.optString("lname") + " " + row.optString("fname") + " " + row.optString("mname") + " " + "<font color='#7AA9FF'><i>("+row.optString("native_city")+")</i></font>";
                txtName.setText(Html.fromHtml(fullname));
                // Passed through Html.fromHtml, so any markup in the stored number is rendered
                // rather than shown as text.
                txtDivision.setText(Html.fromHtml(row.optString("mobile1")));
                txtDivision.setCompoundDrawablePadding(10);
                txtDivision.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                        // ACTION_DIAL opens the dialer with the trimmed number filled in but
                        // places no call; startActivity here is the outer activity's.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.getString("mobile1").trim()));
                        startActivity(callIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception ex){
                // A failure while filling the row leaves it partly filled, and it is still
                // returned.
                ex.printStackTrace();
            }
            return v;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is treated exactly like the back button.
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
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates no items; returning true still allows the empty options menu to be displayed.
        return true;
    }

}
