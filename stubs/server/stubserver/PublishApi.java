// Stub API server: publishing endpoints (events and donation drives with their photos).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static stubserver.Store.str;

final class PublishApi {
    private static final String[] EVENT_FIELDS = {"title", "brief", "channelId", "areaType", "province", "city", "county",
            "address", "startTime", "endTime", "deadline", "helpedNum", "registrationType"};
    private static final String[] DRIVE_FIELDS = {"title", "brief", "channelId", "province", "city", "county", "startTime",
            "deadline", "goodsType", "toName", "toPhone", "toAddress", "mark"};

    static void register(Map<String, Endpoint> table) {
        table.put("saveActive", (p, f) -> save(p, f, "1", EVENT_FIELDS));
        table.put("saveGoods", (p, f) -> save(p, f, "2", DRIVE_FIELDS));
    }

    /**
     * Stores a new event (pubTypeId 1) or donation drive (2) of the user, or the change of one of theirs
     * (eventId given); the uploaded photos become its imageUrls. Published at once (status 2). Each good
     * gets its own eventGoodsId; on a change, a good of the same name keeps the id it had.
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
            JsonArray goods = JsonParser.parseString(str(p, "goods")).getAsJsonArray();
            for (JsonElement g : goods) {
                JsonObject good = g.getAsJsonObject();
                for (JsonElement had : event.has("goods") ? event.getAsJsonArray("goods") : new JsonArray()) {
                    if (str(had.getAsJsonObject(), "goodsName").equals(str(good, "goodsName"))) {
                        good.add("eventGoodsId", had.getAsJsonObject().get("eventGoodsId"));
                    }
                }
                if (!good.has("eventGoodsId")) {
                    good.addProperty("eventGoodsId", Store.newId());
                }
            }
            event.add("goods", goods);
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
}
