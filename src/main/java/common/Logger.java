package common;

import android.util.Log;

/**
 * Debug logging under Common.TAG; silent when Common.DEBUG is off.
 */
public class Logger {
    public static void e(String message) {
        if (Common.DEBUG) {
            Log.e(Common.TAG, message);
        }
    }

    public static void d(String message) {
        if (Common.DEBUG) {
            Log.d(Common.TAG, message);
        }
    }
}
