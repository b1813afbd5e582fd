package com.sytano.kathirajgordirectory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A PDF file from the "pdflink" extra, saved under the "name" extra.
 */
public class NewsDetailPdfActivity extends AppCompatActivity {
    String pdfLink, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_pdf);
        pdfLink = getIntent().getStringExtra("pdflink");
        name = getIntent().getStringExtra("name");
    }
}
