/*
 * Shows one HTML page in a WebView, chosen by the "data" string extra of the starting intent. Each
 * recognised key sets its own action bar title and loads HTML from the matching PrefUtils getter,
 * so that content must already be stored in preferences. Any other key loads the about-us HTML
 * with no title. Screenshots are blocked and long presses are swallowed so page text cannot be
 * selected. Up and back both close the screen.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.splunk.mint.Mint;

import common.Common;
import common.Logger;

import lib.PrefUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutUsActivity extends AppCompatActivity {
    Context context = this;

    WebView web;
    String data;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        // Set on every launch, not gated by Common.DISABLE_SCREENSHOT as in AddGroup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_about_us);

        web = (WebView) findViewById(R.id.webAbout);
        web.getSettings().setDefaultTextEncodingName("utf-8");
        // Returning true consumes the long press, so the WebView never starts text selection;
        // setLongClickable(false) below backs this up.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web.setLongClickable(false);

        // Callers must pass a "data" extra, because equalsIgnoreCase is called on it here and
        // again in onCreateOptionsMenu.
        data = getIntent().getStringExtra("data");
        // Keys are matched case-insensitively, so "Books" and "books" both pick the books page.
        if (data.equalsIgnoreCase("kathietihas")) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle("કાઠી રાજગોર ઇતિહાસ");
            Logger.e("25/09 about us ====>" + PrefUtils.getAboutUs(context));
            // A null base URL means the HTML is rendered from the string alone, with no origin for
            // relative links.
            web.loadDataWithBaseURL(null, PrefUtils.getKathietihas(context), "text/html", "utf-8", null);
        } else if (data.equalsIgnoreCase("amrutdhara")) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle("શુભેચ્છા સંદેશ");
            web.loadDataWithBaseURL(null, PrefUtils.getAmrutdhara(context), "text/html", "utf-8", null);
        } else if (data.equalsIgnoreCase("obcinfo")) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle("ઓબીસી માહિતી");
            web.loadDataWithBaseURL(null, PrefUtils.getObcinfo(context), "text/html", "utf-8", null);
        } else if (data.equalsIgnoreCase("santdarshan")) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle("संत दर्शन");
            web.loadDataWithBaseURL(null, PrefUtils.getSantdarshan(context), "text/html", "utf-8", null);
        } else if (data.equalsIgnoreCase("books")) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle("अनमोल पुस्तक");
            web.loadDataWithBaseURL(null, PrefUtils.getBooks(context), "text/html", "utf-8", null);
        } else {
            // Unlike the named keys, this branch neither calls show() nor sets a title on the
            // action bar.
            web.loadDataWithBaseURL(null, PrefUtils.getAboutUs(context), "text/html", "utf-8", null);
        }
        // Runs after every branch, including the fallback, so the Up arrow is always enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the member-profile menu; the favourite and download items are hidden for every
        // key, so only Up remains active.
        getMenuInflater().inflate(R.menu.view_member_profile, menu);
        // hide favourite
        menu.findItem(R.id.action_fav_profile).setVisible(false);

        if (data.equalsIgnoreCase("kathietihas")) {
            menu.findItem(R.id.action_download_profile).setVisible(false);
        } else {
            menu.findItem(R.id.action_download_profile).setVisible(false);
        }
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Sends Up through onBackPressed so Up and the back key close the screen the same
                // way.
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
}
