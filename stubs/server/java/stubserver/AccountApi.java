package stubserver;

// Stand-in server endpoints for accounts: sign-in and registration.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class AccountApi {
    // what a member may do, sent with the signed-in member's own object
    private static final String[] RIGHTS = {"add_sangathan", "add_news", "add_gallery", "is_complete", "fill_family"};

    private final Handlers h;

    AccountApi(Handlers h) {
        this.h = h;
    }

    /** The signed-in member's own object: the public keys plus password and rights. */
    JsonObject user(JsonObject m) {
        JsonObject user = h.member(m);
        user.add("password", m.get("password"));
        for (String k : RIGHTS) {
            user.addProperty(k, m.has(k) ? m.get(k).getAsString() : "0");
        }
        return user;
    }

    JsonObject login(Map<String, String> p) {
        for (JsonElement e : h.store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("mobile1").getAsString().equals(p.get("mobile")) && m.has("password")
                    && m.get("password").getAsString().equals(p.get("password"))) {
                return Handlers.success(user(m));
            }
        }
        return Handlers.error("Mobile number or password is wrong.");
    }

    /** A new member waits, with status 0 and no password, until the office verifies the account. */
    JsonObject register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile1", "").trim();
        if (p.getOrDefault("fname", "").trim().isEmpty() || mobile.isEmpty()) {
            return Handlers.error("Please enter your name and mobile number.");
        }
        for (JsonElement e : h.store.list("members")) {
            if (e.getAsJsonObject().get("mobile1").getAsString().equals(mobile)) {
                return Handlers.error("This mobile number is already registered.");
            }
        }
        JsonObject m = newMember(0, 1);
        for (String k : new String[]{"fname", "mname", "lname", "mobile1", "dev_token"}) {
            m.addProperty(k, p.getOrDefault(k, ""));
        }
        m.addProperty("gender", "1".equals(p.get("gender")) ? 1 : 0);
        return Handlers.success(new com.google.gson.JsonPrimitive(
                "Thank you for registering. You can sign in once your account is verified."));
    }

    /** A new member record with the next uid and registration number, added to the members. */
    JsonObject newMember(int status, int isMain) {
        int uid = Store.nextId(h.store.list("members"), "uid");
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("reg_no", "R-" + (1000 + uid));
        m.addProperty("status", status);
        m.addProperty("is_main", isMain);
        m.addProperty("profile_pic", "default.png");
        h.store.list("members").add(m);
        return m;
    }
}
