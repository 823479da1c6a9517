// Stub API server: browse and search endpoints, lists of Subject rows built from the "events" table.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Store.num;
import static stubserver.Store.pair;
import static stubserver.Store.str;

final class BrowseApi {
    private static final String[] SUBJECT_FIELDS = {"eventId", "pubTypeId", "title", "praiseNum", "province", "status",
        "createTime", "deadline"};

    static void register(Map<String, Endpoint> table) {
        table.put("queryChannelEvent", (p, f) -> list(p, e -> str(e, "channelId").equals(str(p, "channelId"))));
        table.put("querySubjectActive", (p, f) -> list(p, e -> str(e, "subjectId").equals(str(p, "subjectId"))));
        table.put("queryMyEvent", (p, f) -> list(p, e -> str(e, "userId").equals(str(p, "targetUserId"))));
        table.put("queryMyJoinEvent", (p, f) -> list(p, e -> pair("joins", "userId", str(p, "targetUserId"), "eventId", str(e, "eventId")) != null));
        table.put("queryPraiseEvents", (p, f) -> list(p, e -> pair("praises", "userId", str(p, "targetUserId"), "eventId", str(e, "eventId")) != null));
        table.put("search", BrowseApi::search);
        table.put("queryAllChannel", (p, f) -> {
            JsonArray channels = new JsonArray();
            Store.table("channels").forEach(channels::add);
            return channels;
        });
    }

    /** By words in title or text (content), else by type, area, goods types and channels; pageNO counts from 1. */
    private static JsonElement search(JsonObject p, Multipart f) {
        p.addProperty("startIndex", (num(p, "pageNO") - 1) * num(p, "pageSize"));
        String words = str(p, "content").trim().toLowerCase();
        List<String> goods = ids(p, "goodsTypes"), channels = ids(p, "channelIds");
        return list(p, p.has("content")
            ? e -> (str(e, "title") + " " + str(e, "recommendContent") + " " + str(e, "brief")).toLowerCase().contains(words)
            : e -> (num(p, "pubTypeId") == 0 || str(e, "pubTypeId").equals(str(p, "pubTypeId")))
                && area(str(e, "province"), str(p, "province")) && area(str(e, "city"), str(p, "city"))
                && (goods.isEmpty() || goods.contains(str(e, "goodsType")))
                && (channels.isEmpty() || channels.contains(str(e, "channelId"))));
    }

    /** {"result": the page of events that pass, newest first, as Subject rows}. */
    private static JsonElement list(JsonObject p, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : Store.table("events")) {
            if (keep.test(e)) {
                rows.add(0, subject(e));
            }
        }
        JsonObject body = new JsonObject();
        body.add("result", Store.page(rows, p));
        return body;
    }

    private static JsonObject subject(JsonObject e) {
        JsonObject s = new JsonObject();
        for (String field : SUBJECT_FIELDS) {
            if (e.has(field)) {
                s.add(field, e.get(field));
            }
        }
        s.addProperty("recommendContent", e.has("recommendContent") ? str(e, "recommendContent") : str(e, "brief"));
        s.add("images", e.get("imageUrls") instanceof JsonArray ? e.get("imageUrls") : new JsonArray());
        return s;
    }


    /** A place name matches the asked one with or without its suffix (广东 / 广东省); nothing asked matches all. */
    private static boolean area(String name, String asked) {
        return asked.isEmpty() || !name.isEmpty() && (name.startsWith(asked) || asked.startsWith(name));
    }

    private static List<String> ids(JsonObject p, String field) {
        return str(p, field).isEmpty() ? new ArrayList<>() : Arrays.asList(str(p, field).split(","));
    }
}
