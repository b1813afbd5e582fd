/*
 * Answers each directory request by reading and changing the lists and sections of the shared
 * store reached through h, and wraps each result with Handlers.success or Handlers.error. Member
 * search keeps only members with status 1 and runs every filter through is and ageIn, where an
 * empty, All or -1 value lets every record pass; it then sorts the matches and cuts one page. Bio
 * data search does the same filtering without sorting, unless it asks for the caller's own bio
 * data, which skips the filters. Pages default to offset 0 and 20 rows. Favourite lists are kept
 * per uid in the favorites and biodata_favorites sections, and ids creates a missing list on first
 * use, so even a read can add an empty entry. document tries the request path against the download
 * patterns in turn and builds a PDF with Pdf.of, giving null when no pattern matches.
 */
package stubserver;

// Stand-in server endpoints for the directory: member searches, profiles, favourites, bio data and their PDFs.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DirectoryApi {
    // order_by labels of the search and download screens -> member key; keys stand for themselves
    private static final Map<String, String> ORDER = Map.of("Reg. No.", "reg_no", "Surname wise", "lname",
            "અટક મુજબ", "lname", "Name wise", "fname", "અભ્યાસ મુજબ", "qualification", "શહેર મુજબ", "res_city",
            "Office Landmark wise", "office_landmark", "Residence Landmark wise", "res_landmark",
            "Native Place wise", "native_city");
    private static final Map<String, String> TITLES = Map.of("list", "Members List", "profile", "Members Profile",
            "postal", "Postal Address");
    // the directory screens' download paths -> list type
    private static final Map<String, String> PRINTS = Map.of("print-member-list.php", "list", "profile", "profile",
            "print-member-address.php", "postal");
    private static final String[] BIO_KEYS = {"name", "dob", "dob_time", "dob_place", "gender", "marital_status", "city",
            "qualification_type", "qualification", "occupation_type", "occupation", "monthly_income", "origin",
            "handicapped", "requirements", "height", "weight", "address", "family_address", "father_name",
            "father_occupation", "native", "mother_name", "mother_occupation", "family_details", "maternal_details",
            "mobile", "mobile_wa", "posted_by"};
    private static final Set<String> BIO_INTS = Set.of("gender", "marital_status", "handicapped");
    private static final DateTimeFormatter MEMBER_DOB = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter FORM_DOB = DateTimeFormatter.ofPattern("d-M-yyyy");

    private final Handlers h;

    DirectoryApi(Handlers h) {
        this.h = h;
    }

    JsonObject memberSearch(Map<String, String> p) {
        String name = p.getOrDefault("fname", "").trim().toLowerCase();
        String address = p.getOrDefault("pincode", "").trim().toLowerCase();
        String scope = p.getOrDefault("search", "a");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : h.store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("status").getAsInt() == 1 && (scope.equals("a") || scope.equals("m") == isMain(m))
                    && (text(m, "fname") + " " + text(m, "mname") + " " + text(m, "lname")).toLowerCase().contains(name)
                    && (text(m, "res_pincode") + " " + text(m, "res_address")).toLowerCase().contains(address)
                    && is(m, p, "lname", "lname") && is(m, p, "blood_group", "blood_group")
                    && is(m, p, "qualification", "qualification") && is(m, p, "city", "res_city")
                    && is(m, p, "native_city", "native_city") && is(m, p, "res_landmark", "res_landmark")
                    && is(m, p, "gender", "gender") && is(m, p, "marital_status", "marital_status")
                    && ageIn(date(m, MEMBER_DOB), p)) {
                found.add(m);
            }
        }
        if (found.isEmpty()) {
            return Handlers.error("No member found");
        }
        sort(found, p.getOrDefault("order_by", "reg_no"));
        JsonArray members = new JsonArray();
        for (JsonObject m : page(found, p)) {
            members.add(profile(m));
        }
        JsonObject r = new JsonObject();
        r.add("members", members);
        r.addProperty("total", found.size());
        return Handlers.success(r);
    }

    JsonObject getProfile(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        return m == null ? Handlers.error("Member not found") : Handlers.success(profile(m));
    }

    JsonObject favAdd(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        JsonObject fav = h.store.member(p.getOrDefault("fav_uid", ""));
        if (h.store.member(uid) == null || fav == null) {
            return Handlers.error("Member not found");
        }
        JsonArray uids = ids("favorites", uid);
        if (!uids.contains(fav.get("uid"))) {
            uids.add(fav.get("uid"));
        }
        JsonObject r = Handlers.success(new JsonPrimitive("Added to favourites."));
        r.add("rows", h.home.favorites(uid));
        return r;
    }

    JsonObject bioSearch(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        boolean mine = "my_biodata".equals(p.get("action"));
        if (mine && h.store.member(uid) == null) {
            return Handlers.error("Please sign in.");
        }
        boolean favourites = "1".equals(p.get("is_favorite"));
        // the matrimony search URL-encodes the surname itself before the form encoding
        p.computeIfPresent("lname", (k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
        String surname = p.getOrDefault("lname", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : h.store.list("biodata")) {
            JsonObject b = e.getAsJsonObject();
            if (mine ? text(b, "uid").equals(uid) : (!favourites || ids("biodata_favorites", uid).contains(b.get("id")))
                    && text(b, "name").toLowerCase().contains(surname) && is(b, p, "qualification", "qualification_type")
                    && is(b, p, "city", "city") && is(b, p, "gender", "gender")
                    && is(b, p, "marital_status", "marital_status") && ageIn(date(b, DateTimeFormatter.ISO_LOCAL_DATE), p)) {
                found.add(b);
            }
        }
        JsonObject r = Handlers.success(bioRows(page(found, p), uid));
        // the offset to ask for next
        r.addProperty("offset", number(p.get("offset"), 0) + number(p.get("page_size"), 20));
        return r;
    }

    JsonObject favoriteAction(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        if (h.store.member(uid) == null) {
            return Handlers.error("Please sign in.");
        }
        JsonArray favourites = ids("biodata_favorites", uid);
        if ("fav_get".equals(p.get("action"))) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : h.store.list("biodata")) {
                if (favourites.contains(e.getAsJsonObject().get("id"))) {
                    found.add(e.getAsJsonObject());
                }
            }
            // one page from the offset sent, like the search
            JsonObject r = Handlers.success(bioRows(page(found, p), uid));
            r.addProperty("offset", found.size());
            return r;
        }
        JsonObject b = bio(p.get("id"));
        if (b == null) {
            return Handlers.error("Bio data not found.");
        }
        if ("fav_del".equals(p.get("action"))) {
            favourites.remove(b.get("id"));
            return Handlers.success(new JsonPrimitive("Removed from favourites."));
        }
        if (!favourites.contains(b.get("id"))) {
            favourites.add(b.get("id"));
        }
        return Handlers.success(new JsonPrimitive("Added to favourites."));
    }

    /** Adds, updates, deletes or downloads one bio data (action add, update, delete or download). */
    JsonObject bioManage(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        if (h.store.member(uid) == null) {
            return Handlers.error("Please sign in.");
        }
        JsonArray list = h.store.list("biodata");
        String action = p.getOrDefault("action", "");
        if (action.equals("add")) {
            JsonObject b = new JsonObject();
            b.addProperty("id", Store.nextId(list, "id"));
            b.addProperty("uid", Integer.parseInt(uid));
            fill(b, p);
            list.add(b);
            return Handlers.success(new JsonPrimitive("Bio data saved."));
        }
        JsonObject b = bio(p.get("id"));
        if (b == null || !action.equals("download") && !text(b, "uid").equals(uid)) {
            return Handlers.error("Bio data not found.");
        }
        switch (action) {
            case "update":
                fill(b, p);
                return Handlers.success(new JsonPrimitive("Bio data updated."));
            case "delete":
                list.remove(b);
                return Handlers.success(new JsonPrimitive("Bio data deleted."));
            case "download":
                return Handlers.success(new JsonPrimitive(h.image("").replaceFirst("images/$", "biodata/") + text(b, "id") + ".pdf"));
            default:
                return Handlers.error("Unknown request");
        }
    }

    JsonObject upload(Map<String, String> p) {
        if (h.store.member(p.getOrDefault("uid", "")) == null) {
            return Handlers.error("Please sign in.");
        }
        if (p.getOrDefault("pic", "").isEmpty()) {
            return Handlers.error("Please choose a photo.");
        }
        String name = h.upload(p.get("pic"));
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty("path", h.image(name));
        return Handlers.success(r);
    }

    /** The member lists, a member's profile or a bio data as PDF. */
    byte[] document(String path) {
        Matcher all = Pattern.compile("download_all/type-(\\w+)-order-(\\w+)\\.pdf").matcher(path);
        String[] print = path.split("\\?order_by=");
        if (all.matches() || PRINTS.containsKey(print[0])) {
            String type = all.matches() ? all.group(1) : PRINTS.get(print[0]);
            List<JsonObject> mains = new ArrayList<>();
            for (JsonElement e : h.store.list("members")) {
                if (e.getAsJsonObject().get("status").getAsInt() == 1 && isMain(e.getAsJsonObject())) {
                    mains.add(e.getAsJsonObject());
                }
            }
            sort(mains, all.matches() ? all.group(2) : print.length > 1 ? print[1] : "reg_no");
            List<String> lines = new ArrayList<>();
            for (JsonObject m : mains) {
                lines.addAll(lines(type, m));
            }
            return Pdf.of(TITLES.getOrDefault(type, type), lines);
        }
        Matcher profile = Pattern.compile("download_profile/.*_(\\d+)\\.pdf").matcher(path);
        JsonObject m = profile.matches() ? h.store.member(profile.group(1)) : null;
        if (m != null) {
            List<String> lines = new ArrayList<>(lines("profile", m));
            for (JsonElement f : family(m)) {
                lines.addAll(lines("profile", f.getAsJsonObject()));
            }
            return Pdf.of(text(m, "fname") + " " + text(m, "lname"), lines);
        }
        Matcher bio = Pattern.compile("biodata/(\\d+)\\.pdf").matcher(path);
        JsonObject b = bio.matches() ? bio(bio.group(1)) : null;
        if (b != null) {
            List<String> lines = new ArrayList<>();
            for (String k : BIO_KEYS) {
                lines.add(k + ": " + text(b, k));
            }
            return Pdf.of(text(b, "name"), lines);
        }
        return null;
    }

    private static List<String> lines(String type, JsonObject m) {
        String name = text(m, "lname") + " " + text(m, "fname") + " " + text(m, "mname");
        String address = text(m, "res_address") + ", " + text(m, "res_city") + " " + text(m, "res_pincode");
        return switch (type) {
            case "list" -> List.of(text(m, "reg_no") + "  " + name + "  (" + text(m, "native_city") + ")  " + text(m, "mobile1"));
            case "postal" -> List.of(name, address, "");
            default -> List.of(text(m, "reg_no") + "  " + name, "Mobile: " + text(m, "mobile1") + "  Email: " + text(m, "email"),
                    "Address: " + address, "Native place: " + text(m, "native_city"), "");
        };
    }

    /** A member with the rest of the family under "members". */
    private JsonObject profile(JsonObject m) {
        JsonObject r = h.member(m);
        r.add("members", family(m));
        return r;
    }

    private JsonArray family(JsonObject m) {
        String head = isMain(m) ? text(m, "uid") : text(m, "sub_uid");
        JsonArray r = new JsonArray();
        for (JsonElement e : h.store.list("members")) {
            JsonObject f = e.getAsJsonObject();
            if (f != m && (text(f, "uid").equals(head) || text(f, "sub_uid").equals(head))) {
                r.add(h.member(f));
            }
        }
        return r;
    }

    private JsonArray bioRows(List<JsonObject> found, String uid) {
        JsonArray favourites = ids("biodata_favorites", uid);
        JsonArray rows = new JsonArray();
        for (JsonObject b : found) {
            JsonObject r = b.deepCopy();
            JsonArray photos = new JsonArray();
            for (JsonElement name : b.getAsJsonArray("photos")) {
                photos.add(h.image(name.getAsString()));
            }
            r.add("photos", photos);
            r.addProperty("is_fav", favourites.contains(b.get("id")) ? 1 : 0);
            rows.add(r);
        }
        return rows;
    }

    private void fill(JsonObject b, Map<String, String> p) {
        for (String k : BIO_KEYS) {
            String v = p.getOrDefault(k, "").trim();
            if (BIO_INTS.contains(k)) {
                b.addProperty(k, number(v, 0));
            } else {
                b.addProperty(k, k.equals("dob") && !v.isEmpty() ? LocalDate.parse(v, FORM_DOB).toString() : v);
            }
        }
        JsonArray photos = new JsonArray();
        for (int i = 0; p.containsKey("photos[" + i + "]"); i++) {
            photos.add(p.get("photos[" + i + "]"));
        }
        b.add("photos", photos);
    }

    private JsonObject bio(String id) {
        for (JsonElement e : h.store.list("biodata")) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member's list in a section of uid -> ids, made when missing. */
    private JsonArray ids(String section, String uid) {
        JsonObject all = h.store.get(section).getAsJsonObject();
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
        int from = Math.min(rows.size(), number(p.get("offset"), 0));
        return rows.subList(from, Math.min(rows.size(), from + number(p.get("page_size"), 20)));
    }

    private static void sort(List<JsonObject> rows, String order) {
        String key = ORDER.getOrDefault(order, order);
        rows.sort(Comparator.comparing(m -> text(m, key).toLowerCase()));
    }

    // a filter left at "all" (empty, All or -1) passes everything
    private static boolean is(JsonObject o, Map<String, String> p, String param, String key) {
        String v = p.getOrDefault(param, "");
        return v.isEmpty() || v.equals("All") || v.equals("-1") || v.equalsIgnoreCase(text(o, key));
    }

    private static boolean ageIn(LocalDate dob, Map<String, String> p) {
        int from = number(p.get("age_from"), -1);
        int to = number(p.get("age_to"), -1);
        if (from < 0 && to < 0) {
            return true;
        }
        int age = dob == null ? -1 : Period.between(dob, LocalDate.now()).getYears();
        return age >= 0 && age >= from && (to < 0 || age <= to);
    }

    private static LocalDate date(JsonObject o, DateTimeFormatter format) {
        try {
            return LocalDate.parse(text(o, "dob"), format);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isMain(JsonObject m) {
        return m.get("is_main").getAsInt() == 1;
    }

    private static int number(String s, int otherwise) {
        return s != null && s.matches("\\d+") ? Integer.parseInt(s) : otherwise;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
