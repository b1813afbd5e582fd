/*
 * Member home screen: every id in TILES gets this fragment as its click listener. onClick either
 * starts a separate activity or asks the hosting HomeActivity to swap in a fragment. The ad slider
 * and its indicator, static views on HomeActivity, are made visible again when Common.adStatus
 * allows ads.
 */
package com.sytano.kathirajgordirectory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import common.Common;

/**
 * The member home: the same tiles as the guest home, each opening the member's version of the
 * screen. It shows HomeActivity's ad slider again, which the search screens hide.
 */
public class FgHome extends Fragment implements View.OnClickListener {
    /**
     * Each id must exist in fg_home, or findViewById returns null; a tile handled in onClick but
     * missing here never gets a listener.
     */
    private static final int[] TILES = {R.id.tileSahitya, R.id.tileAbout, R.id.tileDirectory, R.id.tileMatrimony,
            R.id.tileGallery, R.id.tileNews, R.id.tileGreetings, R.id.tileGroups, R.id.tileDeathNotes, R.id.tileFeedback};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_home, container, false);
        for (int id : TILES) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        getActivity().setTitle(R.string.app_name);
        // When ads are off nothing is changed, so the slider keeps whatever visibility it already
        // had.
        if (Common.adStatus(getActivity())) {
            HomeActivity.slider.setVisibility(View.VISIBLE);
            HomeActivity.sliderIndicator.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the fragment to be hosted by HomeActivity, which owns replaceFragment.
        HomeActivity home = (HomeActivity) getActivity();
        switch (v.getId()) {
            case R.id.tileSahitya:
                startActivity(new Intent(home, SahityaActivity.class));
                break;
            case R.id.tileAbout:
                startActivity(new Intent(home, AboutUsActivity.class).putExtra("data", "aboutus"));
                break;
            case R.id.tileDirectory:
                home.replaceFragment(new FgDirectory_new());
                break;
            case R.id.tileMatrimony:
                home.replaceFragment(new FgMemberSearch());
                break;
            case R.id.tileGallery:
                home.replaceFragment(new FgGallery());
                break;
            case R.id.tileNews:
                // News opens FgNewsFeed with the "category" argument "general", while greetings
                // open ShubhechhaActivity instead.
                Fragment news = new FgNewsFeed();
                Bundle args = new Bundle();
                args.putString("category", "general");
                news.setArguments(args);
                home.replaceFragment(news);
                break;
            case R.id.tileGreetings:
                startActivity(new Intent(home, ShubhechhaActivity.class));
                break;
            case R.id.tileGroups:
                home.replaceFragment(new FgGroup());
                break;
            case R.id.tileDeathNotes:
                home.replaceFragment(new FgDathnews());
                break;
            case R.id.tileFeedback:
                home.replaceFragment(new FgContactUs());
                break;
        }
    }
}
