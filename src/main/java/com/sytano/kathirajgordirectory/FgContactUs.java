/*
 * Builds the contact screen. A list of contact people is read from JSON held by PrefUtils, and a
 * header row shows the address from a separately stored JSON string. Tapping the header opens
 * ContactUsDetailsActivity; tapping a person builds a UserProfile and opens ViewMemberProfile. A
 * button opens a full-screen feedback dialog that posts the description, the uid and platform "0"
 * to the feedback URL. A touch listener keeps scrolling gestures inside the list.
 */
package com.sytano.kathirajgordirectory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.List;

import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgContactUs extends Fragment {

    ListView listTeam;
    EditText txtFeedbackDescription;
    Button btnFeedback,btncontct;
    Spinner spinQuery;
    Context context;
    /**
     * Set up afresh on each feedback tap. The handler reports the server's success or error text.
     */
    private Response_string<String> resp;
    private RequestMaker objRequest;
    private Response_string<String> respcontact;
    private RequestMakerBg objRequestcontact;

    TextView tvlead;
    ListView contacttlist;
    /**
     * Shared by the adapter and the loader below. The loader fills this same list and then
     * notifies the adapter to refresh.
     */
    List<JSONObject> rows;
    JSONObject jsonObject;
    SharedPreferencesClass sharedPreferencesClass;

    private ConnectionDetector cd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        sharedPreferencesClass = new SharedPreferencesClass(context);
        cd = new ConnectionDetector(context);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("અમારો સંપર્ક કરો");


        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

        txtFeedbackDescription = (EditText) rootView.findViewById(R.id.txtFeedbackDescription);
        btnFeedback = (Button) rootView.findViewById(R.id.btnFeedback);
        btncontct = (Button) rootView.findViewById(R.id.btnContact);
        tvlead = (TextView) rootView.findViewById(R.id.txtDevdia);
        TextView txtdev=(TextView)rootView.findViewById(R.id.txtDev);

        // Opens the developer page in a browser, then hides the keyboard.
        txtdev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ig = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.devstudio.example/"));
                startActivity(ig);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);

            }
        });

        rows = new ArrayList<JSONObject>();
        contacttlist= (ListView) rootView.findViewById(R.id.contactlist);
        final RowsArrayAdapter rowsArrayadapter = new RowsArrayAdapter(context, rows);
        contacttlist.setAdapter(rowsArrayadapter);

        // Stays null when the stored location string is empty or is not valid JSON; the address
        // view then keeps its layout default.
        JSONObject contactUsObj = null;
        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        // Inflated with no parent, because the ListView attaches it itself when it is added as a
        // header.
        View footer = inflater1.inflate(R.layout.ly_contactus_footer, null);
        TextView tvAddress = (TextView) footer.findViewById(R.id.tv_address);

        if (!sharedPreferencesClass.getContact_us_location().equalsIgnoreCase("")) {
            try {
                contactUsObj = new JSONObject(sharedPreferencesClass.getContact_us_location());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (contactUsObj != null) {
            tvAddress.setText(contactUsObj.optString("address"));
        }

        // Because this view is added as a header, list position 0 is this view and the JSON row at
        // index i sits at position i + 1.
        contacttlist.addHeaderView(footer);

        tvlead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ig = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.devstudio.example/"));
                startActivity(ig);
            }
        });

        btncontct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog has no title and a transparent window background, so its own layout
                // draws the whole screen.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_filter);
                // The current window attributes are copied and widened to match the parent. They
                // are applied after show(), so the shown window takes the full-screen size.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                dialog.show();
                dialog.getWindow().setAttributes(lp);

                Button btnFeed = (Button) dialog.findViewById(R.id.btnFeedbackdia);
                final EditText etdes = (EditText) dialog.findViewById(R.id.txtFeedback);

                RelativeLayout lyParent = (RelativeLayout) dialog.findViewById(R.id.lyBg);

                // Tapping the background dismisses the dialog without sending anything.
                lyParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnFeed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        resp = new Response_string<String>() {
                            @Override
                            public void OnRead_response(String response) {

                                try {
                                    JSONObject resp = new JSONObject(response);
                                    // A non-null SUCCESS value means the feedback was stored.
                                    // Otherwise the ERROR text is shown; if that key is missing
                                    // too, getString throws and the exception is only logged.
                                    if (!resp.isNull(Common.SUCCESS)) {
                                        Toast.makeText(context, resp.getString(Common.SUCCESS), Toast.LENGTH_LONG).show();
                                        txtFeedbackDescription.setText("");
                                    } else {
                                        Toast.makeText(context, resp.getString(Common.ERROR), Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // An empty description only marks the field, and the dialog stays open for
                        // another try.
                        if (etdes.getText().toString().equals("")) {
                            etdes.setError("Please enter description.");
                        } else {

                            UserProfile up = PrefUtils.getUserDetails(context);
                            String uid = "";
                            if (up != null)
                                uid = up.getUid().toString();

                            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
                            dataToSend.add(new BasicNameValuePair("uid", uid));
                            // The platform is always sent as the fixed value "0".
                            dataToSend.add(new BasicNameValuePair("platform", "0"));
                            dataToSend.add(new BasicNameValuePair("feed_description", etdes.getText().toString()));

                            if (cd.isConnectingToInternet()) {
                                objRequest = new RequestMaker(resp, dataToSend, context);
                                objRequest.execute(Common.URL_FEEDBACK);
                            } else {
                                Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                            }

                            // The dialog closes as soon as the request starts or the offline toast
                            // is shown; the reply arrives later as a toast.
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

        // On touch-down the parent is told not to intercept, so a vertical drag scrolls this list
        // even inside a scrolling parent; on touch-up the parent may intercept again. Every event
        // is passed to the list by hand and marked as consumed.
        contacttlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // The list is filled from stored JSON, not from the network. If an exception occurs, the
        // rows added before it stay in the list and the rest are skipped.
        JSONArray jsonArrayRows = PrefUtils.getContactUs(context);
        try {
            rows.clear();
            for (int i = 0; i < jsonArrayRows.length(); i++) {

                jsonObject = jsonArrayRows.getJSONObject(i);
                rows.add(jsonObject);
            }
            rowsArrayadapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        contacttlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Position 0 is the address header added above, so it opens the contact
                    // details screen instead of a member.
                    if (position == 0) {

                        Intent intent = new Intent(context, ContactUsDetailsActivity.class);
                        context.startActivity(intent);

                    } else {

                        // Subtracting 1 undoes the header offset. For example, a tap at position 3
                        // opens rows.get(2).
                        JSONObject jsonObject = rows.get(position - 1);
                        UserProfile p = new UserProfile(jsonObject);

                        Intent intentm = new Intent(context, ViewMemberProfile.class);
                        intentm.putExtra("member", p);
                        context.startActivity(intentm);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Inflates a new row view on every call instead of reusing convertView, then binds one
     * contact's JSON to it.
     */
    class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_contactus_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ly_contactus_item, parent, false);
            try {

                ImageView imgPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
                TextView txtName = (TextView) rowView.findViewById(R.id.txtMemName);
                TextView txtRelation = (TextView) rowView.findViewById(R.id.txtMemRelation);

                final JSONObject row = values.get(position);

                // A missing name key reads as empty. A missing number or picture makes getString
                // throw; the catch below then logs it and returns the row with the fields set before it.
                // The name is shown as lname fname mname, with native_city in colored italics.
                txtName.setText(Html.fromHtml(row.optString("lname") + " " + row.optString("fname") + " " + row.optString("mname") + " <font color='#7AA9FF'><i>(" + row.optString("native_city") + ")</i></font>"));
                txtRelation.setText(Html.fromHtml(row.getString("mobile1")));
                txtRelation.setCompoundDrawablePadding(10);


                // Tapping the number opens the dialer with the trimmed number already filled in;
                // ACTION_DIAL does not place the call itself.
                txtRelation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.getString("mobile1").trim()));
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The picture loads asynchronously: a progress animation shows while it loads, and
                // an error image replaces it if the load fails.
                Picasso.with(context).load(row.getString("profile_pic")).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgPic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        /**
         * Returns rows from the same list the fragment fills. Callers therefore pass indexes that
         * are already corrected for the header.
         */
        @Override
        public JSONObject getItem(int position) {
            return values.get(position);
        }
    }
}
