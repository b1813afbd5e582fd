/*
 * Holds values and helpers shared across the app: the JSON reply keys, debug and screenshot
 * switches, the server endpoint URLs, and small static helpers. The helpers cover age, dates,
 * permissions, image encoding, cropping and copying picked images. Every endpoint is the base
 * address plus a path, computed once when the class is loaded, so assigning URL_BASE later leaves
 * the others unchanged. Both crop helpers go through uCrop with a square aspect and an 800 by 800
 * limit.
 */
package common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide constants, server URLs and small helpers. The server address is a setting: the system
 * property "app.server.url", with a loopback default.
 */
public class Common {
    /**
     * These are the keys of the top-level reply object: a non-null "success" holds the data,
     * otherwise "error" holds a message.
     */
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static boolean DEBUG = true;
    public static String TAG = "Directory";
    public static String MINT_ID = "";
    public static boolean DISABLE_SCREENSHOT = false;
    public static String InternetConnection = "No internet connection";
    public static String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";

    /**
     * The base must end with "/" because each path below is appended directly; without it the host
     * and path would run together.
     */
    public static String URL_BASE = System.getProperty("app.server.url", "http://127.0.0.1:8765/");
    public static String URL_get_data = URL_BASE + "get_data";
    public static String URL_GET_INITIAL = URL_BASE + "get_initial";
    public static String URL_LOGIN = URL_BASE + "login";
    public static String URL_REGISTER = URL_BASE + "register";
    public static String URL_CHANGE_PASSWORD = URL_BASE + "change_password";
    public static String URL_USER_UPDATE = URL_BASE + "user_update";
    public static String URL_UPDATE_PIC = URL_BASE + "update_pic";
    public static String URL_MEMBERS = URL_BASE + "members";
    public static String URL_MEMBER_ADD = URL_BASE + "member_add";
    public static String URL_MEMBER_UPDATE = URL_BASE + "member_update";
    public static String URL_MEMBER_DEL = URL_BASE + "member_del";
    public static String URL_MEMBER_SYNC = URL_BASE + "member_sync";
    public static String URL_MEMBER_SEARCH = URL_BASE + "member_search";
    public static String URL_MEMBER_SEARCH_NEW = URL_BASE + "member_search_new";
    public static String URL_MEMBER_ADD_NEW_API = URL_BASE + "member_add_new_api";
    public static String URL_UPLOAD_PROFILE = URL_BASE + "upload_profile";
    public static String URL_GET_PROFILE = URL_BASE + "get_profile";
    /**
     * These two end with "/", unlike the rest, so anything appended becomes a further path
     * segment.
     */
    public static String URL_DOWNLOAD_PROFILE = URL_BASE + "download_profile/";
    public static String URL_DOWNLOAD_ALL = URL_BASE + "download_all/";
    public static String URL_QuickSearch = URL_BASE + "quicksearch";
    public static String URL_FAV_ADD = URL_BASE + "fav_add";
    public static String URL_FAV_DEL = URL_BASE + "fav_del";
    public static String URL_FEVORITE_ACTION = URL_BASE + "fevorite_action";
    public static String URL_NEWS = URL_BASE + "news";
    public static String URL_ADD_NEWS = URL_BASE + "add_news";
    public static String URL_SHUBHECHAA = URL_BASE + "shubhechaa";
    public static String URL_DATHNEWS = URL_BASE + "dathnews";
    public static String URL_ADD_DATHNEWS = URL_BASE + "add_dathnews";
    public static String URL_DEL_DATHNEWS = URL_BASE + "del_dathnews";
    public static String URL_GALLERY = URL_BASE + "gallery";
    public static String URL_Manage_Get_Gallery = URL_BASE + "manage_get_gallery";
    public static String URL_ManageAddGallery = URL_BASE + "manageaddgallery";
    public static String URL_Edit_Gallery_Album = URL_BASE + "edit_gallery_album";
    public static String URL_Remove_Gallery_Album = URL_BASE + "remove_gallery_album";
    public static String URL_GET_TEAM = URL_BASE + "get_team";
    public static String URL_TEAM_ADD = URL_BASE + "team_add";
    public static String URL_TEAM_CMS = URL_BASE + "team_cms";
    public static String URL_TEAM_MEMBER_CMS = URL_BASE + "team_member_cms";
    public static String URL_FEEDBACK = URL_BASE + "feedback";
    public static String URL_GET_FILEDOWNLOAD = URL_BASE + "get_filedownload";
    public static String URL_GET_SANSTHA = URL_BASE + "get_sanstha";
    public static String URL_GET_SANTO = URL_BASE + "get_santo";
    public static String URL_GET_BRAHAMAN = URL_BASE + "get_brahaman";
    public static String URL_GET_AMRUTDHARA_NEWS = URL_BASE + "get_amrutdhara_news";
    public static String URL_lAVAJAM = URL_BASE + "lavajam";
    public static String URL_SCHEDULES_SYNC = URL_BASE + "schedules_sync";

    /** The AuthToken header sent with every request. */
    public static String EncodedString() {
        // The result is the same on every call: the package name's bytes in Base64, with no line
        // breaks.
        return Base64.encodeToString("com.sytano.kathirajgordirectory".getBytes(), Base64.NO_WRAP);
    }

    /** Ads are shown when the stored ad status from get_data is 1. */
    public static boolean adStatus(Context context) {
        // Comparing the literal against the stored value makes a missing (null) value count as
        // off.
        return "1".equals(new SharedPreferencesClass(context).getAdStatus());
    }

    public static String generateToken(Integer uid) {
        // Encodes the decimal text of uid as URL-safe Base64 without padding or line breaks; a
        // null uid gives the text "null".
        return Base64.encodeToString(("" + uid).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    /**
     * month is 1-based here and shifted for Calendar's 0-based months. The year difference drops
     * by one while today's day of year is still before the birth day of year, so a 24-year
     * difference checked a day before the birthday gives 23.
     */
    public static int getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        dob.set(year, month - 1, day);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    public static String getToday() {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    /**
     * Returns true only when every listed permission is granted; with no permissions passed it
     * returns true.
     */
    public static boolean hasPermissions_profile(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String imageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is compressed to JPEG at quality 90, and NO_WRAP keeps the Base64 text on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static boolean isStoragePermissionGranted(Activity activity) {
        // Returns true at once if already granted. Otherwise it starts the request with code 1 and
        // returns false, and the answer arrives later in the activity's
        // onRequestPermissionsResult.
        if (hasPermissions_profile(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /** Crops to a square picture; the result comes back to onActivityResult as UCrop.REQUEST_CROP. */
    public static void performCrop(Activity activity, Uri uri) {
        crop(activity, uri).start(activity);
    }

    public static void performCrop(Context context, Fragment fragment, Uri uri) {
        // This variant delivers the crop result to the fragment's onActivityResult instead of the
        // activity's.
        crop(context, uri).start(context, fragment);
    }

    private static UCrop crop(Context context, Uri uri) {
        // A millisecond timestamp names each output, so crops started at different times do not
        // overwrite one another.
        File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        return UCrop.of(uri, Uri.fromFile(out)).withAspectRatio(1, 1).withMaxResultSize(800, 800);
    }

    /** Copies a picked picture into the app's pictures folder; null when it can't be read. */
    public static Uri saveImageAndGetUri(Context context, Uri uri) {
        File file = new File(context.getExternalFilesDir("Pictures"), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // The copy stops when read returns -1. Any failure, including a null stream from the
            // resolver, is caught and returns null.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
