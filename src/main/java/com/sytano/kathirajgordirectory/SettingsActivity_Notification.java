/*
 * Binds two switches to stored preference strings. Each switch starts checked unless its stored
 * value is exactly "0", and every change writes "1" or "0" back at once. The notification switch
 * also sets the OneSignal push subscription to match. The matrimony switch changes only its stored
 * value.
 */
package com.sytano.kathirajgordirectory;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;

import common.SharedPreferencesClass;

/**
 * The member's notification settings: push notifications (the push subscription) and matrimony.
 * "0" is off; nothing stored yet is on.
 */
public class SettingsActivity_Notification extends AppCompatActivity {
    SharedPreferencesClass sharedPreferencesClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notification);
        getSupportActionBar().setTitle("Notification settings");
        sharedPreferencesClass = new SharedPreferencesClass(this);

        Switch switchNotification = (Switch) findViewById(R.id.switchNotification);
        // setChecked runs before the listener is attached, so loading the stored state does not
        // write it back or change the subscription.
        switchNotification.setChecked(!sharedPreferencesClass.getSetting_Notification_status_Pref().equals("0"));
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sharedPreferencesClass.setSetting_Notification_status_Pref(b ? "1" : "0");
                OneSignal.setSubscription(b);
            }
        });

        Switch switchMatrimony = (Switch) findViewById(R.id.switchMatrimony);
        switchMatrimony.setChecked(!sharedPreferencesClass.getSetting_Matrimony_status_Pref().equals("0"));
        switchMatrimony.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sharedPreferencesClass.setSetting_Matrimony_status_Pref(b ? "1" : "0");
            }
        });
    }
}
