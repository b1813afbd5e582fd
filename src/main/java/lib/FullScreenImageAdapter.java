/*
 * Backs a ViewPager of zoomable full-screen images, one page per entry of imagePaths.
 * instantiateItem inflates each page and loads its picture with Picasso. The download button
 * queues the URL with the system DownloadManager into the public Pictures folder. The share button
 * sends the URL as text, prefixed by the matching entry of the optional details list. Pages are
 * added to and removed from the pager directly.
 */
package lib;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.sytano.kathirajgordirectory.R;

import java.util.ArrayList;

import lib.touchview.ImageViewTouch;

/**
 * Pager of full-screen pictures, one page per image path, each with download and share buttons.
 */
public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private ArrayList<String> _details;
    private Context context;

    public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths, Context context) {
        // Without a details list, sharing sends only the path.
        this(activity, imagePaths, null, context);
    }

    public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths, ArrayList<String> details,
                                  Context context) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        // When given, details needs at least as many entries as imagePaths, since it is read at
        // the same position.
        this._details = details;
        this.context = context;
    }

    @Override
    public int getCount() {
        return _imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View viewLayout = LayoutInflater.from(_activity).inflate(R.layout.layout_fullscreen_image, container, false);
        ImageViewTouch imgDisplay = (ImageViewTouch) viewLayout.findViewById(R.id.imgDisplay);
        final String path = _imagePaths.get(position);
        viewLayout.findViewById(R.id.ivdownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
                // The file is named after the URL's last path segment, and the notification
                // remains once the download completes.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, Uri.parse(path).getLastPathSegment());
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
            }
        });
        viewLayout.findViewById(R.id.ivshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Example: a details entry "Annual function" with path P shares "Annual
                // function\nP"; with no details list only P is sent.
                String details = _details == null ? "" : _details.get(position) + "\n";
                share.putExtra(Intent.EXTRA_TEXT, details + path);
                _activity.startActivity(Intent.createChooser(share, "Share"));
            }
        });
        Picasso.with(context).load(path)
                .error(R.drawable.error_pic)
                .placeholder(R.anim.loader_animation)
                .into(imgDisplay);
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
