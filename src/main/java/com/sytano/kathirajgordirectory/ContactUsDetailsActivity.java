/*
 * Shows the saved contact address as text and as one marker on a map. onCreate requests the map
 * asynchronously, then reads the location JSON from preferences into tv_address and the lat and
 * lon fields. onMapReady later reads those fields to place the marker and zoom the camera, so it
 * relies on them already being set when the map callback runs.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.splunk.mint.Mint;

import common.Common;
import common.ConnectionDetector;
import common.SharedPreferencesClass;
import common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactUsDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {
    Context context = this;
    JSONObject jsonObjectContactDetails = null;
    private ConnectionDetector cd;
    TextView tv_address;
    private GoogleMap mMap;
    Utils utils;
    /**
     * Zero stands for "no location"; both values are also used as is by onMapReady.
     */
    float lat = 0,lon = 0;
    SharedPreferencesClass sharedPreferencesClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        if(Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        utils = new Utils(context);
        setContentView(R.layout.contactus_details);
        sharedPreferencesClass  = new SharedPreferencesClass(context);
        tv_address = (TextView) findViewById(R.id.tv_address);

        cd = new ConnectionDetector(context);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is requested before the coordinates are read; the callback only reads lat and
        // lon once the map is ready.
        mapFragment.getMapAsync(this);


        // An empty saved string, or one that fails to parse, leaves the details null, so the
        // address text and both coordinates keep their defaults.
        if(sharedPreferencesClass.getContact_us_location().equalsIgnoreCase("")){
            jsonObjectContactDetails = null;
        }else{
            try {
                jsonObjectContactDetails = new JSONObject(sharedPreferencesClass.getContact_us_location());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(jsonObjectContactDetails != null){
            tv_address.setText(jsonObjectContactDetails.optString("address"));
            // Coordinates are stored as strings in the saved JSON and parsed here; a missing or
            // empty one stays at zero.
            lat = (float) jsonObjectContactDetails.optDouble("lat", 0);
            lon = (float) jsonObjectContactDetails.optDouble("lon", 0);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng latLngOriginSol;
        // A zero latitude is treated as unset and the marker goes to 0,0 whatever lon holds; for
        // example, lat 0 with lon 72.5 gives 0,0.
        if (lat  == 0) {
            latLngOriginSol = new LatLng(0, 0);
        } else {
            latLngOriginSol = new LatLng(lat, lon);
        }

        // A single marker with a fixed title; mMap is kept in a field but only used here.
        mMap.addMarker(new MarkerOptions().position(latLngOriginSol).title("રાજગોર ડિરેક્ટરી"));
        // Zoom 16.0 frames the marker at street level.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngOriginSol, 16.0f));
    }
}
