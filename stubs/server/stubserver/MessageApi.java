// Stub API server: system messages, private letters and feedback. Tables: messages {bid, userId,
// content, createdTime, type, isRead}, priMsgs {userId (sender), targetUserId, content, dataType,
// createTime, deletedBy}, advises {adviseId, userId, backUserId, type (1 answer, 2 the user's), dataType, content}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.result;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class MessageApi {
    static void register(Map<String, Endpoint> table) {
        table.put("findSystemMessage", MessageApi::systemMessages);
        table.put("deleteSystemMessages", MessageApi::deleteSystemMessages);
        table.put("queryPriMsgUsers", (p, f) -> result(Store.page(partners(p), p)));
        table.put("deletePriMsg", MessageApi::deletePriMsg);
        table.put("queryPriMsgs", MessageApi::letters);
        table.put("sendPriMsg", MessageApi::send);
        table.put("addAdvise", MessageApi::addAdvise);
        table.put("queryAdviseBacks", MessageApi::advises);
    }

    /** Gives a user a system message; for the areas where something happens to them (follow, join, comment). */
    static void notify(String userId, String text, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("bid", Integer.parseInt(Store.newId()));
        m.addProperty("userId", userId);
        m.addProperty("content", text);
        m.addProperty("type", type);
        m.addProperty("isRead", 0);
        m.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Store.table("messages").add(m);
    }

    /** A page (pageNo from 1) of the user's system messages, newest first; they are read now. */
    private static JsonElement systemMessages(JsonObject p, Multipart f) throws Refusal {
        AccountApi.user(str(p, "userId"));
        List<JsonObject> rows = newestFirst(where("messages", "userId", str(p, "userId")));
        p.addProperty("startIndex", (num(p, "pageNo") - 1) * num(p, "pageSize"));
        JsonArray page = Store.page(rows, p);
        page.forEach(m -> m.getAsJsonObject().addProperty("isRead", 1));
        return page;
    }

    private static JsonElement deleteSystemMessages(JsonObject p, Multipart f) {
        List<String> bids = Arrays.asList(str(p, "bid").split(","));
        Store.table("messages").removeIf(m -> str(m, "userId").equals(str(p, "userId")) && bids.contains(str(m, "bid")));
        return new JsonObject();
    }

    /** The user's letters with other, oldest first, without those the user deleted. */
    private static List<JsonObject> between(String userId, String other) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.table("priMsgs")) {
            boolean mine = str(m, "userId").equals(userId) && str(m, "targetUserId").equals(other)
                    || str(m, "userId").equals(other) && str(m, "targetUserId").equals(userId);
            if (mine && !m.getAsJsonArray("deletedBy").contains(new JsonPrimitive(userId))) {
                rows.add(m);
            }
        }
        return rows;
    }

    /** Everyone the user has letters with, as PriMsg rows of that user and the last letter, newest first. */
    private static List<JsonObject> partners(JsonObject p) throws Refusal {
        String userId = str(p, "userId");
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : Store.table("priMsgs")) {
            String other = str(m, str(m, "userId").equals(userId) ? "targetUserId" : "userId");
            if (!between(userId, other).contains(m)) {
                continue;
            }
            JsonObject row = view(m, other);
            row.addProperty("userId", other);
            last.remove(other);
            last.put(other, row);
        }
        return newestFirst(new ArrayList<>(last.values()));
    }

    private static JsonElement deletePriMsg(JsonObject p, Multipart f) {
        for (String other : str(p, "targetUserIds").split(",")) {
            between(str(p, "userId"), other).forEach(m -> m.getAsJsonArray("deletedBy").add(str(p, "userId")));
        }
        return new JsonObject();
    }

    /** A page of the letters between the two users, counted from the newest, oldest first within it. */
    private static JsonElement letters(JsonObject p, Multipart f) throws Refusal {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : newestFirst(between(str(p, "userId"), str(p, "targetUserId")))) {
            rows.add(view(m, str(m, "userId")));
        }
        JsonArray page = Store.page(rows, p), oldestFirst = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--) {
            oldestFirst.add(page.get(i));
        }
        return result(oldestFirst);
    }

    /** Stores a letter: a text, or the photo sent as the "file" part. */
    private static JsonElement send(JsonObject p, Multipart f) throws Refusal {
        AccountApi.user(str(p, "userId"));
        AccountApi.user(str(p, "targetUserId"));
        JsonObject m = content(p, f);
        m.addProperty("userId", str(p, "userId"));
        m.addProperty("targetUserId", str(p, "targetUserId"));
        m.addProperty("createTime", System.currentTimeMillis());
        m.add("deletedBy", new JsonArray());
        Store.table("priMsgs").add(m);
        return result(view(m, str(m, "userId")));
    }

    private static JsonElement addAdvise(JsonObject p, Multipart f) throws Refusal {
        AccountApi.user(str(p, "userId"));
        JsonObject a = content(p, f);
        a.addProperty("adviseId", Store.newId());
        a.addProperty("userId", str(p, "userId"));
        a.addProperty("backUserId", "");
        a.addProperty("type", 2);
        a.addProperty("status", 0);
        a.addProperty("createTime", System.currentTimeMillis());
        Store.table("advises").add(a);
        return new JsonObject();
    }

    /** A page of the user's feedback and its answers, newest first. */
    private static JsonElement advises(JsonObject p, Multipart f) throws Refusal {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(where("advises", "userId", str(p, "userId")))) {
            rows.add(view(a, str(a, num(a, "type") == 1 ? "backUserId" : "userId")));
        }
        JsonObject body = result(Store.page(rows, p));
        body.addProperty("count", String.valueOf(rows.size()));
        return body;
    }

    /** content and dataType (0 text, 1 photo) of what was sent. */
    private static JsonObject content(JsonObject p, Multipart f) throws Refusal {
        JsonObject row = new JsonObject();
        List<String> photos = f.urls("file");
        row.addProperty("dataType", photos.isEmpty() ? 0 : 1);
        row.addProperty("content", photos.isEmpty() ? str(p, "content") : photos.get(0));
        if (str(row, "content").trim().isEmpty()) {
            throw new Refusal("Nothing to send");
        }
        return row;
    }

    /** A copy of the row with the nickName, headImageUrl and authType of the user it is from. */
    private static JsonObject view(JsonObject row, String fromUserId) {
        JsonObject v = row.deepCopy(), user = Store.find("users", "userId", fromUserId);
        v.remove("deletedBy");
        for (String field : user == null ? new String[0] : new String[] {"nickName", "headImageUrl", "authType"}) {
            v.add(field, user.get(field));
        }
        return v;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

}
