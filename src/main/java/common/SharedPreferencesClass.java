/*
 * Persists app settings, login details, banner and link data, update notices and unread counters
 * as strings in one private SharedPreferences file, with a getter and setter per key. Every
 * instance opens the same named file, so a value written through one instance is read by any
 * other, and Remove wipes the whole file at once. Each setter commits synchronously before
 * returning. Each getter returns an empty string for a missing key, except the ad status, which
 * falls back to "0". Flags and counts are also stored as text, so callers parse or compare strings
 * themselves.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Instances cache no values: every getter reads the current stored string, so a change made
 * through another instance is seen on the next call.
 */
public class SharedPreferencesClass
{
    /**
     * Name of the backing preferences file; changing it makes every stored value unreachable,
     * because the getters would read a new, empty file.
     */
    public static final String PREFS_NAME = "RojgarAppPrefrence";
    /**
     * Opened once in the constructor and used by all getters and setters; Remove opens its own
     * handle to the same file instead.
     */
    SharedPreferences sharedPreferences;
    /**
     * Holds only the editor from the latest setter call; each setter replaces it before writing,
     * so no pending edits carry over between calls.
     */
    SharedPreferences.Editor editor;
    /**
     * Needed after construction only by Remove, to reopen the preferences file.
     */
    Context context;



