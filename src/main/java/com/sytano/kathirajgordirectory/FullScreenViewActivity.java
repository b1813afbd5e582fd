/*
 * Shows the photos of one gallery full-screen in a swipeable pager. onCreate parses the galJSON
 * extra and walks its items array, keeping item_path only for items whose item_type is 0. It gives
 * that list to FullScreenImageAdapter and opens the page given by the position extra. The back
 * text view finishes the activity, and screenshots are blocked when Common.DISABLE_SCREENSHOT is
 * set.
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

public class FullScreenViewActivity extends AppCompatActivity {
 
    Context context = this;
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;
    TextView tv_back;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Mint session is started before the layout is set, using the key held in Common.
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        if(Common.DISABLE_SCREENSHOT)
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);       
        setContentView(R.layout.activity_fullscreen_view);
        getSupportActionBar().hide();
        
        viewPager = (ViewPager) findViewById(R.id.pager);
        JSONObject galJSON = null;
        
        tv_back = (TextView) findViewById(R.id.tv_back);
        
        ArrayList<String> image_url = new ArrayList<>();
        
        // setCurrentItem applies position to the filtered photo list, not to items. For example,
        // items of types 0, 1 and 0 give two pages, and position 1 shows the third item.
        int position = 0;
        // A failure stops the loop: photos read before it stay in the list, and the exception is
        // printed.
        try{
        	Intent i = getIntent();        	 
            position = i.getIntExtra("position", 0);
            galJSON = new JSONObject(i.getExtras().get("galJSON").toString());
            JSONArray ja = galJSON.getJSONArray("items");
            for(int c = 0;c<ja.length();c++){
                JSONObject jo = ja.getJSONObject(c);
                // only photo items (type 0) are shown
                if(jo.getInt("item_type") == 0){
                    image_url.add(jo.getString("item_path"));
                }
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }  
 
        adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
                image_url, context);
 
        viewPager.setAdapter(adapter);
        // ViewPager clamps a position past the last page; with an empty list, no page is shown at
        // all.
        viewPager.setCurrentItem(position);
        
        tv_back.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View view) {
                FullScreenViewActivity.this.finish();
            }
        });
        
    }
}
