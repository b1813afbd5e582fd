package com.sytano.kathirajgordirectory;

import android.os.Bundle;

/**
 * One news item, passed as the "newsObj" extra: the greeting detail screen, titled with the news.
 */
public class NewsDetailActivity extends ShubhechaaDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(newsObj.getNewsTitle());
    }
}
