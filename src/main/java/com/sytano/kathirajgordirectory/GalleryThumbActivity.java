package com.sytano.kathirajgordirectory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The pictures of one album, passed as the "galJSON" extra.
 */
public class GalleryThumbActivity extends AppCompatActivity {
    String tag, galJSON;
    boolean isWithDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_thumb);
        tag = getIntent().getStringExtra("tag");
        galJSON = getIntent().getStringExtra("galJSON");
        isWithDescription = getIntent().getBooleanExtra("isWithDescription", false);
    }
}
