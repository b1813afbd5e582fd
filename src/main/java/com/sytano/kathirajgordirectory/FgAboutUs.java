/*
 * Fragment that loads the bundled about.html from the app assets into a WebView. It marks a drawer
 * entry as checked and shows the host's action bar with a custom up arrow. The host activity must
 * be an AppCompatActivity whose layout contains left_drawer.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class FgAboutUs extends Fragment {
    Context context;
    WebView web;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ListView mDrawerList = (ListView)getActivity().findViewById(R.id.left_drawer);
        // The position is zero-based, so index 8 checks the ninth drawer row.
        mDrawerList.setItemChecked(8, true);
        View v = inflater.inflate(R.layout.fragment_about_us,container,false);
        web = (WebView)v.findViewById(R.id.webAbout);
         web.loadUrl("file:///android_asset/about.html");
        // Returning true consumes every long press, so the WebView never starts text selection or
        // shows its context menu.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web.setLongClickable(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        return  v;
    }
}
