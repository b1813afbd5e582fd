package com.sytano.kathirajgordirectory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The member's notification settings.
 */
public class SettingsActivity_Notification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notification);
    }
}
