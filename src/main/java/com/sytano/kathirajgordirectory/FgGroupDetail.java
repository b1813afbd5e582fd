/*
 * Shows a group's member list in a fragment, using a team JSON object cached in preferences and
 * refreshed from the server when online. onCreateView loads the cached team into data and starts a
 * team request whose handler replaces both data and the cache. It also wires row clicks to a
 * profile screen. filterTeam takes one key's array out of data and installs a fresh adapter, and
 * the click listener reads that adapter, so filterTeam must run before a tap can open anything. An
 * offline first load shows an alert dialog; later offline loads show a toast instead.
 */
package com.sytano.kathirajgordirectory;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgGroupDetail extends Fragment {
    /** The click listener reads whatever adapter filterTeam installed last. */
    RowsArrayAdapter adp;
    /**
     * Rows behind the current adapter; filterTeam replaces this list on every call.
     */
    List<JSONObject> rows;
    ListView listTeam;
    Context context;

    /**
     * Team object from the preference cache, or as last returned under Common.SUCCESS; filterTeam
     * reads its "data" member.
     */
    JSONObject data;
    private ConnectionDetector cd;

    private RequestMakerBg objRequest;
    private Response_string<String> resp;

    Animation animRotate160a;
    Animation animRotate160b;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        context = getActivity();
        cd = new ConnectionDetector(context);
        animRotate160a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180a);
        animRotate160b = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180b);

        View layout = inflater.inflate(R.layout.activity_group_detail, container,
                false);

        listTeam = (ListView) layout.findViewById(R.id.listTeam);
        // The cached team is read first so data holds something before the request answers;
        // filterTeam catches any read failure on it.
        data = PrefUtils.getTeam(context);
        cd = new ConnectionDetector(context);

        resp = new Response_string<String>() {
            @Override
            public void OnRead_response(String data) {
                try {
                    JSONObject respObj = new JSONObject(data);
                    // isNull is true both when the key is absent and when it holds JSON null, so
                    // either case goes to the error toast.
                    if (!respObj.isNull(Common.SUCCESS)) {
                        // Setting this flag sends later opens down the background-request branch
                        // below.
                        PrefUtils.markFirstTimeTeamLoaded(context, true);
                        FgGroupDetail.this.data = respObj.getJSONObject(Common.SUCCESS);
                        // Stored as a string so the next onCreateView starts from this copy; the
                        // list only shows the new team after the next filterTeam call.
                        PrefUtils.setTeam(context, FgGroupDetail.this.data.toString());
                    } else {
                         // A missing error key makes getString throw, which lands in the catch
                         // below and shows nothing.
                         Toast.makeText(context,respObj.getString(Common.ERROR),Toast.LENGTH_LONG).show();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        };


        // make HTTP requests
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // Before any successful load, an offline start shows an alert dialog. Once a load has
        // succeeded, an offline start keeps the cached team and shows only a toast.
        if (!PrefUtils.isFirstTimeTeamLoaded(context)) {
            if (cd.isConnectingToInternet()) {
                new RequestMaker(resp, nameValuePairs, context).execute(Common.URL_GET_TEAM);
            } else {
                AlertMessage aMessage = new AlertMessage(context);
                aMessage.showCustomDialogAlert(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.errorNetwork)
                );
            }
        } else {
            if (cd.isConnectingToInternet()){
                objRequest = new RequestMakerBg(resp, nameValuePairs, context);
                objRequest.execute(Common.URL_GET_TEAM);
            }else{
                Toast.makeText(context,"Network error, couldn't load latest data",Toast.LENGTH_SHORT).show();
            }


        }


        ((AppCompatActivity) getActivity()).setTitle("Group Member");
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);



        listTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The list has no header views, so the clicked position is the row's index.
                    JSONObject obj = adp.getItem(i);

                    // uid 0 marks a row with no profile behind it. A missing uid or full_data
                    // throws and is only logged, so the tap does nothing.
                    if (obj.getInt("uid") != 0) {
                        // The profile is built from the row's nested full_data object and handed
                        // to ViewMemberProfile under the key "member".
                        UserProfile mem = new UserProfile(obj.getJSONObject("full_data"));
                        Intent ix = new Intent(context, ViewMemberProfile.class);
                        ix.putExtra("member", mem);
                        context.startActivity(ix);


                    } else {
                        Toast.makeText(context, "Profile isn't available", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return layout;
    }


    /**
     * Example: data {"data":{"X":[r1,r2]}} with nativePlace "X" gives two rows. An absent or null
     * key gives an empty list. A null data or a missing "data" member throws, is logged, and also
     * leaves an empty list. Concatenating with "" turns a null nativePlace into the key "null".
     */
    void filterTeam(String nativePlace) {
        // A fresh list each call, so a previous adapter keeps its own rows.
        rows = new ArrayList<JSONObject>();
        JSONObject objGroups ;
        try {
            objGroups = data.getJSONObject("data");
            rows.clear();
            if (!objGroups.isNull("" + nativePlace)) {
                JSONArray grpArray = objGroups.getJSONArray("" + nativePlace);
                for (int i = 0; i < grpArray.length(); i++) {
                    rows.add(grpArray.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is installed even when rows is empty, which clears whatever the list showed
        // before.
        adp = new RowsArrayAdapter(context, rows);
        listTeam.setAdapter(adp);
    }


    /**
     * Builds one ly_team_item row per position from the JSON row at that index; getItem reads the
     * same list passed to the constructor.
     */
    class RowsArrayAdapter extends ArrayAdapter<JSONObject> {

        final Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_team_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 1. Create inflater
            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.ly_team_item, parent, false);

            // A missing key throws a JSONException that the empty catch swallows. The row keeps
            // the fields set before the failing one and leaves the rest as inflated.
            try {
                ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);

                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
                TextView txtMemMobile = (TextView) rowView.findViewById(R.id.txtMemMobile);
                TextView txtMemDesignation = (TextView) rowView.findViewById(R.id.txtMemDesignation);
                TextView txtNative = (TextView) rowView.findViewById(R.id.txtNative);


                JSONObject row = values.get(position);

                // Picasso shows progress_animation while loading and error_pic if the URL fails.
                Picasso.with(context).load(row.getString("profile_pic")).error(R.drawable.error_pic).placeholder(R.drawable.progress_animation).into(imgMemPic);

                // Name order is lname fname mname, then native_city in light blue italics. For
                // example, "L", "F", "M" and city "C" render as "L F M (C)". Html.fromHtml also
                // interprets any markup inside these fields.
                txtMemName.setText(Html.fromHtml(row.getString("lname") + " " + row.getString("fname") + " " + row.getString("mname") + " <font color='#7AA9FF'><i>(" + row.getString("native_city") + ")</i></font>"));
                txtMemMobile.setText(Html.fromHtml("<b>Mobile:</b> " + row.getString("mobile")));
                txtMemDesignation.setText(Html.fromHtml(row.getString("designation")));
                txtNative.setText(Html.fromHtml(row.getString("native")));


            } catch (Exception e) {
                // TODO: handle exception
            }
            // 3. Return rowView
            return rowView;
        }

        /**
         * Reads values directly; an index past the end throws IndexOutOfBoundsException.
         */
        @Override
        public JSONObject getItem(int i) {
            return values.get(i);
        }
    }
}
