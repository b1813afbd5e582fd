/*
 * Runs once when the process starts and sets up two app-wide services: OneSignal push, and the
 * Universal Image Loader singleton with default display options and cache limits. OneSignal gets
 * one handler class for both its received and opened callbacks, built on the application context.
 * Later ImageLoader.getInstance() display calls depend on the init done at the end of onCreate.
 */
package common;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.onesignal.OneSignal;

public class MyApplication extends Application {
    Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        // Two separate handler instances are created, each holding the application context so they
        // can start activities outside any screen. The Notification in-focus option shows a system
        // notification even while the app is in the foreground.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new OneSignalNotificationHandler(mContext))
                .setNotificationOpenedHandler(new OneSignalNotificationHandler(mContext))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        // These become the defaults for every display call that passes no options of its own:
        // cache on disk and in memory, scale exactly to the target, and fade in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // This configuration tuning is custom.
        // You can tune every option,
        // Or you can just set image scale through DisplayImageOptions.Builder#bitmapConfig(Bitmap.Config).

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.
                Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024)
                .build();

        // Must run before any ImageLoader display call. The configuration pairs a WeakMemoryCache,
        // whose entries the garbage collector may reclaim, with a disk cache capped at 100 * 1024
        // * 1024 = 104,857,600 bytes.
        ImageLoader.getInstance().init(config);

    }
}
