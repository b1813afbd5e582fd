package stubserver;

// Stand-in server endpoints for news, greetings and death notes: paged lists, adding and deleting.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class NewsApi {
    private static final int PAGE = 10;

    private final Handlers h;

    NewsApi(Handlers h) {
        this.h = h;
    }

    /** All news, or one category's; the items sent count as read by the device's unique_id. */
    JsonObject news(Map<String, String> p) {
        return page(p, "news", "news_id", p.get("category"), "photo1", "photo2");
    }

    JsonObject shubhechaa(Map<String, String> p) {
        return page(p, "shubhechaa", "news_id", null, "photo1", "photo2");
    }

    JsonObject dathnews(Map<String, String> p) {
        return page(p, "deathnews", "id", null, "img");
    }

    /** Newest first from "offset" on; the reply's offset is where the next page starts. */
    private JsonObject page(Map<String, String> p, String section, String idKey, String category, String... pictures) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : h.store.list(section)) {
            if (category == null || category.equals(e.getAsJsonObject().get("category").getAsString())) {
                items.add(e.getAsJsonObject());
            }
        }
        items.sort(Comparator.comparingInt(n -> -n.get(idKey).getAsInt()));
        String offset = p.getOrDefault("offset", "");
        int from = Math.min(offset.isEmpty() ? 0 : Integer.parseInt(offset), items.size());
        int to = Math.min(from + PAGE, items.size());
        String hash = p.getOrDefault("unique_id", "");
        JsonArray rows = new JsonArray();
        for (JsonObject item : items.subList(from, to)) {
            JsonObject row = item.deepCopy();
            for (String k : pictures) {
                String file = item.get(k).getAsString();
                row.addProperty(k, file.isEmpty() ? "" : h.image(file));
            }
            rows.add(row);
            h.store.markRead(hash, section, item.get(idKey).getAsInt());
        }
        JsonObject reply = Handlers.success(rows);
        reply.addProperty("offset", "" + to);
        reply.add("unread", h.unread(hash));
        return reply;
    }

    /** A member with the add_news right adds a news item, or with category "subhechha" a greeting. */
    JsonObject addNews(Map<String, String> p) {
        JsonObject m = h.store.member(p.getOrDefault("uid", ""));
        if (m == null || !m.has("add_news") || !m.get("add_news").getAsString().equals("1")) {
            return Handlers.error("You can not add news.");
        }
        if (blank(p, "news_title", "news_description")) {
            return Handlers.error("Please enter title and description.");
        }
        boolean greeting = "subhechha".equals(p.get("category"));
        JsonArray list = h.store.list(greeting ? "shubhechaa" : "news");
        JsonObject n = new JsonObject();
        n.addProperty("news_id", Store.nextId(list, "news_id"));
        for (String k : new String[]{"news_title", "news_description", "city"}) {
            n.addProperty(k, p.getOrDefault(k, "").trim());
        }
        n.addProperty("news_datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        n.addProperty("news_pic", "");
        n.addProperty("photo1", picture(p, "news-default.png"));
        n.addProperty("photo2", "");
        n.addProperty("video_url", "");
        n.addProperty("category", greeting ? "subhechha" : "general");
        n.addProperty("cnt_cmt", 0);
        n.addProperty("cnt_likes", 0);
        n.addProperty("status", 1);
        list.add(n);
        return Handlers.success(new JsonPrimitive(greeting ? "Greeting added." : "News added."));
    }

    /** The app sends the date as d-M-yyyy; it is kept, and listed, as yyyy-MM-dd. */
    JsonObject addDathnews(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        if (h.store.member(uid) == null) {
            return Handlers.error("Please login.");
        }
        if (blank(p, "name", "city", "native_place", "contact_name", "contact_mobile", "death_date")) {
            return Handlers.error("Please fill in all the details.");
        }
        JsonArray list = h.store.list("deathnews");
        JsonObject d = new JsonObject();
        d.addProperty("id", Store.nextId(list, "id"));
        d.addProperty("uid", Integer.parseInt(uid));
        for (String k : new String[]{"name", "age", "city", "native_place", "contact_name", "contact_mobile", "message"}) {
            d.addProperty(k, p.getOrDefault(k, "").trim());
        }
        d.addProperty("death_date", LocalDate.parse(p.get("death_date"), DateTimeFormatter.ofPattern("d-M-yyyy")).toString());
        d.addProperty("img", picture(p, "default.png"));
        list.add(d);
        return Handlers.success(new JsonPrimitive("Death note added."));
    }

    /** Only the member who added a death note may delete it. */
    JsonObject delDathnews(Map<String, String> p) {
        JsonArray list = h.store.list("deathnews");
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("id").getAsString().equals(p.get("death_id"))) {
                if (!d.get("uid").getAsString().equals(p.get("uid"))) {
                    return Handlers.error("You can not delete this death note.");
                }
                list.remove(e);
                return Handlers.success(new JsonPrimitive("Death note deleted."));
            }
        }
        return Handlers.error("Death note not found.");
    }

    private static boolean blank(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.getOrDefault(k, "").trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }


    /** The uploaded "img" (Base64) stored as a picture, or the placeholder when none came. */
    private String picture(Map<String, String> p, String none) {
        String img = p.getOrDefault("img", "");
        return img.isEmpty() ? none : h.upload(img);
    }
}
