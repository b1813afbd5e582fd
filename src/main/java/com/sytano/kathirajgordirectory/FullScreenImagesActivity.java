/*
 * Opens a full-screen, swipeable pager of photos, starting at the page given by the position
 * extra. onCreate reads the photos extra as a JSON array and collects photo_path and details from
 * each element into two parallel lists. It hands both lists to FullScreenImageAdapter and jumps to
 * the start page. The back text view closes the activity. The window is marked secure when
 * Common.DISABLE_SCREENSHOT is set, and the base context is wrapped for Calligraphy.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.splunk.mint.Mint;

import common.Common;

import java.util.ArrayList;

import lib.FullScreenImageAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FullScreenImagesActivity extends AppCompatActivity {
 
    Context context = this;
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;
    TextView tv_back;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if(Common.DISABLE_SCREENSHOT)
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);       
        setContentView(R.layout.activity_fullscreen_view);
        getSupportActionBar().hide();
        
        viewPager = (ViewPager) findViewById(R.id.pager);      
        
        tv_back = (TextView) findViewById(R.id.tv_back);
        
        // Index c in image_url and in image_details_url refers to the same photo, so both lists
        // are filled in one loop.
        ArrayList<String> image_url = new ArrayList<>();
        ArrayList<String> image_details_url = new ArrayList<>();
        
        int position = 0;
        // If the extra is missing or malformed, the error is printed and the adapter gets whatever
        // was read before it, possibly empty lists.
        try{
        	Intent i = getIntent();        	 
            position = i.getIntExtra("position", 0);
            JSONArray ja = new JSONArray(i.getExtras().get("photos").toString());
            for(int c = 0;c<ja.length();c++){
                JSONObject jo = ja.getJSONObject(c);
                image_url.add(jo.getString("photo_path"));
                image_details_url.add(jo.getString("details"));
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }  
 
        adapter = new FullScreenImageAdapter(FullScreenImagesActivity.this,
                image_url, image_details_url, context);
 
        viewPager.setAdapter(adapter);
        // ViewPager clamps the index to the pages it has; for example, position 5 with three
        // photos shows the third.
        viewPager.setCurrentItem(position);
        
        tv_back.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View view) {
                FullScreenImagesActivity.this.finish();
            }
        });
        
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity inflates views, so Calligraphy can apply its
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
