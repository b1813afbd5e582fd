package com.sytano.kathirajgordirectory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Saints ("data" extra "santo") or well-wishers ("subhechha").
 */
public class GnatiSantoActivity extends AppCompatActivity {
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gnati_santo);
        data = getIntent().getStringExtra("data");
    }
}
