package stubserver;

// Stand-in server endpoints for the Sahitya and contact screens: lists with pictures, their PDFs,
// the Lavajam booking and feedback.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SahityaApi {
    private static final String[] FILE_SECTIONS = {"downloads", "brahaman"};

    private final Handlers h;

    SahityaApi(Handlers h) {
        this.h = h;
    }

    /** A seed section's rows with the picture's URL and, for a file, its PDF's URL. */
    JsonObject list(String section) {
        JsonArray r = new JsonArray();
        for (JsonElement e : h.store.list(section)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("photo", h.image(row.get("photo").getAsString()));
            if (row.has("file")) {
                row.addProperty("pdf", h.image(row.remove("file").getAsString()).replace("/images/", "/files/"));
                row.remove("lines");
            }
            r.add(row);
        }
        return Handlers.success(r);
    }

    JsonObject santo(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        return Set.of("santo", "subhechha").contains(type) ? list(type) : Handlers.error("Unknown list.");
    }

    /** files/NAME: the PDF of a listed file, else null. */
    byte[] document(String path) {
        for (String section : FILE_SECTIONS) {
            for (JsonElement e : h.store.list(section)) {
                JsonObject f = e.getAsJsonObject();
                if (path.equals("files/" + f.get("file").getAsString())) {
                    List<String> lines = new ArrayList<>();
                    f.getAsJsonArray("lines").forEach(l -> lines.add(l.getAsString()));
                    return Pdf.of(f.get("name").getAsString(), lines);
                }
            }
        }
        return null;
    }

    /** action "save" keeps the member's booking with its photo; otherwise the form, prefilled. */
    JsonObject lavajam(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        if (m == null) {
            return Handlers.error("Please sign in to book Lavajam.");
        }
        JsonObject page = h.store.get("lavajam").getAsJsonObject();
        JsonObject bookings = page.getAsJsonObject("bookings");
        String uid = m.get("uid").getAsString();
        if ("save".equals(p.get("action"))) {
            JsonObject b = new JsonObject();
            for (String k : new String[]{"name", "address", "city", "mobile", "opt"}) {
                b.addProperty(k, p.getOrDefault(k, ""));
            }
            b.addProperty("photo", h.image(h.upload(p.getOrDefault("photo", ""))));
            bookings.add(uid, b);
            return Handlers.success(new JsonPrimitive("Your Lavajam booking is received."));
        }
        JsonObject rec = bookings.getAsJsonObject(uid);
        if (rec == null) {
            JsonObject u = h.member(m);
            rec = new JsonObject();
            rec.add("photo", u.get("profile_pic"));
            rec.addProperty("name", u.get("fname").getAsString() + " " + u.get("lname").getAsString());
            rec.add("address", u.get("res_address"));
            rec.add("city", u.get("res_city"));
            rec.add("mobile", u.get("mobile1"));
            rec.addProperty("opt", "");
        }
        JsonObject r = new JsonObject();
        r.add("header", page.get("header"));
        r.add("footer", page.get("footer"));
        r.add("rec", rec);
        return Handlers.success(r);
    }

    JsonObject feedback(Map<String, String> p) {
        if (p.getOrDefault("feed_description", "").isBlank()) {
            return Handlers.error("Please enter description.");
        }
        JsonObject f = new JsonObject();
        p.forEach(f::addProperty);
        h.store.list("feedback").add(f);
        return Handlers.success(new JsonPrimitive("Thank you for your feedback."));
    }
}
