/*
 * Shows the update message and download URL that preferences already hold; this screen fetches
 * nothing itself.
 */
package com.sytano.kathirajgordirectory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.SharedPreferencesClass;

/**
 * Tells that a newer version is out, with the server's message, and opens its download page.
 */
public class UpdateAvailableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_available);
        final SharedPreferencesClass prefs = new SharedPreferencesClass(this);
        ((TextView) findViewById(R.id.txtUpdateMsg)).setText(prefs.getUpdate_msg_Pref());
        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored URL is opened as a generic VIEW intent, so whatever app on the device
                // handles such links opens it, and this screen stays open underneath.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getUpdate_url_Pref())));
            }
        });
    }
}
