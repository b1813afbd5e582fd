/*
 * Shows the detail of one greeting item that the caller passes as a serialized News under the
 * "newsObj" extra. The item's fields fill text views, and the description is rendered as HTML. A
 * photo appears unless its URL names the default image, and tapping it opens a full-screen gallery
 * built from the JSON entries img1 and img2. The share menu item draws the whole scrollable
 * content into a bitmap, saves it as a PNG in the external cache and offers it through a share
 * chooser together with the stored share text. A comment adapter maps JSON comment objects to
 * rows.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.model.News;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShubhechaaDetailActivity extends AppCompatActivity {
    RowsArrayAdapter adp;

    Context context = ShubhechaaDetailActivity.this;
    TextView txtDNewsTitle, txtDNewsDatetime, txtDNewsCategory, txtDNewsDescription, txtDNewsComments, txtDNewsLikes;
    News newsObj;
    ConnectionDetector cd;
    /**
     * Backing list handed to adp; the adapter keeps this same reference, so rows come from
     * whatever this list holds.
     */
    List<JSONObject> comments;
    ImageView loading, imgNews1, imgNews2;
    LinearLayout lyNewsLike;

    EditText txtCommentBody;

    private Response_string<String> respRows;
    private RequestMakerBg reqCommon;
    SharedPreferencesClass sharedPreferencesClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.ly_shubhechaa_detail_header);

        sharedPreferencesClass = new SharedPreferencesClass(context);
        comments = new ArrayList<>();
        adp = new RowsArrayAdapter(context, comments);

        txtDNewsTitle = (TextView) findViewById(R.id.txtDNewsTitle);
        txtDNewsDatetime = (TextView) findViewById(R.id.txtDNewsDatetime);
        txtDNewsCategory = (TextView) findViewById(R.id.txtDNewsCategory);
        txtDNewsDescription = (TextView) findViewById(R.id.txtDNewsDescription);
        txtDNewsComments = (TextView) findViewById(R.id.txtDNewsComments);
        txtDNewsLikes = (TextView) findViewById(R.id.txtDNewsLikes);
        lyNewsLike = (LinearLayout) findViewById(R.id.lyNewsLike);
        imgNews1 = findViewById(R.id.imgNews1);

        // Precondition: the launching intent must carry a News under "newsObj"; if it is absent
        // this is null and the next setText call throws.
        newsObj = (News) getIntent().getSerializableExtra("newsObj");
        Logger.e("14/10 newsObj ======> "+newsObj);

        txtDNewsTitle.setText(newsObj.getNewsTitle());
        txtDNewsDatetime.setText(newsObj.getNewsDatetime());
        txtDNewsCategory.setText(newsObj.getCategory()+" news");

        // The city is bolded and followed by the description, two line breaks and the stored share
        // text. Plain newlines in that text are turned into <br/> because HTML rendering would
        // otherwise collapse them, so "A\nB" shows on two lines.
        txtDNewsDescription.setText(
                Html.fromHtml("<b>"+ newsObj.getCity() + ":</b> " + newsObj.getNewsDescription() + "<br/><br/>"+sharedPreferencesClass.getShare_text_2_Pref().replaceAll("\n","<br/>")));
        txtDNewsComments.setText(newsObj.getCountComments() + " comments");
        txtDNewsLikes.setText(newsObj.getCountLikes() + "");

        // A photo URL containing the default image name means the item has no real photo, so the
        // view is hidden and img1 stays null.
        if (newsObj.getPhoto1().contains("news-default.png")) {
            imgNews1.setVisibility(View.GONE);
        } else {
            imgNews1.setVisibility(View.VISIBLE);
            Logger.e("14/10  imgNews1 =====> "+newsObj.getPhoto1());
            Picasso.with(context).load(newsObj.getPhoto1()).into(imgNews1);
            // Gallery entry for this photo: item_type 0 with the URL as item_path, the shape the
            // full-screen viewer reads from "items".
            img1 = new JSONObject();
            try {
                img1.put("item_type", 0);
                img1.put("item_path", newsObj.getPhoto1());
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        getSupportActionBar().setTitle("શુભેચ્છા: "+newsObj.getNewsTitle());
        imgNews1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds {"items":[...]} from whichever of img1 and img2 are non-null, and the
                // viewer opens at position 0, the first entry added.
                JSONArray arr = new JSONArray();
                if (img1 != null) {
                    arr.put(img1);
                }
                if (img2 != null) {
                    arr.put(img2);
                }
                try {
                    JSONObject galJson = new JSONObject();
                    galJson.put("items", arr);

                    Intent showPictures = new Intent(context, FullScreenViewActivity.class);
                    showPictures.putExtra("galJSON", galJson.toString());
                    showPictures.putExtra("position", 0);
                    startActivity(showPictures);
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Gallery entries used by the photo click handler; null means no entry is added for that slot.
     */
    JSONObject img1, img2;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to
        // views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_detail, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                takeScreenShot();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void takeScreenShot() {
        // The ScrollView's first child holds the full content, so its size includes the part
        // scrolled off screen. It is passed as height and then width to match the parameter order
        // of getBitmapFromView.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
        ShareImageBitmap(getBitmapFromView(scrollView,
                scrollView.getChildAt(0).getHeight(),
                scrollView.getChildAt(0).getWidth()));
    }

    public Bitmap getBitmapFromView(View view, int totalHeight,
                                    int totalWidth) {
        // ARGB_8888 uses 4 bytes per pixel, so content that is 1080 wide and 4000 tall needs 1080
        // × 4000 × 4 = 17,280,000 bytes.
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted first so that transparent areas of the view come out as that
        // background, or as white when there is none, rather than as transparent pixels.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    // To Share
    private void ShareImageBitmap(Bitmap bit) {
        // The same file name is overwritten on every share. If writing fails, nothing is shared.
        File imagePath = new File(getApplicationContext().getExternalCacheDir(), "toshare.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // A content URI through the app's FileProvider, readable by the app the user picks.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.sytano.kathirajgordirectory.fileprovider", imagePath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The same stored text that ends the description is sent as the message accompanying the
        // image.
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharedPreferencesClass.getShare_text_2_Pref());

        try{
            // Any exception from starting the chooser is swallowed, so the share silently does
            // nothing in that case.
            startActivity(Intent.createChooser(shareIntent, "Share photo"));
        }catch (Exception e){
        }
    }

    /**
     * Returns a file URI to a PNG copy of the view's image, or null when the drawable is not a
     * BitmapDrawable or writing fails. Each call writes a new file whose name carries the current
     * time in milliseconds.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Uri bmpUri = null;
        if (drawable instanceof BitmapDrawable){
            Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // Store image in the app's external pictures directory
            try {
                File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills one comment row per JSON object from its "fname", "cmt_body" and "cmt_datetime"
     * values. A row layout is inflated on every call, and convertView is not reused.
     */
    private class RowsArrayAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        final List<JSONObject> values;

        public RowsArrayAdapter(Context context, final List<JSONObject> values) {
            super(context, R.layout.ly_news_comment, values);
            this.context = context;
            this.values = values;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.ly_news_comment, parent, false);
            try {
                TextView txtCmtName = rowView.findViewById(R.id.txtCmtName);
                TextView txtCmtDatetime = rowView.findViewById(R.id.txtCmtDatetime);
                TextView txtCmtDescription = rowView.findViewById(R.id.txtCmtDescription);

                // If a key is missing, getString throws and the catch leaves the remaining fields
                // at their layout defaults. For example, an object without "cmt_datetime" still
                // shows the name and body.
                JSONObject commentObj = values.get(position);

                txtCmtName.setText(commentObj.getString("fname"));
                txtCmtDescription.setText(commentObj.getString("cmt_body"));
                txtCmtDatetime.setText(commentObj.getString("cmt_datetime"));
            } catch (Exception err) {
            }

            return rowView;
        }
    }
}
