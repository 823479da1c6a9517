// Stub API server: the me tab's endpoints: profile, avatar, follows and the follow and fans lists.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.pair;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class MeApi {
    private static final String[] PROFILE = {"name", "signature", "address", "linkemail", "linkphone", "wx", "wb", "web",
            "province", "city"};

    static void register(Map<String, Endpoint> table) {
        table.put("updateUserInfo", MeApi::updateUserInfo);
        table.put("uploadUserIconImage", MeApi::uploadIcon);
        table.put("getFansOrAttentionUser", MeApi::fansOrAttention);
        table.put("attentionUser", MeApi::attention);
    }

    private static JsonElement updateUserInfo(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = AccountApi.user(str(p, "bid"));
        for (String field : PROFILE) {
            user.addProperty(field, str(p, field));
        }
        user.addProperty("nickName", str(p, "name"));
        return new JsonObject();
    }

    /** Keeps the uploaded file as the user's avatar; the body is its URL. */
    private static JsonElement uploadIcon(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = AccountApi.user(str(p, "bid"));
        if (f.urls("file").isEmpty()) {
            throw new Refusal("No image");
        }
        user.addProperty("headImageUrl", f.urls("file").get(0));
        return new JsonPrimitive(str(user, "headImageUrl"));
    }

    /** type 1: whom the user follows, 2: the user's fans; isAttention marks a mutual follow. */
    private static JsonElement fansOrAttention(JsonObject p, Multipart f) throws Refusal {
        String id = str(p, "targetUserId");
        boolean follows = num(p, "type") == 1;
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject follow : where("follows", follows ? "userId" : "targetUserId", id)) {
            JsonObject u = AccountApi.view(AccountApi.user(str(follow, follows ? "targetUserId" : "userId")), id);
            u.addProperty("isAttention", pair("follows", "userId", str(u, "userId"), "targetUserId", id) != null
                    && pair("follows", "userId", id, "targetUserId", str(u, "userId")) != null ? 1 : 0);
            users.add(u);
        }
        JsonObject body = new JsonObject();
        body.add("result", Store.page(users, p));
        return body;
    }

    /** type 1 follows attentionUserId, 0 stops following. */
    private static JsonElement attention(JsonObject p, Multipart f) throws Refusal {
        String userId = str(AccountApi.user(str(p, "userId")), "userId");
        String target = str(AccountApi.user(str(p, "attentionUserId")), "userId");
        Store.table("follows").removeIf(r -> str(r, "userId").equals(userId) && str(r, "targetUserId").equals(target));
        if (num(p, "type") == 1) {
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", userId);
            follow.addProperty("targetUserId", target);
            Store.table("follows").add(follow);
            MessageApi.notify(target, str(AccountApi.user(userId), "nickName") + " followed you", 1);
        }
        return new JsonObject();
    }

}
