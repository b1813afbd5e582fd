package com.sytano.kathirajgordirectory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Form to add a news item or, with the "category" extra "subhechha", a greeting.
 */
public class AddNews extends AppCompatActivity {
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_news);
        category = getIntent().getStringExtra("category");
    }
}
