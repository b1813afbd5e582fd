/*
 * Stores and reads app state for an Android app: login flags, first-run and load markers, cached
 * server JSON, a user profile, and fixed option lists for pickers. Most values go into the default
 * SharedPreferences as booleans or raw JSON text. Setters write that text unparsed, and getters
 * parse it back into org.json arrays, objects or string lists. The user profile is the exception:
 * Gson turns it into JSON in a private internal file. Getters only return data after the matching
 * setter has run; otherwise they fall back to null, an empty collection or "", and which fallback
 * applies differs from method to method.
 */
package lib;

import android.content.Context;
import android.preference.PreferenceManager;

import com.app.model.UserProfile;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and every method takes the Context it needs, so callers use the class
 * without an instance; the only fields are constant key names.
 */
public class PrefUtils {
    private static final String TAG = "PrefUtils";

    /**
     * These two keys are public so other classes can name them directly. Each value is the stored
     * key name, so changing it strands anything already written under the old name.
     */
    public static final String PREF_LOGGED_IN = "pref_logged_in";
    public static final String PREF_LOGGED_IN_PASSENGER = "pref_logged_in_passenger";
    /**
     * Each first-run marker has its own key, so marking one section as loaded leaves the others
     * unchanged.
     */
    private static final String PREF_FIRST_TIME = "pref_first_time";
    private static final String PREF_FIRST_TIME_DATA = "pref_first_time_data_loaded";
    private static final String PREF_FIRST_TIME_NEWS = "pref_first_time_news_loaded";
    private static final String PREF_FIRST_TIME_UPCOMING = "pref_first_time_upcoming_loaded";
    private static final String PREF_FIRST_TIME_GALLERY = "pref_first_time_gallery_loaded";
    private static final String PREF_FIRST_TIME_TEAM = "pref_first_time_team_loaded";
    private static final String PREF_USER_DETAILS = "obj_user";
    private static final String PREF_NEWS = "all_news";
    private static final String PREF_SLIDES = "pref_slides";
    private static final String PREF_GCM = "gcm_dev_token";
    private static final String PREF_ABOUT_US = "pref_about_us";
    private static final String PREF_KATHIETIHAS = "history";
    private static final String PREF_AMRUTDHARA = "amrut_dhara";
    private static final String PREF_OBCINFO = "obc";
    private static final String PREF_SANTDARSHAN = "sant_darshan";
    private static final String PREF_BOOKS = "books";
    private static final String PREF_FAMILY = "pref_family";
    private static final String PREF_GALLERY = "all_gallery";
    private static final String PREF_CALENDER = "calender";
    private static final String PREF_CONTACTUS = "contactus";
    private static final String PREF_FAVORITE = "favorite";
    private static final String PREF_TEAM = "pref_team";
    private static final String PREF_CITY = "all_city";
    private static final String PREF_DIST = "all_dist";
    private static final String PREF_District = "district_key";
    private static final String PREF_Taluko = "Taluko_key";
    private static final String PREF_STATE = "all_state";
    private static final String PREF_COUNTRY = "all_country";
    private static final String PREF_LANDMARK = "all_landmark";
    private static final String PREF_SURNAME = "all_surname";
    private static final String PREF_NATIVE = "all_native";
    private static final String PREF_COACH = "all_coach";
    private static final String PREF_BUS_NO = "all_bus";
    private static final String PREF_HOTELS = "all_hotels";
    private static final String PREF_MAIN_MEMBERS = "pref_main_members";
    private static final String PREF_SPONSORS = "all_sponsors";
    private static final String PREF_PASSENGERS = "pref_passengers";
    private static final String PREF_TODAY = "pref_today";
    private static final String PREF_SCHEDULES = "pref_schedules";
    private static final String PREF_PASSENGER_DETAILS = "obj_passenger";
    private static final String PREF_SANGH_DETAILS = "pref_sangh_details";
    private static final String PREF_HELPLINE = "pref_helpline";
    private static final String PREF_TEMP_MEMBERS = "pref_temp_members";


