/*
 * Shows the details of one death notice, passed in as a JSON string under the "data" argument, and
 * lets the user share it. onCreateView parses the JSON once into the row field and fills the
 * labelled text views, the photo and the details text. The share menu action captures the whole
 * scroll content as a bitmap, writes it to the external cache and offers it through a chooser.
 * ShareImage and getLocalBitmapUri offer a second path that shares the displayed photo with the
 * details text, and they rely on the row and details fields set during onCreateView.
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
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import common.Logger;
import common.SharedPreferencesClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class FgDeathDetail extends Fragment {
    Context context;
    ImageView imgNews1;
    ScrollView scrollView;
    /**
     * Full text for ShareImage; it stays empty if parsing fails before the string is built.
     */
    String details = "";
    /**
     * Parsed notice, kept so ShareImage can check the image URL later; it stays null if the
     * argument is missing or is not valid JSON.
     */
    JSONObject row = null;
    SharedPreferencesClass sharedPreferencesClass;
    Bundle b;
    String data;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sharedPreferencesClass = new SharedPreferencesClass(context);

        View rootView = inflater.inflate(R.layout.activity_death_detail,
                container, false);

        // Get data passed in the fragment arguments
        b = getArguments();
        // The arguments are optional; without a "data" key the field stays null, new JSONObject
        // then throws inside the try below, and every view keeps its layout text.
        if (b != null) {
            if (b.containsKey("data"))
                data = b.getString("data");
        }
        scrollView=(ScrollView)rootView.findViewById(R.id.scrollView1);
        TextView txtName = (TextView) rootView.findViewById(R.id.txtName);
        TextView txtAge = (TextView) rootView.findViewById(R.id.txtAge);
        TextView txtCity = (TextView) rootView.findViewById(R.id.txtCity);
        TextView txtnativeplace = (TextView) rootView.findViewById(R.id.txtnativeplace);
        TextView txtDate = (TextView) rootView.findViewById(R.id.txtDate);
        TextView txtMember = (TextView) rootView.findViewById(R.id.txtMember);
        TextView txtMobile = (TextView) rootView.findViewById(R.id.txtMobile);
        TextView txtmessage = (TextView) rootView.findViewById(R.id.txtmessage);

        imgNews1 = (ImageView) rootView.findViewById(R.id.imgNews1);
        LinearLayout container1 = (LinearLayout) rootView.findViewById(R.id.llnews);

        try {
            row = new JSONObject(data);
            // The stored date is split on hyphens and reversed, so a value shaped a-b-c is shown
            // as c-b-a; fewer than three parts throws and is caught below.
            String date[] = row.getString("death_date").split("-");
            // This local shadows the data field and holds only the reordered date.
            String data=date[2]+"-"+date[1]+"-"+date[0];
            // Same labelled lines as the views, plus the shared text from preferences, joined with
            // newlines for sharing.
            details = row.getString("name") + "\nઉંમર: " + row.getString("age") + "\n"+"શહેર / ગામ: "
                    + row.getString("city") + "\n"+"અવસાન તારીખ: "
                    + data + "\n"+"પરિવારના સભ્ય : " + row.getString("contact_name") + "\n"+"મોબાઇલ: "
                    + row.getString("contact_mobile") + "\n"+"મૂળ વતન : " + row.getString("native_place") + "\n"+"સંદેશ: " + row.getString("message")
                    +"\n"+  sharedPreferencesClass.getShare_text_2_Pref();
            Logger.e("25/09 details ===> "+details);
            txtName.setText(row.getString("name"));
            txtAge.setText("ઉંમર: " + row.getString("age"));
            txtCity.setText("શહેર / ગામ: " + row.getString("city"));
            txtDate.setText("અવસાન તારીખ: " + data);
            txtMember.setText("પરિવારના સભ્ય : " + row.getString("contact_name"));
            String cno = "<a href=\"" + row.getString("contact_mobile")
                    + "\">" + row.getString("contact_mobile") + "</a>";
            Html.fromHtml(cno);
            txtMobile.setMovementMethod(LinkMovementMethod.getInstance());
            txtMobile.setText("મોબાઇલ: " + row.getString("contact_mobile"));
            Logger.e("25/09 fragment row.getString(\"img\")=====> "+row.getString("img"));
            // Picasso loads the photo asynchronously, so the image view may still be empty when
            // the share actions run.
            Picasso.with(context)
                    .load(row.getString("img"))
                    .into(imgNews1);
            txtnativeplace.setText("મૂળ વતન : " + row.getString("native_place"));
            txtmessage.setText("સંદેશ: " + row.getString("message")+"\n\n"+sharedPreferencesClass.getShare_text_2_Pref());
            imgNews1.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // Any missing key stops filling at that point; views set before it keep their new
            // text, the rest keep the layout text.
            e.printStackTrace();
        }
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first keeps items from the activity or earlier fragments from showing beside
        // this menu.
        menu.clear();
        menuInflater.inflate(R.menu.news_detail, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_share:
                takeScreenShot();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void takeScreenShot(){
        // Uses the scroll view's first child so the bitmap covers the full scrollable content, not
        // just the visible part.
        int totalHeight = scrollView.getChildAt(0).getHeight();
        int totalWidth = scrollView.getChildAt(0).getWidth();
        Bitmap bitmap = getBitmapFromView(scrollView,totalHeight,totalWidth);

        ShareImageBitmap(bitmap);
    }

    /**
     * Renders a view into a new ARGB bitmap of the given size, with the view's background or white
     * behind it; a zero width or height makes Bitmap.createBitmap throw.
     */
    public Bitmap getBitmapFromView(View view,int totalHeight,int totalWidth) {
        //Define a bitmap with the given size
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth,totalHeight, Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }   else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    private void ShareImageBitmap(Bitmap bitmap){
        // A fixed file name, so each share overwrites the previous image in the external cache.
        File file =  new File(getActivity().getApplicationContext().getExternalCacheDir(),"toshare.png");
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, nothing is shared.
            return;
        }
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        // FileProvider gives a content URI only if this authority matches a provider declared in
        // the manifest; the read flag lets the receiving app open it.
        intent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.sytano.kathirajgordirectory.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, sharedPreferencesClass.getShare_text_2_Pref());
        try {
            // Errors from starting the chooser are ignored, so a failed share leaves the screen
            // unchanged.
            startActivity(Intent.createChooser(intent, "Share photo"));
        } catch (Exception ex) {
        }
    }

    /**
     * Shares the photo and the details text; it does nothing when getLocalBitmapUri returns null.
     */
    public void ShareImage(ImageView imgShare) {
        Uri uri = getLocalBitmapUri(imgShare);
        if (uri != null) {
            try {
                // Construct a ShareIntent with link to image
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                if (!row.getString("img").toLowerCase().contains("default")) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                intent.putExtra(Intent.EXTRA_TEXT,
                        details);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Share Image"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Returns the URI path to the Bitmap displayed in specified ImageView
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        // Returns null when the drawable is not a BitmapDrawable, for example while Picasso has
        // not yet set the photo.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        try {
            // The timestamp gives each call a new file in the app's external pictures folder.
            File file =  new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // If writing fails, bmpUri stays null and ShareImage skips sharing.
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


}
