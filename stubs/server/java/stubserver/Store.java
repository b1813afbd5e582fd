package stubserver;

// Stand-in server data: the seed's sections, kept in memory, and what each device has been sent.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class Store {
    // The id key of each kind of item a device can have read; the kind is also its seed section.
    private static final Map<String, String> ID_KEYS = Map.of("news", "news_id", "deathnews", "id");

    private final JsonObject data;
    // hash -> kind -> ids sent to that device
    private final Map<String, Map<String, Set<Integer>>> sent = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load(Path seed) {
        try {
            return new Store(JsonParser.parseString(Files.readString(seed)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JsonElement get(String key) {
        return data.get(key);
    }

    JsonArray list(String section) {
        return data.getAsJsonArray(section);
    }

    String text(String key) {
        return data.get(key).getAsString();
    }

    /** One more than the highest value of the key in the list (1 for an empty list). */
    static int nextId(JsonArray list, String key) {
        int id = 0;
        for (JsonElement e : list) {
            id = Math.max(id, e.getAsJsonObject().get(key).getAsInt());
        }
        return id + 1;
    }

    JsonObject member(String uid) {
        for (JsonElement m : list("members")) {
            if (m.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized void markRead(String hash, String kind, int id) {
        sent.computeIfAbsent(hash, h -> new HashMap<>()).computeIfAbsent(kind, k -> new HashSet<>()).add(id);
    }

    synchronized void clearRead(String hash) {
        sent.remove(hash);
    }

    synchronized int unread(String hash, String kind) {
        Set<Integer> read = sent.getOrDefault(hash, Map.of()).getOrDefault(kind, Set.of());
        int n = 0;
        for (JsonElement item : list(kind)) {
            if (!read.contains(item.getAsJsonObject().get(ID_KEYS.get(kind)).getAsInt())) {
                n++;
            }
        }
        return n;
    }
}
