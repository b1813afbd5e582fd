package stubserver;

// Stand-in server endpoints: one method per path, each reply built from the store and the request.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class Handlers {
    // Every key UserProfile(JSONObject) reads, except password (sent only to its owner).
    private static final String[] MEMBER_KEYS = {"uid", "reg_no", "gender", "marital_status", "profession",
            "professiondetails", "dev_type", "status", "profile_pic", "fname", "mname", "lname", "gname", "lname2",
            "city2", "dob", "blood_group", "maternal_place", "qualification", "qualificationdetails", "mobile1",
            "mobile2", "mobile3", "email", "website", "social_connection", "zone", "office_name", "office_address",
            "office_city", "office_landmark", "office_phone", "res_name", "res_address", "res_city", "res_landmark",
            "res_phone", "res_district", "res_country", "native_name", "native_address", "native_phone",
            "native_city", "relationship", "dev_token", "is_main", "sub_uid", "parent_reg_no", "representative",
            "members", "nanihal", "fatherno", "fathername", "res_pincode", "res_taluk"};
    private static final Set<String> INT_KEYS = Set.of("uid", "gender", "marital_status", "dev_type", "status", "is_main");
    // get_data keys passed on from the seed as they are
    private static final String[] DATA_KEYS = {"city", "dist", "taluk", "state", "country", "landmark", "surname",
            "share_text", "share_text2", "youtube_url", "fb_url", "designation", "ad_status", "about_us", "history",
            "amrut_dhara", "obc", "sant_darshan", "books", "calendar", "contact_us_location"};

    final Store store;
    private final String base;
    final AccountApi account = new AccountApi(this);
    private final SahityaApi sahitya = new SahityaApi(this);
    private final GroupsApi groups = new GroupsApi(this);
    private final NewsApi news = new NewsApi(this);
    private final DirectoryApi directory = new DirectoryApi(this);
    final HomeApi home = new HomeApi(this);
    // pictures uploaded by the app, by file name, served under images/ like the seed's
    private final Map<String, byte[]> uploads = new HashMap<>();

    Handlers(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    JsonObject handle(String path, Map<String, String> p) {
        return switch (path) {
            case "get_data" -> getData();
            case "get_initial" -> getInitial(p);
            case "login" -> account.login(p);
            case "register" -> account.register(p);
            case "get_filedownload" -> sahitya.list("downloads");
            case "get_brahaman" -> sahitya.list("brahaman");
            case "get_sanstha" -> sahitya.list("sanstha");
            case "get_santo" -> sahitya.santo(p);
            case "lavajam" -> sahitya.lavajam(p);
            case "feedback" -> sahitya.feedback(p);
            case "gallery" -> groups.gallery(p);
            case "manage_get_gallery" -> groups.manageGallery(p);
            case "manageaddgallery", "edit_gallery_album" -> groups.saveAlbum(p);
            case "remove_gallery_album" -> groups.removeAlbum(p);
            case "get_team" -> groups.getTeam(p);
            case "team_add" -> groups.teamAdd(p);
            case "team_cms" -> groups.teamCms(p);
            case "team_member_cms" -> groups.teamMemberCms(p);
            case "quicksearch" -> groups.quickSearch(p);
            case "news" -> news.news(p);
            case "shubhechaa" -> news.shubhechaa(p);
            case "dathnews" -> news.dathnews(p);
            case "add_news" -> news.addNews(p);
            case "add_dathnews" -> news.addDathnews(p);
            case "del_dathnews" -> news.delDathnews(p);
            case "member_search" -> directory.memberSearch(p);
            case "get_profile" -> directory.getProfile(p);
            case "fav_add" -> directory.favAdd(p);
            case "member_search_new" -> directory.bioSearch(p);
            case "fevorite_action" -> directory.favoriteAction(p);
            case "member_add_new_api" -> directory.bioManage(p);
            case "upload_profile" -> directory.upload(p);
            case "members" -> home.members(p);
            case "member_add" -> home.memberAdd(p);
            case "member_update" -> home.memberUpdate(p);
            case "member_del" -> home.memberDel(p);
            case "user_update" -> home.userUpdate(p);
            case "update_pic" -> home.updatePic(p);
            case "fav_del" -> home.favDel(p);
            case "change_password" -> home.changePassword(p);
            default -> error("Unknown request");
        };
    }

    /** A PDF document the app opens by its URL (path and query), or null when it names none. */
    byte[] document(String path) {
        return path.startsWith("files/") ? sahitya.document(path) : directory.document(path);
    }

    /** Keeps an uploaded picture (Base64) and returns the file name it is served under. */
    String upload(String base64) {
        String name = "upload" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    byte[] uploaded(String name) {
        return uploads.get(name);
    }

    JsonObject getData() {
        JsonObject r = new JsonObject();
        for (String k : DATA_KEYS) {
            r.add(k, store.get(k));
        }
        JsonArray contacts = new JsonArray();
        for (JsonElement uid : store.list("contact_us")) {
            contacts.add(member(store.member(uid.getAsString())));
        }
        r.add("contact_us", contacts);
        r.add("ads", slides("ads"));
        r.add("ads_matrimony", slides("ads_matrimony"));
        for (String k : new String[]{"img_splash", "img_popup", "img_exit"}) {
            r.addProperty(k, image(store.text(k)));
        }
        return success(r);
    }

    JsonObject getInitial(Map<String, String> p) {
        JsonObject r = new JsonObject();
        String uid = p.getOrDefault("uid", "");
        if (!uid.isEmpty()) {
            // A member's sync: only a uid and code that are a member's uid and password get "user";
            // without it the app signs the member out.
            JsonObject m = store.member(uid);
            if (m != null && m.get("password").getAsString().equals(p.get("code"))) {
                home.sync(r, m, p);
            }
        }
        String hash = p.getOrDefault("hash", "");
        JsonObject notification = r.has("user") ? null : home.notification(hash);
        if (notification != null) {
            r.add("notification", notification);
        }
        if ("1".equals(p.get("clear"))) {
            store.clearRead(hash);
        }
        boolean old = Integer.parseInt(p.get("version_code")) < store.get("version_code").getAsInt();
        r.addProperty("update_available", old ? "1" : "0");
        r.addProperty("update_msg", store.text("update_msg"));
        r.addProperty("update_url", store.text("update_url"));
        r.add("unread", unread(hash));
        if (!store.text("alert").isEmpty()) {
            r.addProperty("alert", store.text("alert"));
        }
        return success(r);
    }

    JsonObject unread(String hash) {
        JsonObject u = new JsonObject();
        u.addProperty("news", "" + store.unread(hash, "news"));
        u.addProperty("deathnews", "" + store.unread(hash, "deathnews"));
        return u;
    }

    JsonObject member(JsonObject m) {
        JsonObject r = new JsonObject();
        for (String k : MEMBER_KEYS) {
            r.add(k, m.has(k) ? m.get(k) : INT_KEYS.contains(k) ? new JsonPrimitive(0) : new JsonPrimitive(""));
        }
        r.addProperty("profile_pic", image(r.get("profile_pic").getAsString()));
        return r;
    }

    JsonArray slides(String section) {
        JsonArray r = new JsonArray();
        for (JsonElement e : store.list(section)) {
            JsonObject s = e.getAsJsonObject();
            JsonObject slide = new JsonObject();
            slide.addProperty("slide_image", image(s.get("slide_image").getAsString()));
            slide.add("slide_url", s.get("slide_url"));
            r.add(slide);
        }
        return r;
    }

    String image(String file) {
        return base + "images/" + file;
    }

    static JsonObject success(JsonElement value) {
        JsonObject r = new JsonObject();
        r.add("success", value);
        return r;
    }

    static JsonObject error(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", message);
        return r;
    }
}
