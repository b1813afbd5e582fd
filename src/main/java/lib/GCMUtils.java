package lib;

import android.content.Context;

import common.SharedPreferencesClass;

/**
 * Gives the push token stored for this device ("" before one arrives).
 */
public class GCMUtils {
    private Context context;

    public GCMUtils(Context context) {
        this.context = context;
    }

    public String getDevToken() {
        return new SharedPreferencesClass(context).getDevice_Token();
    }
}
