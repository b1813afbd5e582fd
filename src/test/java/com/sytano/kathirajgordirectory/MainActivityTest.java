/*
 * Opens MainActivity as a guest against the stub server and idles until the death-notice badge is
 * visible and slide images have been stored. It then checks that the city list and about-us text
 * were cached, that the slider is visible and shows exactly the three stub ad images, and that the
 * news and death badges show their counts.
 */
package com.sytano.kathirajgordirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import common.SharedPreferencesClass;

import java.util.HashSet;
import java.util.Set;

import lib.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void guestHomeCachesReferenceDataFillsTheSliderAndShowsUnreadBadges() {
        StubServer server = TestServer.start();
        // Closing the controller at the end of the block tears the activity down.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            SharedPreferencesClass prefs = new SharedPreferencesClass(a);
            View deathBadge = a.findViewById(R.id.ll_death_count);
            TestServer.idleUntil(() -> deathBadge.getVisibility() == View.VISIBLE && !prefs.getSlide_image().isEmpty());

            assertTrue(PrefUtils.getCities(a).contains("Rajkot"));
            assertTrue(PrefUtils.getAboutUs(a).length() > 0);
            SliderLayout slider = a.findViewById(R.id.slider);
            assertEquals(View.VISIBLE, slider.getVisibility());
            // With auto-cycling stopped, only moveNextPosition changes the slide; three steps go
            // into a set, so the test doesn't depend on the order of the slides.
            slider.stopAutoCycle();
            Set<String> slides = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                slides.add(slider.getCurrentSlider().getUrl());
                slider.moveNextPosition(false);
            }
            String images = server.baseUrl() + "images/";
            assertEquals(Set.of(images + "ad1.png", images + "ad2.png", images + "ad3.png"), slides);
            assertEquals("4", ((TextView) a.findViewById(R.id.tv_news_count)).getText().toString());
            assertEquals("2", ((TextView) a.findViewById(R.id.tv_death_count)).getText().toString());
        }
    }
}
