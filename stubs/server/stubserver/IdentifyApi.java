// Stub API server: identification of a person or an organization (organization types, a user's submitted identification).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class IdentifyApi {
    /** authType of a user whose identification waits for review (0 none, 1 identified, 2 locked, 4 refused). */
    private static final int UNDER_REVIEW = 3;

    static void register(Map<String, Endpoint> table) {
        table.put("findAllOrgTypes", (p, f) -> {
            JsonObject body = new JsonObject();
            body.add("organizationTypes", Store.page(Store.table("orgTypes"), new JsonObject()));
            return body;
        });
        table.put("queryAttestationUserInfo", IdentifyApi::query);
        table.put("saveOrUpdateAttestationUserInfo", IdentifyApi::save);
    }

    /** The user's identification as QueryAttestationUserInfo reads it. */
    private static JsonElement query(JsonObject p, Multipart f) throws Refusal {
        JsonObject sent = Store.find("attestations", "userId", str(p, "userId"));
        if (sent == null) {
            throw new Refusal("No identification has been submitted");
        }
        JsonObject v = sent.deepCopy();
        v.remove("userId");
        return v;
    }

    /**
     * Keeps a person's (userType 1: name, sex 0 man / 1 woman, birthday, ID number) or an organization's
     * (2: name, type, registration number) identification with its photos (rate = their order), replacing an
     * earlier one; the user's identification is then under review.
     */
    private static JsonElement save(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = AccountApi.user(str(p, "bid"));
        List<String> photos = f.urls("file");
        if (str(p, "realName").trim().isEmpty() || photos.isEmpty()) {
            throw new Refusal("A name and photos are required");
        }
        Store.table("attestations").removeIf(a -> str(a, "userId").equals(str(user, "userId")));
        JsonObject sent = new JsonObject();
        sent.addProperty("userId", str(user, "userId"));
        for (String field : new String[] {"realName", "sex", "idcard", "type", "registrationNO"}) {
            if (p.has(field)) {
                sent.addProperty(field, str(p, field));
            }
        }
        if (p.has("birthday")) {
            sent.addProperty("birthday", str(p, "birthday").replaceAll("[年月]", "-").replace("日", ""));
        }
        JsonObject type = Store.find("orgTypes", "bid", str(p, "type"));
        if (type != null) {
            sent.addProperty("typeName", str(type, "name"));
        }
        JsonArray images = new JsonArray();
        for (int i = 0; i < photos.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("image", photos.get(i));
            image.addProperty("rate", String.valueOf(i + 1));
            images.add(image);
        }
        sent.add("imageUrl", images);
        Store.table("attestations").add(sent);
        user.addProperty("userType", num(p, "userType"));
        user.addProperty("authType", UNDER_REVIEW);
        return new JsonObject();
    }
}
