package stubserver;

// Stand-in server endpoints for the gallery albums, the teams (sangathan) with their members, and
// the member quick search.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.TreeSet;

class GroupsApi {
    private final Handlers h;

    GroupsApi(Handlers h) {
        this.h = h;
    }

    private boolean may(String uid, String right, JsonObject owned) {
        JsonObject m = h.store.member(uid);
        return m != null && (m.has(right) && m.get(right).getAsString().equals("1")
                || owned != null && owned.get("creator_uid").getAsString().equals(uid));
    }

    private static JsonObject find(JsonArray list, String key, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject gallery(Map<String, String> p) {
        JsonArray r = new JsonArray();
        for (JsonElement e : h.store.list("gallery")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("gal_cover", h.image(a.get("gal_cover").getAsString()));
            JsonArray items = new JsonArray();
            for (JsonElement file : a.getAsJsonArray("items")) {
                JsonObject item = new JsonObject();
                item.addProperty("item_type", 0);
                item.addProperty("item_path", h.image(file.getAsString()));
                items.add(item);
            }
            a.add("items", items);
            r.add(a);
        }
        return Handlers.success(r);
    }

    JsonObject manageGallery(Map<String, String> p) {
        return may(p.get("uid"), "add_gallery", null) ? gallery(p) : Handlers.error("You can't manage the gallery.");
    }

    /** Adds an album (no gal_id) or edits one; an empty gal_cover keeps the old cover. */
    JsonObject saveAlbum(Map<String, String> p) {
        JsonArray albums = h.store.list("gallery");
        JsonObject a = p.containsKey("gal_id") ? find(albums, "gal_id", p.get("gal_id")) : new JsonObject();
        if (!may(p.get("uid"), "add_gallery", null) || a == null) {
            return Handlers.error("You can't change this album.");
        }
        if (p.getOrDefault("gal_name", "").isBlank() || !a.has("gal_cover") && p.getOrDefault("gal_cover", "").isBlank()) {
            return Handlers.error("Please give the album a title and a cover photo.");
        }
        if (!a.has("gal_id")) {
            a.addProperty("gal_id", Store.nextId(albums, "gal_id"));
            a.add("items", new JsonArray());
            albums.add(a);
        }
        a.addProperty("gal_name", p.get("gal_name"));
        a.addProperty("gal_description", p.getOrDefault("gal_description", ""));
        a.addProperty("gal_datetime", p.getOrDefault("date", ""));
        if (!p.getOrDefault("gal_cover", "").isBlank()) {
            a.addProperty("gal_cover", h.upload(p.get("gal_cover")));
        }
        JsonObject r = Handlers.success(new JsonPrimitive("Album saved."));
        r.add("gal_id", a.get("gal_id"));
        return r;
    }

    JsonObject removeAlbum(Map<String, String> p) {
        JsonObject a = find(h.store.list("gallery"), "gal_id", p.getOrDefault("gal_id", ""));
        if (!may(p.get("uid"), "add_gallery", null) || a == null) {
            return Handlers.error("You can't remove this album.");
        }
        h.store.list("gallery").remove(a);
        return Handlers.success(new JsonPrimitive("Album removed."));
    }

    JsonObject getTeam(Map<String, String> p) {
        TreeSet<String> years = new TreeSet<>();
        JsonObject data = new JsonObject();
        for (JsonElement e : h.store.list("teams")) {
            JsonObject t = e.getAsJsonObject();
            String year = t.get("year").getAsString();
            if (years.add(year)) {
                data.add(year, new JsonArray());
            }
            JsonObject row = t.deepCopy();
            row.addProperty("image", h.image(t.get("image").getAsString()));
            row.add("members", members(t));
            data.getAsJsonArray(year).add(row);
        }
        JsonArray y = new JsonArray();
        years.forEach(y::add);
        JsonObject r = new JsonObject();
        r.add("years", y);
        r.add("data", data);
        return Handlers.success(r);
    }

    /** The team's member rows; a member linked to the directory (uid) shows the directory's details. */
    private JsonArray members(JsonObject team) {
        JsonArray r = new JsonArray();
        for (JsonElement e : team.getAsJsonArray("members")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject m = h.store.member(row.get("uid").getAsString());
            if (m != null) {
                for (String k : new String[]{"fname", "mname", "lname"}) {
                    row.add(k, m.get(k));
                }
                row.add("city", m.get("native_city"));
                row.add("mobile", m.get("mobile1"));
                row.add("full_data", h.member(m));
            }
            row.addProperty("profile_pic", h.image(m != null ? m.get("profile_pic").getAsString() : "default.png"));
            r.add(row);
        }
        return r;
    }

    JsonObject teamAdd(Map<String, String> p) {
        return may(p.get("uid"), "add_sangathan", null) ? saveTeam(p, new JsonObject()) : Handlers.error("You can't add a Sangathan.");
    }

    JsonObject teamCms(Map<String, String> p) {
        JsonObject t = find(h.store.list("teams"), "id", p.getOrDefault("team_id", ""));
        if (t == null || !may(p.get("uid"), "add_sangathan", t)) {
            return Handlers.error("You can't change this Sangathan.");
        }
        if ("delete".equals(p.get("action"))) {
            h.store.list("teams").remove(t);
            return Handlers.success(new JsonPrimitive("Sangathan removed."));
        }
        return saveTeam(p, t);
    }

    private JsonObject saveTeam(Map<String, String> p, JsonObject t) {
        JsonArray teams = h.store.list("teams");
        for (String k : new String[]{"team_name", "mobile", "city"}) {
            if (p.getOrDefault(k, "").isBlank()) {
                return Handlers.error("Please enter the name, contact number and city.");
            }
        }
        if (!t.has("id")) {
            t.addProperty("id", Store.nextId(teams, "id"));
            // a new team belongs to the latest year
            t.add("year", teams.asList().stream().map(e -> e.getAsJsonObject().get("year")).max((a, b) -> a.getAsString().compareTo(b.getAsString())).get());
            t.addProperty("order", Store.nextId(teams, "order"));
            t.addProperty("creator_uid", Integer.parseInt(p.get("uid")));
            t.addProperty("image", "default.png");
            t.add("members", new JsonArray());
            teams.add(t);
        }
        for (String k : new String[]{"team_name", "mobile", "city", "email"}) {
            t.addProperty(k, p.getOrDefault(k, ""));
        }
        if (!p.getOrDefault("img", "").isBlank()) {
            t.addProperty("image", h.upload(p.get("img")));
        }
        return Handlers.success(new JsonPrimitive("Sangathan saved."));
    }

    /** Adds, edits or deletes a team member; add and edit reply with the team's members. */
    JsonObject teamMemberCms(Map<String, String> p) {
        JsonObject t = find(h.store.list("teams"), "id", p.getOrDefault("group_id", ""));
        if (t == null || !may(p.get("my_uid"), "add_sangathan", t)) {
            return Handlers.error("You can't change this Sangathan.");
        }
        JsonArray list = t.getAsJsonArray("members");
        String action = p.getOrDefault("action", "");
        JsonObject row = action.equals("add") ? new JsonObject() : find(list, "id", p.getOrDefault("member_id", ""));
        if (row == null) {
            return Handlers.error("Member not found.");
        }
        if (action.equals("delete")) {
            list.remove(row);
            return Handlers.success(new JsonPrimitive("Member removed."));
        }
        String uid = p.getOrDefault("uid", "");
        if (h.store.member(uid) != null) {
            row.addProperty("uid", Integer.parseInt(uid));
        } else if (!row.has("uid")) {
            return Handlers.error("Please select a member.");
        }
        row.addProperty("designation", p.getOrDefault("designation", ""));
        if (!row.has("id")) {
            row.addProperty("id", Store.nextId(list, "id"));
            list.add(row);
        }
        JsonObject r = Handlers.success(new JsonPrimitive("Member saved."));
        r.add("members", members(t));
        return r;
    }

    /** Members whose name, registration number, mobile or native city hold every word searched. */
    JsonObject quickSearch(Map<String, String> p) {
        JsonArray r = new JsonArray();
        String[] words = p.getOrDefault("search", "").toLowerCase().trim().split("\\s+");
        for (JsonElement e : h.store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            String text = "";
            for (String k : new String[]{"fname", "mname", "lname", "reg_no", "mobile1", "native_city"}) {
                text += " " + (m.has(k) ? m.get(k).getAsString().toLowerCase() : "");
            }
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                r.add(h.member(m));
            }
        }
        if (r.isEmpty()) {
            return Handlers.error("No member found");
        }
        JsonObject s = new JsonObject();
        s.add("members", r);
        return Handlers.success(s);
    }
}
