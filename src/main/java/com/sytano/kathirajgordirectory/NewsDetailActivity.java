package com.sytano.kathirajgordirectory;

import android.os.Bundle;

import com.app.model.News;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One news item, passed as the "newsObj" extra.
 */
public class NewsDetailActivity extends AppCompatActivity {
    News news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        news = (News) getIntent().getSerializableExtra("newsObj");
    }
}
