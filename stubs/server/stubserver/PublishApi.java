// Stub API server: publishing endpoints (channels, events and donation drives with their photos, an event's details).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class PublishApi {
    private static final String[] EVENT_FIELDS = {"title", "brief", "channelId", "areaType", "province", "city", "county",
            "address", "startTime", "endTime", "deadline", "helpedNum", "registrationType"};
    private static final String[] DRIVE_FIELDS = {"title", "brief", "channelId", "province", "city", "county", "startTime",
            "deadline", "goodsType", "toName", "toPhone", "toAddress", "mark"};

    static void register(Map<String, Endpoint> table) {
        table.put("queryAllChannel", (p, f) -> Store.page(Store.table("channels"), new JsonObject()));
        table.put("saveActive", (p, f) -> save(p, f, "1", EVENT_FIELDS));
        table.put("saveGoods", (p, f) -> save(p, f, "2", DRIVE_FIELDS));
        table.put("queryEventInfo", PublishApi::queryEventInfo);
    }

    /**
     * Stores a new event (pubTypeId 1) or donation drive (2) of the user, or the change of one of theirs
     * (eventId given); the uploaded photos become its imageUrls. Published at once (status 2).
     */
    private static JsonElement save(JsonObject p, Multipart f, String pubTypeId, String[] fields) throws Refusal {
        String userId = str(AccountApi.user(str(p, "userId")), "userId");
        if (str(p, "title").trim().isEmpty() || str(p, "channelId").isEmpty()) {
            throw new Refusal("A title and a field are required");
        }
        JsonObject event = Store.find("events", "eventId", str(p, "eventId"));
        if (p.has("eventId") && (event == null || !str(event, "userId").equals(userId))) {
            throw new Refusal("No such event of yours");
        } else if (event == null) {
            event = new JsonObject();
            event.addProperty("eventId", Store.newId());
            event.addProperty("userId", userId);
            event.addProperty("pubTypeId", pubTypeId);
            event.addProperty("createTime", System.currentTimeMillis());
            event.addProperty("praiseNum", 0);
            Store.table("events").add(event);
        }
        for (String field : fields) {
            event.remove(field);
            if (p.has(field)) {
                event.add(field, p.get(field));
            }
        }
        if (p.has("goods")) {
            event.add("goods", JsonParser.parseString(str(p, "goods")));
        }
        JsonArray urls = new JsonArray();
        f.urls("file").forEach(urls::add);
        event.add("imageUrls", urls);
        event.addProperty("status", 2);
        event.remove("auditErrorType");
        JsonObject body = new JsonObject();
        body.addProperty("eventId", str(event, "eventId"));
        return body;
    }

    /** {"result": the event as EventInfo reads it}, with its publisher and what the viewer (userId) did. */
    private static JsonElement queryEventInfo(JsonObject p, Multipart f) throws Refusal {
        p = params(p);
        JsonObject event = Store.find("events", "eventId", str(p, "eventId"));
        if (event == null) {
            throw new Refusal("No such event");
        }
        String id = str(event, "eventId"), viewer = str(p, "userId");
        JsonObject v = event.deepCopy(), owner = AccountApi.user(str(event, "userId")), body = new JsonObject();
        v.addProperty("nickName", str(owner, "nickName"));
        v.addProperty("headImageUrl", str(owner, "headImageUrl"));
        v.addProperty("authType", num(owner, "authType"));
        v.addProperty("jionNum", String.valueOf(where("joins", "eventId", id).size()));
        v.addProperty("isJoin", has("joins", viewer, "eventId", id));
        v.addProperty("isAttention", has("follows", viewer, "targetUserId", str(owner, "userId")));
        v.addProperty("praiseType", has("praises", viewer, "eventId", id));
        body.add("result", v);
        return body;
    }

    /** 1 when the table has a row of this user with field = value, else 0. */
    private static int has(String table, String userId, String field, String value) {
        for (JsonObject row : where(table, "userId", userId)) {
            if (str(row, field).equals(value)) {
                return 1;
            }
        }
        return 0;
    }

    /** p with its "param" merged in where a handler sends that object as JSON text. */
    static JsonObject params(JsonObject p) {
        if (p.get("param") instanceof JsonPrimitive) {
            JsonParser.parseString(str(p, "param")).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        }
        return p;
    }
}