    /**
     * The context must be non-null, since getSharedPreferences is called on it at once; any
     * context reaches the same file because the name and mode are fixed.
     */
    public SharedPreferencesClass(Context context)
    {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Deletes every key in the file, including the device token, user id and login flag, not just
     * session data; commit blocks until the cleared file is written. Afterwards every getter
     * returns its default: getIsLogin gives "" and getAdStatus gives "0".
     */
    public void Remove()
    {
    	// Uses a fresh handle and a local editor, leaving the editor field untouched; both point
    	// at the same named file as the constructor's handle.
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.clear();
    	editor.commit();
    }

    /**
     * Key strings such as this one are what is stored on disk; changing a constant's value orphans
     * data saved under the old key, while renaming only the Java field does not.
     */
    public static final String  Device_Token = "Device_Token_Key";
    public String getDevice_Token() {
        // Returns "" when the key was never set or after Remove, so callers cannot tell an unset
        // token from one saved as an empty string.
        return sharedPreferences.getString(Device_Token, "");
    }
    public void setDevice_Token(String Value) {
        // Setters follow one pattern: a new editor, one putString, then commit, which writes to
        // disk before returning and yields a success flag that is discarded here. Passing null as
        // the value removes the key, after which the getter again returns "".
        editor = sharedPreferences.edit();
        editor.putString(Device_Token, Value);
        editor.commit();
    }

    public static final String  Unique_Id = "Unique_Id_Key";
    public String getUnique_Id() {
        return sharedPreferences.getString(Unique_Id, "");
    }
    public void setUnique_Id(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(Unique_Id, Value);
        editor.commit();
    }

    public static final String  User_Id = "User_Id_key";
    public String getUser_Id() {
        return sharedPreferences.getString(User_Id, "");
    }
    public void setUser_Id(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(User_Id, Value);
        editor.commit();
    }

    public  static  final String Password = "Password_key";
    public String getPassword() {
        return sharedPreferences.getString(Password, "");
    }
    public void setPassword(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(Password, Value);
        editor.commit();
    }

    public  static  final String slide_image = "slide_image_key";
    public String getSlide_image() {
        return sharedPreferences.getString(slide_image, "");
    }
    public void setSlide_image(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(slide_image, Value);
        editor.commit();
    }

    public  static  final String slide_url = "slide_url_key";
    public String getSlide_url() {
        return sharedPreferences.getString(slide_url, "");
    }
    public void setSlide_url(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(slide_url, Value);
        editor.commit();
    }
    /**
     * Separate key from slide_url, so the two links are stored and read independently.
     */
    public  static  final String slide_url1 = "slide_url1_key";
    public String getSlide_url1() {
        return sharedPreferences.getString(slide_url1, "");
    }
    public void setSlide_url1(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(slide_url1, Value);
        editor.commit();
    }


    public  static  final String isLogin = "isLogin_key";
    /**
     * The login flag is a string, not a boolean; callers compare its text, and an empty result
     * means it was never set or has been cleared.
     */
    public String getIsLogin() {
        return sharedPreferences.getString(isLogin, "");
    }
    public void setIsLogin(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(isLogin, Value);
        editor.commit();
    }

    public  static  final String contact_us_location = "contact_us_location_key";

    public String getContact_us_location() {
        return sharedPreferences.getString(contact_us_location, "");
    }

    public void setContact_us_location(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(contact_us_location, Value);
        editor.commit();
    }

    /**
     * The splash, popup and exit image entries each keep one string under their own key; the
     * stored text is returned exactly as saved, with no decoding here.
     */
    public  static  final String img_splash_pref = "img_splash_key";
    public String getImg_splash_pref() {
        return sharedPreferences.getString(img_splash_pref, "");
    }
    public void setImg_splash_pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(img_splash_pref, Value);
        editor.commit();
    }
    public  static  final String img_popup_pref = "img_popup_key";
    public String getImg_popup_pref() {
        return sharedPreferences.getString(img_popup_pref, "");
    }
    public void setImg_popup_pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(img_popup_pref, Value);
        editor.commit();
    }
    public  static  final String img_exit_pref = "img_exit_key";
    public String getImg_exit_pref() {
        return sharedPreferences.getString(img_exit_pref, "");
    }
    public void setImg_exit_pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(img_exit_pref, Value);
        editor.commit();
    }
    public  static  final String is_main_pref = "is_main_key";
    public String getIs_main_pref() {
        return sharedPreferences.getString(is_main_pref, "");
    }
    public void setIs_main_pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(is_main_pref, Value);
        editor.commit();
    }

    public  static  final String add_sangathan_pref = "add_sangathan_key";
    public String getAdd_sangathan_pref() {
        return sharedPreferences.getString(add_sangathan_pref, "");
    }
    public void setAdd_sangathan_pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(add_sangathan_pref, Value);
        editor.commit();
    }
    public  static  final String add_news_pref = "add_news_key";
    public String getAdd_news_pref() {
        return sharedPreferences.getString(add_news_pref, "");
    }
    public void setAdd_news_pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(add_news_pref, Value);
        editor.commit();
    }
    /**
     * Settings statuses are strings like the rest; an unset status reads as "", which callers must
     * treat as a state distinct from any value they write.
     */
    public  static  final String setting_Notification_status_Pref = "setting_Notification_status_key";
    public String getSetting_Notification_status_Pref() {
        return sharedPreferences.getString(setting_Notification_status_Pref, "");
    }
    public void setSetting_Notification_status_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(setting_Notification_status_Pref, Value);
        editor.commit();
    }
    public  static  final String setting_Matrimony_status_Pref = "setting_Matrimony_status_key";
    public String getSetting_Matrimony_status_Pref() {
        return sharedPreferences.getString(setting_Matrimony_status_Pref, "");
    }
    public void setSetting_Matrimony_status_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(setting_Matrimony_status_Pref, Value);
        editor.commit();
    }
    public  static  final String u_id_Pref = "u_id_key";
    public String getU_id_Pref() {
        return sharedPreferences.getString(u_id_Pref, "");
    }
    public void setU_id_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(u_id_Pref, Value);
        editor.commit();
    }
    public  static  final String reg_no_Pref = "reg_no_key";
    public String getReg_no_Pref() {
        return sharedPreferences.getString(reg_no_Pref, "");
    }
    public void setReg_no_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(reg_no_Pref, Value);
        editor.commit();
    }
    public  static  final String designation_Pref = "designation_key";
    public String getDesignation_Pref() {
        return sharedPreferences.getString(designation_Pref, "");
    }
    public void setDesignation_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(designation_Pref, Value);
        editor.commit();
    }
    public  static  final String share_text_Pref = "share_text_key";
    public String getShare_text_Pref() {
        return sharedPreferences.getString(share_text_Pref, "");
    }
    public void setShare_text_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(share_text_Pref, Value);
        editor.commit();
    }
    public  static  final String share_text_2_Pref = "share_text_2_key";
    public String getShare_text_2_Pref() {
        return sharedPreferences.getString(share_text_2_Pref, "");
    }
    public void setShare_text_2_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(share_text_2_Pref, Value);
        editor.commit();
    }public  static  final String youtube_url_Pref = "youtube_url_key";
    public String getYoutube_url_Pref() {
        return sharedPreferences.getString(youtube_url_Pref, "");
    }
    public void setYoutube_url_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(youtube_url_Pref, Value);
        editor.commit();
    }public  static  final String fb_url_Pref = "fb_url_key";
    public String getFb_url_Pref() {
        return sharedPreferences.getString(fb_url_Pref, "");
    }
    public void setFb_url_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(fb_url_Pref, Value);
        editor.commit();
    }
    public  static  final String add_gallery_Pref = "add_gallery_key";
    public String getAdd_gallery_Pref() {
        return sharedPreferences.getString(add_gallery_Pref, "");
    }
    public void setAdd_gallery_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(add_gallery_Pref, Value);
        editor.commit();
    }
    /**
     * Any time value kept here is stored as text; converting it to a number, and handling "" for a
     * missing entry, is left to the caller.
     */
    public  static  final String current_time_calculate_Pref = "current_time_calculate_key";
    public String getCurrent_time_calculate_Pref() {
        return sharedPreferences.getString(current_time_calculate_Pref, "");
    }
    public void setCurrent_time_calculate_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(current_time_calculate_Pref, Value);
        editor.commit();
    }
    public  static  final String Mobile_Number_Pref = "Mobile_Number_Pref_key";
    public String getMobile_Number_Pref() {
        return sharedPreferences.getString(Mobile_Number_Pref, "");
    }
    public void setMobile_Number_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(Mobile_Number_Pref, Value);
        editor.commit();
    }
    /**
     * Profile completion flag stored as text; it reads "" before the first save and after Remove.
     */
    public  static  final String Profile_is_complete_Pref = "Profile_is_complete_Pref_key";
    public String getProfile_is_complete_Pref() {
        return sharedPreferences.getString(Profile_is_complete_Pref, "");
    }
    public void setProfile_is_complete_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(Profile_is_complete_Pref, Value);
        editor.commit();
    }

    public  static  final String Add_fill_family_members_Pref = "Add_fill_family_members_Pref_key";
    public String getAdd_fill_family_members_Pref() {
        return sharedPreferences.getString(Add_fill_family_members_Pref, "");
    }
    public void setAdd_fill_family_members_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(Add_fill_family_members_Pref, Value);
        editor.commit();
    }
    /**
     * Update availability, message and URL are three independent keys; writing one never changes
     * the others, so a new notice needs each set separately.
     */
    public  static  final String update_available_Pref = "update_available_Pref_key";
    public String getUpdate_available_Pref() {
        return sharedPreferences.getString(update_available_Pref, "");
    }
    public void setUpdate_available_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(update_available_Pref, Value);
        editor.commit();
    }
    public  static  final String update_msg_Pref = "update_msg_Pref_key";
    public String getUpdate_msg_Pref() {
        return sharedPreferences.getString(update_msg_Pref, "");
    }
    public void setUpdate_msg_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(update_msg_Pref, Value);
        editor.commit();
    }
    public  static  final String update_url_Pref = "update_url_Pref_key";
    public String getUpdate_url_Pref() {
        return sharedPreferences.getString(update_url_Pref, "");
    }
    public void setUpdate_url_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(update_url_Pref, Value);
        editor.commit();
    }
    /**
     * Unread counters are strings, so changing one means reading, parsing, adjusting and writing
     * it back. An unset counter reads as "", which Integer.parseInt rejects with
     * NumberFormatException.
     */
    public  static  final String News_Unread_Count_Pref = "News_Unread_Count_Pref_key";
    public String getNews_Unread_Count_Pref() {
        return sharedPreferences.getString(News_Unread_Count_Pref, "");
    }
    public void setNews_Unread_Count_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(News_Unread_Count_Pref, Value);
        editor.commit();
    }
    public  static  final String DeathNews_Unread_Count_Pref = "DeathNews_Unread_Count_Pref_key";
    public String getDeathNews_Unread_Count_Pref() {
        return sharedPreferences.getString(DeathNews_Unread_Count_Pref, "");
    }
    public void setDeathNews_Unread_Count_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(DeathNews_Unread_Count_Pref, Value);
        editor.commit();
    }
    public  static  final String First_Time_Notification_count_Pref = "First_Time_Notification_count_Pref_key";
    public String getFirst_Time_Notification_count_Pref() {
        return sharedPreferences.getString(First_Time_Notification_count_Pref, "");
    }
    public void setFirst_Time_Notification_count_Pref(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(First_Time_Notification_count_Pref, Value);
        editor.commit();
    }
    /**
     * Unlike every other entry, a missing ad status defaults to "0" rather than "", so a new or
     * cleared file reads as "0".
     */
    public static final String AD_STATUS = "ad_status_pref_key";
    public String getAdStatus() {
        return sharedPreferences.getString(AD_STATUS, "0");
    }
    public void setAdStatus(String Value) {
        editor = sharedPreferences.edit();
        editor.putString(AD_STATUS, Value);
        editor.commit();
    }
}
