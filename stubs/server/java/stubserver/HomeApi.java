package stubserver;

// Stand-in server endpoints for the member home: the member sync, own details, family, favourites, password.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class HomeApi {
    // what the member sync passes on from get_data; the ads only when the app asks with load_ads
    private static final String[] SYNC_KEYS = {"contact_us_location", "img_splash", "img_popup", "img_exit", "ad_status",
            "ads", "ads_matrimony"};
    // form fields stored under their own name
    private static final Set<String> FIELDS = Set.of("fname", "mname", "lname", "lname2", "gname", "city2", "mobile1",
            "mobile2", "email", "dob", "qualification", "profession", "office_address", "res_address", "res_city",
            "res_pincode", "native_city", "maternal_place", "res_district", "res_taluk", "relationship");

    private final Handlers h;
    // "hash:id" of each notification a device has been sent
    private final Set<String> notified = new HashSet<>();

    HomeApi(Handlers h) {
        this.h = h;
    }

    /** The signed-in member's part of get_initial. */
    void sync(JsonObject r, JsonObject m, Map<String, String> p) {
        r.add("user", h.account.user(m));
        r.add("favorites", favorites(m.get("uid").getAsString()));
        JsonObject data = h.getData().getAsJsonObject("success");
        for (String k : SYNC_KEYS) {
            if (!k.startsWith("ads") || "1".equals(p.get("load_ads"))) {
                r.add(k, data.get(k));
            }
        }
    }

    /** The first notification the device has not been sent yet, or null. */
    JsonObject notification(String hash) {
        for (JsonElement e : h.store.list("notifications")) {
            if (notified.add(hash + ":" + e.getAsJsonObject().get("id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The family of a member: the head and the members whose sub_uid is the head's uid. */
    JsonObject members(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        if (m == null) {
            return Handlers.error("Member not found.");
        }
        String head = text(m, "sub_uid").isEmpty() ? m.get("uid").getAsString() : text(m, "sub_uid");
        JsonArray r = new JsonArray();
        for (JsonElement e : h.store.list("members")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(head) || text(o, "sub_uid").equals(head)) {
                r.add(h.member(o));
            }
        }
        return Handlers.success(r);
    }

    JsonObject memberAdd(Map<String, String> p) {
        JsonObject parent = byRegNo(p.get("parent_reg_no"));
        if (parent == null) {
            return Handlers.error("Member not found.");
        }
        JsonObject m = h.account.newMember(1, 0);
        m.addProperty("sub_uid", parent.get("uid").getAsString());
        m.add("parent_reg_no", parent.get("reg_no"));
        save(m, p);
        return Handlers.success(new JsonPrimitive("Family member added."));
    }

    JsonObject memberUpdate(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        JsonObject parent = byRegNo(p.get("parent_reg_no"));
        if (m == null || parent == null || !(m == parent || text(m, "sub_uid").equals(parent.get("uid").getAsString()))) {
            return Handlers.error("Member not found.");
        }
        save(m, p);
        return Handlers.success(new JsonPrimitive("Member details saved."));
    }

    JsonObject memberDel(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        if (m == null || !text(m, "sub_uid").equals(p.get("parent_uid"))) {
            return Handlers.error("This member can't be deleted.");
        }
        h.store.list("members").remove(m);
        return Handlers.success(new JsonPrimitive("Member deleted."));
    }

    JsonObject userUpdate(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        if (m == null) {
            return Handlers.error("Member not found.");
        }
        save(m, p);
        return Handlers.success(h.account.user(m));
    }

    /** A new photo for a member: success {user, path}, path being the photo's URL. */
    JsonObject updatePic(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        if (m == null || p.getOrDefault("pic", "").isEmpty()) {
            return Handlers.error("Member not found.");
        }
        m.addProperty("profile_pic", h.upload(p.get("pic")));
        JsonObject r = new JsonObject();
        r.add("user", h.account.user(m));
        r.add("path", r.getAsJsonObject("user").get("profile_pic"));
        return Handlers.success(r);
    }

    JsonObject favDel(Map<String, String> p) {
        JsonArray favs = h.store.get("favorites").getAsJsonObject().getAsJsonArray(p.get("uid"));
        if (favs == null || !favs.remove(new JsonPrimitive(Integer.valueOf(p.get("fav_uid"))))) {
            return Handlers.error("This member is not in your favourites.");
        }
        JsonObject r = Handlers.success(new JsonPrimitive("Removed from favourites."));
        r.add("rows", favorites(p.get("uid")));
        return r;
    }

    JsonObject changePassword(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        if (m == null || p.getOrDefault("new", "").isEmpty()) {
            return Handlers.error("Please enter new password");
        }
        m.addProperty("password", p.get("new"));
        return Handlers.success(h.account.user(m));
    }

    /** The member objects of a member's favourites (section "favorites": uid -> [uids]). */
    JsonArray favorites(String uid) {
        JsonArray r = new JsonArray();
        JsonArray favs = h.store.get("favorites").getAsJsonObject().getAsJsonArray(uid);
        for (JsonElement e : favs == null ? new JsonArray() : favs) {
            JsonObject m = h.store.member(e.getAsString());
            if (m != null) {
                r.add(h.member(m));
            }
        }
        return r;
    }

    private void save(JsonObject m, Map<String, String> p) {
        p.forEach((k, v) -> {
            switch (k) {
                case "gender", "marital_status" -> m.addProperty(k, Integer.parseInt(v));
                // the app URL-encodes it before the form encoding
                case "blood_group" -> m.addProperty(k, URLDecoder.decode(v, StandardCharsets.UTF_8));
                case "qualificationdetail", "professiondetail" -> m.addProperty(k + "s", v);
                case "profile_pic" -> m.addProperty(k, h.upload(v));
                default -> {
                    if (FIELDS.contains(k)) {
                        m.addProperty(k, v);
                    }
                }
            }
        });
    }

    private JsonObject byRegNo(String regNo) {
        for (JsonElement e : h.store.list("members")) {
            if (e.getAsJsonObject().get("reg_no").getAsString().equals(regNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
