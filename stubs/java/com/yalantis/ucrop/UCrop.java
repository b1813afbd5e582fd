// Stand-in for the uCrop image cropper: starts UCropActivity for a centre crop and reads its output Uri (stubs/, not the real library).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    /**
     * This stub's error code equals RESULT_FIRST_USER, which differs from uCrop's own error value
     * of 96.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;
    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_ASPECT = "aspect";
    static final String EXTRA_MAX_SIZE = "max_size";
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.setData(source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT, new float[] {x, y});
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_SIZE, new int[] {width, height});
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(intent.setClass(context, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
