/*
 * Shows a full-screen exit advertisement whose image URL comes from preferences. The image loads
 * into imageView2, and the exitad drawable appears while loading, on failure or for an empty URL.
 * Tapping relClose finishes the activity.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import common.Common;
import common.SharedPreferencesClass;

public class ExitAdActivity extends AppCompatActivity {
    RelativeLayout relSplash;
    RelativeLayout relClose;
    ImageView imgPop;
    SharedPreferencesClass sharedPreferencesClass;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Context context = this;
    ImageView imageView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        // FLAG_SECURE, applied when the Common flag is set, blocks screenshots of the ad.
        if(Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_exitad);
        sharedPreferencesClass = new SharedPreferencesClass(context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.exitad)
                .showImageOnFail(R.drawable.exitad).showImageOnLoading(R.drawable.exitad)
                .build();
        relSplash = (RelativeLayout) findViewById(R.id.splash);
        relClose = (RelativeLayout) findViewById(R.id.relClose);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageLoader.displayImage(sharedPreferencesClass.getImg_exit_pref(), imageView2, options);

        // A zero delay still posts to the main looper, so the splash layer hides on the first
        // message after onCreate returns rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                relSplash.setVisibility(View.GONE);
            }
        }, 0);

        // Finishing returns to the screen below this activity on the back stack.
        relClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
