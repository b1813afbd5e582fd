/*
 * Shows one album's photos in a grid. onCreate parses the "galJSON" extra once, sets the title and
 * description, and fills photos with the item_path of each photo item. The grid adapter and the
 * tap handler both index into that list. A tap forwards the unchanged album JSON and the grid
 * position to FullScreenViewActivity.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of one album, passed as the "galJSON" extra, as thumbnails; a tap shows them full
 * screen from that photo on.
 */
public class GalleryThumbActivity extends AppCompatActivity {
    Context context = this;
    /**
     * Holds only photo URLs in album order, and the adapter reads from it directly.
     */
    ArrayList<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_thumb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String galJSON = getIntent().getStringExtra("galJSON");
        try {
            // A parse failure is only logged; photos keeps any items added before it, so the grid
            // may be partial or empty.
            JSONObject album = new JSONObject(galJSON);
            setTitle(album.optString("gal_name"));
            ((TextView) findViewById(R.id.txtGalDescription)).setText(album.optString("gal_description"));
            JSONArray items = album.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // only photos (item_type 0), as FullScreenViewActivity counts them
                if (items.getJSONObject(i).getInt("item_type") == 0) {
                    photos.add(items.getJSONObject(i).getString("item_path"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GridView gridThumb = (GridView) findViewById(R.id.gridThumb);
        gridThumb.setAdapter(new ArrayAdapter<String>(context, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new ImageView is built on every call, 240 pixels high and cropped to fill;
                // convertView is not reused.
                ImageView img = new ImageView(context);
                img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso shows the loader animation while loading and error_pic if the image
                // cannot be loaded.
                Picasso.with(context).load(photos.get(position)).error(R.drawable.error_pic).placeholder(R.anim.loader_animation).into(img);
                return img;
            }
        });
        gridThumb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(context, FullScreenViewActivity.class);
                intent.putExtra("galJSON", galJSON);
                // position counts photos only; for example, items [photo, video, photo] make the
                // second thumbnail position 1, not 2.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
