/*
 * Shows a menu of seven tiles, each of which opens another screen. One click listener, built in
 * onCreate and attached to all seven tiles, switches on the clicked view's id and starts the
 * matching activity. It passes a "data" extra that tells the target which content to show, such as
 * "org", "obcinfo" or "santo". AboutUsActivity and GnatiSantoActivity are each reached from two
 * tiles and are told apart only by that extra. The context is wrapped for Calligraphy fonts, and
 * the window is marked secure when Common.DISABLE_SCREENSHOT is set.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import common.Common;
import common.SharedPreferencesClass;

import java.util.ArrayList;

import lib.PrefUtils;

import org.json.JSONArray;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SahityaActivity extends AppCompatActivity {
        /**
         * The tiles are plain LinearLayouts used as buttons, and their ids are the keys of the
         * switch in clickListener.
         */
        LinearLayout btnSponsor, btnPassengers, btnRoute, btnMyTicket, btnSanghDetails, btnHelpline, btnDownFile;

        SharedPreferencesClass sharedPreferencesClass;
        Context context = this;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Mint.initAndStartSession(getApplication(), Common.MINT_ID);
            if (Common.DISABLE_SCREENSHOT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
            // The layout used here is activity_sport_zone. All seven tile ids below must exist in
            // it, or the setOnClickListener calls fail with NullPointerException.
            setContentView(R.layout.activity_sport_zone);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            btnSponsor = (LinearLayout) findViewById(R.id.btnSponsor);
            btnPassengers = (LinearLayout) findViewById(R.id.btnPassengers);
            btnRoute = (LinearLayout) findViewById(R.id.btnRoute);
            btnMyTicket = (LinearLayout) findViewById(R.id.btnMyTicket);
            btnSanghDetails = (LinearLayout) findViewById(R.id.btnSanghDetails);
            btnHelpline = (LinearLayout) findViewById(R.id.btnHelpline);
            btnDownFile = (LinearLayout) findViewById(R.id.btnDownFile);

            // Each case starts a new activity without finishing this one, so pressing back returns
            // to this menu.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    switch (v.getId()) {
                        // DownloadFileActivity is the only target started without a "data" extra.
                        case R.id.btnDownFile:
                            i = new Intent(context, DownloadFileActivity.class);
                            context.startActivity(i);
                            break;
                        case R.id.btnMyTicket:
                            btnMyTicket.setVisibility(View.VISIBLE);
                            i = new Intent(context, GnatiOrganizationActivity.class);
                            i.putExtra("data", "org");
                            context.startActivity(i);
                            break;
                        case R.id.btnPassengers:
                            i = new Intent(context, AboutUsActivity.class);
                            i.putExtra("data", "obcinfo");
                            context.startActivity(i);
                            break;
                        case R.id.btnRoute:
                            i = new Intent(context, NewsAmrutdharActivity.class);
                            i.putExtra("data", "rajgor");
                            context.startActivity(i);
                            break;
                        case R.id.btnSanghDetails:
                            // The obcinfo and kathietihas tiles both open AboutUsActivity; only
                            // the extra differs between them.
                            i = new Intent(context, AboutUsActivity.class);
                            i.putExtra("data", "kathietihas");
                            context.startActivity(i);
                            break;
                        // The helpline and sponsor tiles both open GnatiSantoActivity, and only
                        // "santo" versus "subhechha" separates them.
                        case R.id.btnHelpline:
                            i = new Intent(context, GnatiSantoActivity.class);
                            i.putExtra("data", "santo");
                            context.startActivity(i);
                            break;
                        case R.id.btnSponsor:
                            i = new Intent(context, GnatiSantoActivity.class);
                            i.putExtra("data", "subhechha");
                            context.startActivity(i);
                            break;
                        default:
                            break;
                    }
                }
            };
            btnSponsor.setOnClickListener(clickListener);
            btnPassengers.setOnClickListener(clickListener);
            btnRoute.setOnClickListener(clickListener);
            btnMyTicket.setOnClickListener(clickListener);
            btnSanghDetails.setOnClickListener(clickListener);
            btnHelpline.setOnClickListener(clickListener);
            btnDownFile.setOnClickListener(clickListener);
        }

        @Override
        protected void attachBaseContext(Context newBase) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        protected void onPause() {
            super.onPause();
        }


        @Override
        protected void onResume() {
            // btnMyTicket is bound in onCreate, which runs before the first onResume, so the field
            // is already set here. The branch taken depends on the login state stored by
            // PrefUtils.
            if (PrefUtils.isPassengerLoggedIn(context))
                btnMyTicket.setVisibility(View.VISIBLE);
            else
                btnMyTicket.setVisibility(View.VISIBLE);
            super.onResume();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    return true;
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onBackPressed() {
            // Calls finish directly instead of the superclass method, so both back and the up
            // arrow close only this screen.
            finish();
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return true;
        }


        int adId = -1;
        ArrayList<String> arrayList_slide_image;
        ArrayList<String> arrayList_slide_url;
        JSONArray jsonArrayadvertise = null;
        /**
         * Assigned in onCreate and shared by all seven tiles.
         */
        View.OnClickListener clickListener;
        DisplayImageOptions options;
        ImageLoader imageLoader;
    }