    /**
     * Fetches the default SharedPreferences and discards the result. Every other accessor looks
     * the preferences up again itself, so none of them relies on this having run first.
     */
    public static void init(Context context){
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Defaults to false, so a fresh install or cleared data reads as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LOGGED_IN,false);
    }

    /**
     * commit() writes to disk before returning, and its success flag is ignored here. A null
     * isLoggedIn throws NullPointerException when it is unboxed for putBoolean; the same holds for
     * every mark method taking a Boolean.
     */
    public static void markLoggedIn(Context context,Boolean isLoggedIn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGGED_IN, isLoggedIn).commit();
    }

    /**
     * Kept under its own key, separate from PREF_LOGGED_IN, so both flags can be true at the same
     * time.
     */
    public static boolean isPassengerLoggedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LOGGED_IN_PASSENGER,false);
    }

    public static void markPassengerLoggedIn(Context context,Boolean isLoggedIn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGGED_IN_PASSENGER, isLoggedIn).commit();
    }

    /**
     * Unlike the load markers below, this defaults to true: with nothing stored the app counts as
     * on its first run until markFirstTime(context, false) commits.
     */
    public static boolean isFirstTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_TIME,true);
    }

    public static void markFirstTime(Context context,Boolean isFirstTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_TIME, isFirstTime).commit();
    }

    /**
     * Defaults to false, so the data counts as not loaded until markFirstTimeDataLoaded(context,
     * true) has committed; the news, upcoming, gallery and team markers follow the same rule.
     */
    public static boolean isFirstTimeDataLoaded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_TIME_DATA,false);
    }

    public static void markFirstTimeDataLoaded(Context context,Boolean isDataLoaded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_TIME_DATA, isDataLoaded).commit();
    }

    public static boolean isFirstTimeNewsLoaded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_TIME_NEWS,false);
    }

    public static void markFirstTimeNewsLoaded(Context context,Boolean isNewsLoaded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_TIME_NEWS, isNewsLoaded).commit();
    }
    public static boolean isFirstTimeUpcomingLoaded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_TIME_UPCOMING,false);
    }

    public static void markFirstTimeUpcomingLoaded(Context context,Boolean isUpcomingLoaded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_TIME_UPCOMING, isUpcomingLoaded).commit();
    }
    public static boolean isFirstTimeGalleryLoaded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_TIME_GALLERY,false);
    }

    public static void markFirstTimeGalleryLoaded(Context context,Boolean isGalleryLoaded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_TIME_GALLERY, isGalleryLoaded).commit();
    }

    public static boolean isFirstTimeTeamLoaded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FIRST_TIME_TEAM,false);
    }

    public static void markFirstTimeTeamLoaded(Context context,Boolean isTeamLoaded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FIRST_TIME_TEAM, isTeamLoaded).commit();
    }

    /**
     * Gson turns the profile into JSON, which is written to a private file in internal storage.
     * MODE_PRIVATE without MODE_APPEND truncates, so each save replaces the previous one. Any
     * exception is swallowed, so the caller gets no signal that the write failed. A null pojo is
     * written as the JSON text null, which loadPojoFromFile reads back as null.
     */
    private static void savePojoToFile(Context context, UserProfile pojo, String fileName) {
        Gson gson = new Gson();
        String json = gson.toJson(pojo);

        try {
            final FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes() encodes with the platform default charset, and loadPojoFromFile decodes
            // with InputStreamReader's default. If either side is changed to a named charset, the
            // other must change with it.
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the saved profile, or null when reading fails with an IOException. readLine drops
     * line breaks, and the lines are joined without them; JSON allows this because breaks between
     * tokens are only whitespace. Gson signals malformed JSON with a runtime exception, not an
     * IOException, so such content is thrown to the caller rather than turned into null.
     */
    private static UserProfile loadPojoFromFile(Context context, String fileName) {
        UserProfile pojo = null;
        try {
            // Before any save, openFileInput throws FileNotFoundException, a subclass of
            // IOException, so getUserDetails returns null.
            final FileInputStream fis = context.openFileInput(fileName);
            final InputStreamReader isr = new InputStreamReader(fis);
            final BufferedReader bufferedReader = new BufferedReader(isr);
            final StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            final String json = sb.toString();
            final Gson gson = new Gson();
            pojo = gson.fromJson(json, UserProfile.class);
        } catch (IOException ignore) {
        }

        return pojo;
    }
    /**
     * Name of the private internal file that holds the profile. The profile lives in this file,
     * not under a preference key, so clearing the preferences does not remove it.
     */
    private static final String LOGIN_FILE="KathiRojgar.txt";

    /**
     * Overwrites the stored profile. getUserDetails returns whatever was last saved here, or null
     * before the first successful save.
     */
    public static void setUserDetails(Context context,UserProfile obj){
        savePojoToFile(context,obj,LOGIN_FILE);
    }
    public static UserProfile getUserDetails(Context context){
        return loadPojoFromFile(context,LOGIN_FILE);
    }

    /**
     * The key is PREF_NEWS with sort appended, so each sort value gets its own cache entry. For
     * example, sort "top" writes to "all_newstop", and a null sort writes to "all_newsnull".
     * jsonString should be an object with a "news" array, because that is the shape getNews reads.
     */
    public static void setNews(Context context,String sort,String jsonString){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_NEWS+sort,jsonString).commit();
    }
    /**
     * Returns null only when nothing is stored for this sort. The array starts empty before
     * parsing, so unparsable text or an object without "news" gives an empty array, not null.
     */
    public static JSONArray getNews(Context context,String sort){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_NEWS+sort,null);
        if(jsonString==null){
            return null;
        }else{
            JSONArray array=new JSONArray();
            try {
                JSONObject obj=new JSONObject(jsonString);
                array=obj.getJSONArray("news");
            }catch (Exception e){
                e.printStackTrace();
            }
            return array;
        }
    }

    /**
     * Stored under the literal key "Metro", not a constant, so getMetroSlides must use the
     * identical literal. The value should be a top-level JSON array.
     */
    public static void setMetroSlides(Context context,String jsonString){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Metro",jsonString).commit();
    }
    /**
     * array starts as null and only a successful parse assigns it. So both a missing key and text
     * that is not a JSON array return null, unlike getNews, which falls back to an empty array.
     */
    public static JSONArray getMetroSlides(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString("Metro",null);
        if(jsonString==null){
            return null;
        }else{
            JSONArray array=null;
            try {

                array=new JSONArray(jsonString);
            }catch (Exception e){
                e.printStackTrace();
            }
            return array;
        }
    }

    /**
     * Parses in the same way as getMetroSlides but reads PREF_SLIDES: null when the key is absent
     * or the text does not parse as an array.
     */
    public static JSONArray getSlides(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SLIDES,null);
        if(jsonString==null){
            return null;
        }else{
            JSONArray array=null;
            try {

                array=new JSONArray(jsonString);
            }catch (Exception e){
                e.printStackTrace();
            }
            return array;
        }
    }
    public static void setDevToken(Context context,String devToken){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_GCM,devToken).commit();
    }
    /**
     * Returns "" rather than null when no token has been saved, so callers test for the empty
     * string to detect absence.
     */
    public static String getDevToken(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GCM,"");
    }

    /**
     * The about-us, history, amrut dhara, obc, sant darshan and books entries are stored and
     * returned as plain text with no parsing, and each getter returns "" when its key is absent.
     */
    public static void setAboutUs(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_ABOUT_US, description).commit();
    }
    public static String getAboutUs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ABOUT_US, "");
    }


    public static void seKathietihas(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_KATHIETIHAS, description).commit();
    }
    public static String getKathietihas(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KATHIETIHAS, "");
    }


    public static void setAmrutdhara(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_AMRUTDHARA, description).commit();
    }
    public static String getAmrutdhara(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_AMRUTDHARA, "");
    }


    public static void setObcinfo(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_OBCINFO, description).commit();
    }
    public static String getObcinfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_OBCINFO, "");
    }

    public static void setSantdarshan(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SANTDARSHAN, description).commit();
    }
    public static String getSantdarshan(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SANTDARSHAN, "");
    }

    public static void setBooks(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_BOOKS, description).commit();
    }
    public static String getBooks(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BOOKS, "");
    }

    /**
     * Expects a JSON array of objects, which getFamily converts into UserProfile instances.
     */
    public static void setFamily(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_FAMILY, description).commit();
    }
    /**
     * Returns an empty list when nothing is stored or the text is not an array. All elements are
     * converted inside one try, so a failure ends the loop but keeps the profiles built so far.
     * For [{...},{...},5], the third getJSONObject throws and the list holds two profiles.
     */
    public static List<UserProfile> getFamily(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FAMILY,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            List<UserProfile> list=new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    list.add(new UserProfile(arr.getJSONObject(i)));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return list;
        }
    }

    public static void setGallery(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_GALLERY, description).commit();
    }
    /**
     * Returns the raw JSONObject elements of the stored array. The result is empty when the key is
     * absent or the text is unparsable, and cut short at the first non-object element, as in
     * getFamily.
     */
    public static List<JSONObject> getGallery(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GALLERY,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            List<JSONObject> list=new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    list.add(arr.getJSONObject(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return list;
        }
    }
    public static void setCalender(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CALENDER, description).commit();
    }
    /**
     * Callers must handle three outcomes: an empty JSONObject when nothing is stored, the parsed
     * object when the text parses, and null when parsing fails.
     */
    public static JSONObject getCalender(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CALENDER,null);
        if(jsonString==null){
            return new JSONObject();
        }else{
            try {
                JSONObject obj=new JSONObject(jsonString);
                return  obj;
            }catch (Exception e){
                e.printStackTrace();
            }
           return null;
        }
    }
    public static void setContactUs(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CONTACTUS, description).commit();
    }
    /**
     * Returns an empty JSONArray when the key is absent and null when the stored text is not a
     * valid array; getFavorite follows the same two rules.
     */
    public static JSONArray getContactUs(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CONTACTUS,null);
        if(jsonString==null){
            return new JSONArray();
        }else{
            try {
                JSONArray arr=new JSONArray(jsonString);
                return  arr;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Replaces the whole stored text in one write, so changing a single favourite means writing
     * back the full array.
     */
    public static void setFavorite(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_FAVORITE, description).commit();
    }
    public static JSONArray getFavorite(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FAVORITE,null);
        if(jsonString==null){
            return new JSONArray();
        }else{
            try {
                JSONArray arr=new JSONArray(jsonString);
                return  arr;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }


    public static void setTeam(Context context,String description) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_TEAM, description).commit();
    }
    /**
     * Returns null both when nothing is stored and when parsing fails, so null alone does not show
     * which case occurred.
     */
    public static JSONObject getTeam(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_TEAM,null);
        if(jsonString==null){
            return null;
        }else{
            JSONObject obj=null;
            try {
                obj=new JSONObject(jsonString);
            }catch (Exception e){
                e.printStackTrace();
            }
            return obj;
        }
    }
    public static void setCities(Context context,String cities){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CITY,cities).commit();
    }
    /**
     * Turns a stored JSON array into a list of strings. The list is empty when the key is absent
     * or the text is unparsable, and an element that fails stops the loop with the earlier ones
     * kept. getTaluko, getDist, getDistricts, getStates and getCountries repeat these steps with
     * their own keys.
     */
    public static ArrayList<String> getCities(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CITY,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> citiesList=new ArrayList<>();
            try {
                JSONArray city=new JSONArray(jsonString);
                for(int i=0; i<city.length(); i++)
                {
                    citiesList.add(city.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return citiesList;
        }
    }

    public static void setTaluko(Context context,String cities){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_Taluko,cities).commit();
    }
    public static ArrayList<String> getTaluko(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_Taluko,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> citiesList=new ArrayList<>();
            try {
                JSONArray city=new JSONArray(jsonString);
                for(int i=0; i<city.length(); i++)
                {
                    citiesList.add(city.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return citiesList;
        }
    }

    /**
     * setDist writes PREF_District ("district_key"), while setDistricts writes PREF_DIST
     * ("all_dist"). These are separate entries, so data saved through one pair of methods is not
     * visible through the other.
     */
    public static void setDist(Context context,String cities){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_District,cities).commit();
    }
    public static ArrayList<String> getDist(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_District,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> citiesList=new ArrayList<>();
            try {
                JSONArray city=new JSONArray(jsonString);
                for(int i=0; i<city.length(); i++)
                {
                    citiesList.add(city.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return citiesList;
        }
    }

    public static void setDistricts(Context context,String districts){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_DIST,districts).commit();
    }
    public static ArrayList<String> getDistricts(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DIST,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> districtList=new ArrayList<>();
            try {
                JSONArray city=new JSONArray(jsonString);
                for(int i=0; i<city.length(); i++)
                {
                    districtList.add(city.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return districtList;
        }
    }

    public static void setStates(Context context,String states){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_STATE,states).commit();
    }
    public static ArrayList<String> getStates(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_STATE,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> statesList=new ArrayList<>();
            try {
                JSONArray state=new JSONArray(jsonString);
                for(int i=0; i<state.length(); i++)
                {
                    statesList.add(state.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return statesList;
        }
    }

    public static void setCountries(Context context,String countries){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_COUNTRY,countries).commit();
    }
    public static ArrayList<String> getCountries(Context context){
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_COUNTRY,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> countriesList=new ArrayList<>();
            try {
                JSONArray country=new JSONArray(jsonString);
                for(int i=0; i<country.length(); i++)
                {
                    countriesList.add(country.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return countriesList;
        }
    }
    /**
     * Builds a new list on every call, so callers may change it freely, and the context is not
     * read. Index 0 is the "--Select--" placeholder, so the eight groups sit at positions 1 to 8
     * and position 0 means nothing was chosen.
     */
    public static ArrayList<String> getBloodGroups(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("--Select--");
        arr.add("A+");
        arr.add("A-");
        arr.add("B+");
        arr.add("B-");
        arr.add("AB+");
        arr.add("AB-");
        arr.add("O+");
        arr.add("O-");
        return arr;
    }
    /**
     * Index 0 is the "Gender" prompt, so "Male" is position 1 and "Female" position 2.
     */
    public static ArrayList<String> getGender(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("Gender");
        arr.add("Male");
        arr.add("Female");
        return arr;
    }
    /**
     * Index 0 is "All", followed by two Gujarati-script entries at positions 1 and 2.
     */
    public static ArrayList<String> getGenderVevahik(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("All");
        arr.add("પુરૂષ");
        arr.add("સ્ત્રી");
        return arr;
    }
    /**
     * Index 0 is a "Marital Status" prompt followed by three statuses. Inserting an entry shifts
     * every later position, so anything stored or compared by index must change with it; the same
     * applies to every fixed list here.
     */
    public static ArrayList<String> getMaritalStatus(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("Marital Status");
        arr.add("Single");
        arr.add("Engaged");
        arr.add("Married");
        return arr;
    }
    /**
     * "All" is followed by only two choices. The set differs from getMaritalStatus, which has
     * Engaged and Married but no Divorced, so positions in the two lists do not correspond.
     */
    public static ArrayList<String> getMaritalStatusVevahik(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("All");
        arr.add("Single");
        arr.add("Divorced");
        return arr;
    }
    /**
     * Seven entries: "All" at 0, then six Gujarati-script entries at positions 1 to 6.
     */
    public static ArrayList<String> getMaritalStatusDirectory(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("All");
        arr.add("અપરણિત");
        arr.add("સગપણ");
        arr.add("પરણિત");
        arr.add("છુટાછેડા");
        arr.add("વિધવા");
        arr.add("વિધુર");
        return arr;
    }
    /**
     * "Select" at index 0, then seventeen Gujarati-script labels at positions 1 to 17.
     */
    public static ArrayList<String> getRelationship(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("Select");
        arr.add("દાદા");
        arr.add("દાદી");
        arr.add("પિતા");
        arr.add("માતા");
        arr.add("પતિ");
        arr.add("પત્ની");
        arr.add("પુત્ર");
        arr.add("પુત્રી");
        arr.add("પૌત્ર");
        arr.add("પૌત્રી");
        arr.add("પુત્રવધુ");
        arr.add("ભાઈ");
        arr.add("ભાભી");
        arr.add("બહેન");
        arr.add("ભત્રીજો");
        arr.add("ભત્રીજી");
        arr.add("અન્ય");
        return arr;
    }

    /**
     * Unlike most lists here, index 0 is "No" rather than a select-style prompt, so position 0 is
     * itself one of the choices.
     */
    public static ArrayList<String> getQualification(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("No");
        arr.add("Graduate");
        arr.add("Non-graduate");
        arr.add("Matriculation");
        arr.add("Lesser then Matriculation");
        arr.add("Master Degree");
        arr.add("Professional Course");
        arr.add("Student");
        return arr;
    }
    /**
     * "All" at 0, then fifteen entries. One of them is written as Unicode escapes instead of
     * literal characters; Java turns the escapes into an ordinary string like the literals around
     * it.
     */
    public static ArrayList<String> getProfessional(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("All");
        arr.add("નોકરીયાત");
        arr.add("વ્યવસાય");
        arr.add("વેપાર");
        arr.add("કારીગર");
        arr.add("\u0aae\u0a9c\u0ac1\u0ab0\u0ac0");
        arr.add("અભ્યાસ");
        arr.add("ગૃહિણી");
        arr.add("નિવૃત");
        arr.add("ખેતી");
        arr.add("કર્મકાંડ");
        arr.add("સરકારી નોકરી");
        arr.add("પ્રાઇવેટ નોકરી");
        arr.add("સામાજીક ક્ષેત્ર");
        arr.add("રાજકીય ક્ષેત્ર");
        arr.add("ધાર્મિક ક્ષેત્ર");
        return arr;
    }

    /**
     * "--Select--", then ages 15 to 50 inclusive as strings, 37 entries in all. Position p (p ≥ 1)
     * stands for age p + 14: position 1 is "15" and position 36 is "50".
     */
    public static ArrayList<String> getAgeList(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("--Select--");
        for (int i = 15; i <=50 ; i++) {
            arr.add(i+"");
        }
        return arr;
    }

    /**
     * Ages 18 to 45 inclusive after the placeholder, 29 entries. Position p stands for age p + 17,
     * so the last position, 28, is "45".
     */
    public static ArrayList<String> getAgeListVevahik(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("--Select--");
        for (int i = 18; i <=45 ; i++) {
            arr.add(i+"");
        }
        return arr;
    }
    /**
     * Ages 0 to 120 inclusive after the placeholder, 122 entries. Age 0 sits at position 1, so
     * position p is age p − 1 and position 121 is "120".
     */
    public static ArrayList<String> getAgeListDirectory(Context context) {
        ArrayList<String> arr=new ArrayList<>();
        arr.add("--Select--");
        for (int i = 0; i <=120 ; i++) {
            arr.add(i+"");
        }
        return arr;
    }
    public static void setLandmarks(Context context,String landmarks) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LANDMARK, landmarks).commit();
    }
    /**
     * Landmarks, surnames, natives, coaches, bus numbers and hotels are each stored as a top-level
     * JSON array of strings under their own key and parsed as in getCities.
     */
    public static ArrayList<String> getLandmarks(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LANDMARK,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> arrayList= new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    arrayList.add(arr.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    public static void setSurnames(Context context,String surnames) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SURNAME, surnames).commit();
    }
    public static ArrayList<String> getSurnames(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SURNAME,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> arrayList= new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    arrayList.add(arr.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayList;
        }
    }
    public static void setNatives(Context context,String landmarks) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_NATIVE, landmarks).commit();
    }
    public static ArrayList<String> getNatives(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_NATIVE,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> arrayList= new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    arrayList.add(arr.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    public static void setCoaches(Context context,String coaches) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_COACH, coaches).commit();
    }
    public static ArrayList<String> getCoaches(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_COACH,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> arrayList= new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    arrayList.add(arr.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    public static void setBusNumbers(Context context,String busNo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_BUS_NO, busNo).commit();
    }
    public static ArrayList<String> getBusNumbers(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BUS_NO,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> arrayList= new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    arrayList.add(arr.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    public static void setHotels(Context context,String hotels) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_HOTELS, hotels).commit();
    }
    public static ArrayList<String> getHotels(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_HOTELS,null);
        if(jsonString==null){
            return new ArrayList<>();
        }else{
            ArrayList<String> arrayList= new ArrayList<>();
            try {
                JSONArray arr=new JSONArray(jsonString);
                for (int i = 0; i <arr.length() ; i++) {
                    arrayList.add(arr.getString(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Expects an object whose "members" key holds the array, unlike setSponsors, which takes a
     * bare array. A bare array stored here makes getMainMembers return an empty list.
     */
    public static void setMainMembers(Context context,String members) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_MAIN_MEMBERS, members).commit();
    }
    /**
     * The result list exists before the null check. So a missing key, unparsable text and an
     * object without "members" all return an empty list, and a non-object element ends the loop
     * with earlier members kept.
     */
    public static ArrayList<JSONObject> getMainMembers(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_MAIN_MEMBERS,null);
        ArrayList<JSONObject> objects=new ArrayList<>();
        if(jsonString==null){
            return objects;
        }else{

            try {
                JSONObject jsonObject=new JSONObject(jsonString);
                JSONArray jsonArray=jsonObject.getJSONArray("members");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    objects.add(jsonArray.getJSONObject(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return objects;
        }
    }
    public static void setSponsors(Context context,String sponsors) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SPONSORS, sponsors).commit();
    }
    /**
     * Parses a top-level array directly. An object wrapping the array fails to parse and gives an
     * empty list.
     */
    public static ArrayList<JSONObject> getSponsors(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SPONSORS,null);
        ArrayList<JSONObject> objects=new ArrayList<>();
        if(jsonString==null){
            return objects;
        }else{

            try {
                JSONArray jsonArray=new JSONArray(jsonString);
                for (int i = 0; i <jsonArray.length() ; i++) {
                    objects.add(jsonArray.getJSONObject(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return objects;
        }
    }
    /**
     * Expects an object whose "passengers" key holds the array; getPassengers returns an empty
     * list for any other shape.
     */
    public static void setPassengers(Context context,String passengers) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_PASSENGERS, passengers).commit();
    }
    public static ArrayList<JSONObject> getPassengers(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PASSENGERS,null);
        ArrayList<JSONObject> objects=new ArrayList<>();
        if(jsonString==null){
            return objects;
        }else{

            try {
                JSONObject jsonObject=new JSONObject(jsonString);
                JSONArray jsonArray=jsonObject.getJSONArray("passengers");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    objects.add(jsonArray.getJSONObject(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return objects;
        }
    }

    /**
     * Stored and returned as plain text with no parsing; getToday returns "" when the key is
     * absent.
     */
    public static void setToday(Context context,String  sponsors) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_TODAY, sponsors).commit();
    }
    public static String getToday(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_TODAY,"");
    }
    /**
     * Expects an object with a "schedules" array. getSchedules handles missing or badly shaped
     * data as getMainMembers does.
     */
    public static void setSchedules(Context context,String schedules) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SCHEDULES, schedules).commit();
    }
    public static ArrayList<JSONObject> getSchedules(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SCHEDULES,null);
        ArrayList<JSONObject> objects=new ArrayList<>();
        if(jsonString==null){
            return objects;
        }else{

            try {
                JSONObject jsonObject=new JSONObject(jsonString);
                JSONArray jsonArray=jsonObject.getJSONArray("schedules");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    objects.add(jsonArray.getJSONObject(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return objects;
        }
    }

    /**
     * Stored as raw text, and getPassenger builds a new JSONObject from it on every read, so
     * changes to a returned object are kept only if written back here. Passing null removes the
     * key, as SharedPreferences does for putString with null.
     */
    public static void setPassenger(Context context,String user) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_PASSENGER_DETAILS, user).commit();
    }
    /**
     * The default is "", so a missing key, a stored empty string and unparsable text all return
     * null.
     */
    public static JSONObject getPassenger(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PASSENGER_DETAILS,"");
        if(!jsonString.equals("")){
            try {
                return new JSONObject(jsonString);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;

    }

    public static void setSanghDetails(Context context,String sangh) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SANGH_DETAILS, sangh).commit();
    }
    /**
     * Plain text returned as stored, or "" when the key is absent.
     */
    public static String getSanghDetails(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SANGH_DETAILS,"");
    }
    public static void setHelpline(Context context,String user) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_HELPLINE, user).commit();
    }
    /**
     * Like getSponsors, reads a top-level array and returns an empty list when the key is absent
     * or the text is unparsable.
     */
    public static ArrayList<JSONObject> getHelpline(Context context) {
        String jsonString=PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_HELPLINE,null);
        ArrayList<JSONObject> objects=new ArrayList<>();
        if(jsonString==null){
            return objects;
        }else{

            try {
                JSONArray jsonArray=new JSONArray(jsonString);
                for (int i = 0; i <jsonArray.length() ; i++) {
                    objects.add(jsonArray.getJSONObject(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return objects;
        }
    }
    /**
     * getMembersTemp returns this text exactly as stored, or "" when absent; nothing in this class
     * parses it.
     */
    public static void setMembersTemp(Context context,String members) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_TEMP_MEMBERS, members).commit();
    }
    public static String getMembersTemp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_TEMP_MEMBERS,"");
    }
}
