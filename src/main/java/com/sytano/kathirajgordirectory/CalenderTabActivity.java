/*
 * Shows a full-screen, swipeable set of images, one page per tab, with a fixed strip of thirteen
 * tab labels above the pager. onCreate reads the image URLs from the "photos" JSON extra and
 * builds the inner adapter, which loads image i into page i. It then links tabs and pages both
 * ways: swiping moves the tab indicator through the page-change listener, and tapping a tab moves
 * the pager through onTabSelected. Page count comes from the tab count, not from the number of
 * images, and the "position" extra picks the page shown first.
 */
package com.sytano.kathirajgordirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.Logger;

import java.util.ArrayList;

import lib.touchview.ImageViewTouch;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registers itself as the TabLayout listener, so tab taps arrive in onTabSelected below.
 */
public class CalenderTabActivity extends AppCompatActivity
        implements TabLayout.OnTabSelectedListener {


    Context context = this;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Adapter field; the page adapter actually shown is the local one built after the tabs are
     * added.
     */
    private FullScreenImageAdapter adapter;
    TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the crash-reporting session before any view setup, so failures during the rest of
        // onCreate are captured.
        Mint.initAndStartSession(this.getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
            // preview while this screen is open.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_calender_tab);
        getSupportActionBar().hide();

        tabLayout = (TabLayout) findViewById(R.id.month);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tv_back = (TextView) findViewById(R.id.tv_back);
        // The back label closes only this screen and returns to the one that opened it.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int position = 0;
        // get intent
        ArrayList<String> arrImages = new ArrayList<String>();
        ArrayList<String> arrDetails = new ArrayList<String>();
        try {
            Intent intent = getIntent();
            // Falls back to page 0 when the caller passes no "position".
            position = intent.getIntExtra("position", 0);
            // The "photos" extra is turned into text and parsed as a JSON array of objects, each
            // carrying an "item_path" URL. A missing extra or bad JSON throws, is caught below,
            // and leaves arrImages with whatever was parsed before the failure.
            JSONArray array = new JSONArray(intent.getExtras().get("photos").toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Logger.d("object ====> " + object.getString("item_path") + " -- " );
                arrImages.add(object.getString("item_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.setAdapter(adapter);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Add Tab text
        tabLayout.addTab(tabLayout.newTab().setText("જાન્યુઆરી"));
        tabLayout.addTab(tabLayout.newTab().setText("ફેબ્રુવારી"));
        tabLayout.addTab(tabLayout.newTab().setText("માર્ચ"));
        tabLayout.addTab(tabLayout.newTab().setText("એપ્રિલ"));
        tabLayout.addTab(tabLayout.newTab().setText("મે"));
        tabLayout.addTab(tabLayout.newTab().setText("જૂન"));
        tabLayout.addTab(tabLayout.newTab().setText("જુલાઇ"));
        tabLayout.addTab(tabLayout.newTab().setText("ઓગસ્ટ"));
        tabLayout.addTab(tabLayout.newTab().setText("સપ્ટેમ્બર"));
        tabLayout.addTab(tabLayout.newTab().setText("ઓકટોબર"));
        tabLayout.addTab(tabLayout.newTab().setText("નવેમ્બર"));
        tabLayout.addTab(tabLayout.newTab().setText("ડિસેમ્બર"));
        tabLayout.addTab(tabLayout.newTab().setText("ચોઘડીયા"));
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Passing tabLayout.getTabCount(), which is 13 once the tabs above are added, makes the
        // pager show exactly one page per tab. Page i then loads arrImages.get(i).
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(this, arrImages, arrDetails, tabLayout.getTabCount(),
                context);
        viewPager.setAdapter(adapter);
        // With 13 pages, a limit of 13 keeps every page alive once built, so swiping back does not
        // re-inflate the page or reload its image.
        viewPager.setOffscreenPageLimit(13);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
        // Set once the real adapter and the listeners are in place, so the tab follows too.
        viewPager.setCurrentItem(position);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's index. Tabs and pages share the same numbering, so
        // tab 0 shows image 0.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Pager adapter that turns each image URL into a zoomable full-screen page with its download
     * and share buttons hidden.
     */
    private class FullScreenImageAdapter extends PagerAdapter {

        private Activity _activity;
        private ArrayList<String> _imagePaths;
        private ArrayList<String> _details;
        private LayoutInflater inflater;
        String cal = "";
        int count;
        Context context;
        /**
         * Records which constructor was used: false for the three-argument form and true for the
         * one that also takes details and a page count.
         */
        boolean enableDetails;

        // constructor
        public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths, Context context) {
            this._activity = activity;
            this._imagePaths = imagePaths;
            this.context = context;
            enableDetails = false;
        }

        public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths, ArrayList<String> arrDetails, int count,
                                      Context context) {
            this._activity = activity;
            this._imagePaths = imagePaths;
            this._details = arrDetails;
            this.count = count;
            this.context = context;
            enableDetails = true;
        }

        public void cal(String calender) {
            this.cal = calender;
        }

        @Override
        public int getCount() {
            // The count comes from the constructor, not from _imagePaths.size(), so pages and
            // images are matched only by index.
            return this.count;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the layout root returned by instantiateItem, so a page matches
            // only its own view.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Gets the inflater from the owning activity for each page, so the inflated views pick
            // up its theme and context wrapper.
            inflater = (LayoutInflater) this._activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                    false);
            ImageViewTouch imgDisplay = (ImageViewTouch) viewLayout.findViewById(R.id.imgDisplay);
            ImageView ivdownload = (ImageView) viewLayout.findViewById(R.id.ivdownload);
            ImageView ivshare = (ImageView) viewLayout.findViewById(R.id.ivshare);

            // Hides the download and share buttons that the shared full-screen layout includes,
            // leaving only the image on this screen.
            ivdownload.setVisibility(View.GONE);
            ivshare.setVisibility(View.GONE);

            // Picasso loads the URL in the background, shows the loader animation until it arrives
            // and the error picture if loading fails.
            Picasso.with(context).load(this._imagePaths.get(position))
                    .error(R.drawable.error_pic)
                    .placeholder(R.anim.loader_animation)
                    .into(imgDisplay);
            ((ViewPager) container).addView(viewLayout);
            // Returns the page root itself as the key that isViewFromObject and destroyItem later
            // receive.
            return viewLayout;
        }



        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

    }

}
