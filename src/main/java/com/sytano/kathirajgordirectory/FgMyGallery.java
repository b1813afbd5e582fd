/*
 * Shows the signed-in user's gallery albums in a list, fetched from the server and cached through
 * PrefUtils, with delete and edit buttons on each row and menu items for adding an album.
 * onCreateView sets up the action bar, the shared response callback respRows and the row click,
 * then posts loadGallery, with a 500 ms delay on the very first load. loadGallery sends the
 * request through RequestMaker on the first load and RequestMakerBg afterwards; both report to
 * respRows, which caches the returned array, reads it back into rows and builds a new
 * RowsArrayAdapter. The adapter is given rows itself, so a delete removes the album from rows at
 * once. DeleteAlbumWebService then posts the removal, and calls loadGallery again when the server
 * reports an error or the reply can't be parsed.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;
import lib.ProgressHUD;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgMyGallery extends Fragment {

    /**
     * Despite its name this is a ListView; each item is one album row drawn by RowsArrayAdapter.
     */
    private ListView gridGallery;
    private RequestMakerBg reqCommon;
    /**
     * One callback instance serves both RequestMaker and RequestMakerBg, so the first and later
     * loads update the list the same way.
     */
    private Response_string<String> respRows;
    Context context;
    TextView txtTemp;
    Handler mHandler;
    /**
     * Null until the first successful response. The adapter holds this same list object, so
     * removals made by the adapter are seen here too.
     */
    List<JSONObject> rows;
    /**
     * Created in DeleteAlbumWebService.onPreExecute and dismissed in onPostExecute, or earlier
     * when a step of the request fails.
     */
    private ProgressHUD progress;


    /**
     * Supplies the uid sent with every request and the flag that shows or hides the add menu
     * items.
     */
    SharedPreferencesClass sharedPreferencesClass;
    private ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept as a field because the callbacks, the adapter and the delete task all use it after
        // onCreateView returns.
        context = getActivity();
        cd = new ConnectionDetector(getActivity());
        sharedPreferencesClass = new SharedPreferencesClass(context);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.gallery_page_header);

        // Created on the UI thread, so the delayed load below runs on that thread.
        mHandler = new Handler();
        View v = inflater.inflate(R.layout.fragment_my_gallery, container, false);
        gridGallery = (ListView) v.findViewById(R.id.gridGallery);

        // Stores the loaded albums and shows them in the list
        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String rspRaw) {
                try {
                    JSONObject rspObj = new JSONObject(rspRaw);
                    // rows is replaced on every success. An error response leaves the list shown.
                    if (!rspObj.isNull(Common.SUCCESS)) {
                        // Setting the flag makes later loads go through RequestMakerBg and start
                        // with no delay.
                        PrefUtils.markFirstTimeGalleryLoaded(context, true);
                        JSONArray rows_json = rspObj.getJSONArray(Common.SUCCESS);
                        // The array is stored as text and read back with getGallery, so the list
                        // shown is whatever the cache returns rather than the parsed array itself.
                        PrefUtils.setGallery(context, rows_json.toString());
                        rows = PrefUtils.getGallery(context);
                        // A fresh adapter wraps rows directly, which is what lets a delete in the
                        // adapter shrink rows as well.
                        adp = new RowsArrayAdapter(context, rows);
                        gridGallery.setAdapter(adp);
                        adp.notifyDataSetChanged();
                    } else
                        Toast.makeText(context, rspObj.getString("error"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows; because the adapter shares this list, positions still
                // match after a row is removed locally.
                JSONObject row = rows.get(position);
                Intent i = new Intent(context, GalleryThumbActivity.class);
                // The thumbnail screen receives the whole album as JSON text under "galJSON", plus
                // the tag "child".
                i.putExtra("tag", "child");
                i.putExtra("galJSON", row.toString());
                startActivity(i);
            }
        });

        // Example: on the first visit the flag is still false, so the load waits 500 ms; once a
        // load has succeeded the delay is 0.
        int loadDelayMs = 0;
        if (!PrefUtils.isFirstTimeGalleryLoaded(context)) loadDelayMs = 500;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // the screen may have been left during the delay
                if (isAdded())
                    loadGallery();
            }
        }, loadDelayMs);

        setHasOptionsMenu(true);
        return v;
    }

    void loadGallery() {
        String userId = null;

        UserProfile user = PrefUtils.getUserDetails(context);
        if (user != null) userId = user.getUid().toString();
        // The request is keyed by the uid kept in SharedPreferencesClass.
        String Uid = sharedPreferencesClass.getU_id_Pref();

        ArrayList<NameValuePair> param_loadRows = new ArrayList<NameValuePair>();
        param_loadRows.add(new BasicNameValuePair("uid", Uid));

        // Until one load has succeeded, the request goes through RequestMaker and being offline
        // raises a dialog; afterwards RequestMakerBg is used and being offline only shows a short
        // toast.
        if (!PrefUtils.isFirstTimeGalleryLoaded(context)) {
            if (cd.isConnectingToInternet()) {
                new RequestMaker(respRows,
                        param_loadRows, context)
                        .execute(Common.URL_Manage_Get_Gallery);
            } else {
                new AlertMessage(context)
                        .showCustomDialogAlert(
                                getResources().getString(R.string.app_name),
                                getResources().getString(
                                        R.string.errorNetwork));
            }
        } else {
            if (cd.isConnectingToInternet()) {
                reqCommon = new RequestMakerBg(respRows, param_loadRows, context);
                reqCommon.execute(Common.URL_Manage_Get_Gallery);
            } else {
                Toast.makeText(context, "Network error. Couldn't load gallery.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    RowsArrayAdapter adp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or by other fragments, so only this
        // menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.add_dathnews, menu);

        // Both add items appear only when the stored flag is "1", compared case-insensitively; any
        // other value hides them.
        if (sharedPreferencesClass.getAdd_gallery_Pref().equalsIgnoreCase("1")) {
            menu.findItem(R.id.menu_add).setVisible(true);
            menu.findItem(R.id.menu_add).setTitle("આલ્બમ ઉમેરો");
            menu.findItem(R.id.menu_addnews).setVisible(true);
        } else {
            menu.findItem(R.id.menu_add).setVisible(false);
            menu.findItem(R.id.menu_addnews).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Both add items open FgGalleryAdd in create mode ("edit" = "no") and put it on the
            // back stack as "galleryadd", so pressing back returns to this list.
            case R.id.menu_addnews:
                Fragment fragment = new FgGalleryAdd();
                Bundle bundle = new Bundle();
                bundle.putString("edit", "no");
                fragment.setArguments(bundle);
                FragmentManager fragmentManager1 = getFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1
                        .beginTransaction();
                fragmentTransaction1.replace(R.id.content_frame, fragment);
                fragmentTransaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction1.addToBackStack("galleryadd");
                fragmentTransaction1.commit();

                return true;
            case R.id.menu_add:
                Fragment fragment11 = new FgGalleryAdd();
                Bundle bundle1 = new Bundle();
                bundle1.putString("edit", "no");
                fragment11.setArguments(bundle1);
                FragmentManager fragmentManager2 = getFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2
                        .beginTransaction();
                fragmentTransaction2.replace(R.id.content_frame, fragment11);
                fragmentTransaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction2.addToBackStack("galleryadd");
                fragmentTransaction2.commit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes one album on the server: the constructor keeps its gal_id, doInBackground posts it,
     * and onPostExecute reports the result.
     */
    class DeleteAlbumWebService extends AsyncTask<String, Void, String> {
        String str_gal_id = "";

        public DeleteAlbumWebService(String gal_id) {
            str_gal_id = gal_id;
        }

        @Override
        protected void onPreExecute() {

            progress = ProgressHUD.show(context, "Loading", true, false, null);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // A plain Apache HttpClient with default parameters; no timeouts are set here.
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost post = new HttpPost(Common.URL_Remove_Gallery_Album);
            String EncodedString = Common.EncodedString();
            post.setHeader("Content-type",
                    "application/x-www-form-urlencoded");
            post.setHeader("Accept", "application/json");
            // The server receives the token from Common.EncodedString() in an AuthToken header
            // next to the form fields.
            post.setHeader("AuthToken", EncodedString);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The body is form-encoded as uid and gal_id, matching the Content-type header set
            // above.
            nameValuePairs.add(new BasicNameValuePair("uid",
                    sharedPreferencesClass.getU_id_Pref()));
            nameValuePairs.add(new BasicNameValuePair("gal_id", str_gal_id));
            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // writing error to Log
                e.printStackTrace();
                progress.dismiss();
            }
            // Stays null when execute throws.
            HttpResponse response = null;
            try {
                response = client.execute(post);
            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();
                progress.dismiss();
            }
            // result stays "" when reading fails. onPostExecute then gets a JSONException on "",
            // and reports that the album was not removed.
            String result = "";
            try {
                // If execute failed, response is null and this call throws; the catch below
                // handles it and result stays "".
                response.getEntity();
                result = readResponse(response);
            } catch (Exception e) {
                // writing exception to log
                e.printStackTrace();
                progress.dismiss();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread whatever happened in doInBackground, so the progress dialog is
            // always closed here.
            progress.dismiss();

            try {
                JSONObject jsonobject = new JSONObject(result);
                // optString gives "" when the key is missing. Example: {"success":"Album removed"}
                // has no error, so the success text is shown; {"error":"Not allowed"} shows that
                // text and reloads the list.
                String str_error = jsonobject.optString("error");
                // Prefixing "" guarantees a String value even when the success key is absent.
                String str_success = "" + jsonobject.optString("success");
                if (str_error.equalsIgnoreCase("") || str_error.length() == 0) {
                    Toast.makeText(context, str_success,
                            Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, str_error,
                            Toast.LENGTH_SHORT).show();
                    // the album is still on the server: the list is loaded again to show it
                    loadGallery();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Network error. Couldn't remove album.", Toast.LENGTH_SHORT).show();
                // The row was removed locally before the request, so reloading puts it back when
                // the outcome is unknown.
                loadGallery();
            }
        }
    }

    /**
     * Reads the whole response body into one string. Any exception, including a null response or
     * entity, returns "", because return_text is assigned only after every line has been read.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are joined with no separator, which does not change parsed JSON but does drop
            // line breaks inside text.
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }

    //region RowsArrayAdapter
    private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        /**
         * The same list object as the fragment's rows, so removing from it changes both.
         */
        final List<JSONObject> values;


        public RowsArrayAdapter(Context context, List<JSONObject> values) {
            super(context, R.layout.ly_gallery, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The placeholder is returned if inflating throws; if reading the JSON fails later,
            // the partly filled inflated view is returned instead.
            View v = new View(context);
            try {
                v = inflater.inflate(R.layout.ly_gallery_2, parent, false);
                TextView txtGalName = (TextView) v.findViewById(R.id.txtGalName);
                TextView txtDate = (TextView) v.findViewById(R.id.txtdate);
                ImageView imgGalCover = (ImageView) v.findViewById(R.id.imgGalCover);
                ImageView ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
                ImageView ivEdit = (ImageView) v.findViewById(R.id.iv_edit);
                // getString throws when a key is missing, and the catch at the end of the method
                // then leaves the rest of the row unfilled.
                final JSONObject row = values.get(position);
                txtGalName.setText(row.getString("gal_name"));
                txtDate.setText(row.getString("gal_datetime"));

                // Covers whose URL contains gallery-default.jpg are not loaded, so the image the
                // layout already holds stays. Views are never reused, so no older cover can
                // remain.
                if (!row.getString("gal_cover").contains("gallery-default.jpg")) {
                    // Shows the loader animation while the image downloads and the gallery_default
                    // drawable if the download fails.
                    Picasso.with(context).load(row.getString("gal_cover")).error(R.drawable.gallery_default)
                            .placeholder(R.anim.loader_animation).into(imgGalCover);
                }

                ivDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (cd.isConnectingToInternet()) {
                            // The row leaves the list before the server answers; if the delete
                            // fails, the list is loaded again. position was captured when this row
                            // view was bound; after the refresh, rows are rebound with their new
                            // positions.
                            values.remove(position);
                            notifyDataSetChanged();
                            // gal_id is read from the row captured at bind time, so the right
                            // album is deleted even though it has just left the list; a missing id
                            // is sent as "".
                            new DeleteAlbumWebService(row.optString("gal_id"))
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else {
                            Toast.makeText(context,
                                    Common.InternetConnection,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                ivEdit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Edit mode passes "yes" and the row's JSON text under "value", which "" +
                        // row produces through toString.
                        Fragment fragment = new FgGalleryAdd();
                        Bundle bundle = new Bundle();
                        bundle.putString("edit", "yes");
                        bundle.putString("value", "" + row);
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame,
                                fragment);
                        fragmentTransaction
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        // The same back stack name as the add items, so back returns to this list.
                        fragmentTransaction.addToBackStack("galleryadd");
                        fragmentTransaction.commit();
                    }
                });
            } catch (Exception e) {

            }
            return v;
        }

        public void RemovePosition(int position) {
            notifyDataSetChanged();
        }
    }

    //endregion
}
