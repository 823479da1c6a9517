// Stub API server: an event's detail and what people do there (join, praise, sunshine notes, comments,
// share, report). Tables: events (EventInfo fields), joins {userId, eventId, name, phone, email,
// address, content, createTime, goods [{eventGoodsId, userNum}]}, progressDoings {eventId, title,
// createTime, imageUrls}, sunSingles {sunSingleId, eventId, userId, content, type, createTime, imageUrls,
// praiseNum}, praises / sunSinglePraises {eventId or sunSingleId, userId}, follows, eventComments,
// shares, reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.pair;
import static stubserver.Store.result;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class EventApi {
    static void register(Map<String, Endpoint> table) {
        table.put("queryEventInfo", (p, f) -> result(info(event(str(p, "eventId")), str(p, "userId"))));
        table.put("queryActiveJoinPerson", EventApi::joinPersons);
        table.put("queryProgressDoings", EventApi::progress);
        table.put("querySunSingles", (p, f) -> {
            List<JsonObject> notes = new ArrayList<>(where("sunSingles", "eventId", str(event(str(p, "eventId")), "eventId")));
            Collections.reverse(notes);
            JsonArray list = new JsonArray();
            for (JsonElement note : Store.page(notes, p)) {
                list.add(note(note.getAsJsonObject(), str(p, "userId")));
            }
            return result(list);
        });
        table.put("sunSingle", EventApi::sunSingle);
        table.put("praise", (p, f) -> praise("sunSinglePraises", "sunSingleId", sunSingleRow(str(p, "sunSingleId")), p));
        table.put("eventPraise", (p, f) -> praise("praises", "eventId", event(str(p, "eventId")), p));
        table.put("addEventComment", (p, f) -> {
            JsonObject e = event(str(p, "eventId"));
            MessageApi.notify(str(e, "userId"), str(AccountApi.user(str(p, "userId")), "nickName") + " commented on your event " + str(e, "title"), 3);
            return record("eventComments", p, f, "eventId", "content");
        });
        table.put("share", (p, f) -> record("shares", p, f, "contentId", "msgTargetSnstype"));
        table.put("report", (p, f) -> record("reports", p, f, "activeId", "reportItemIds"));
        table.put("jionActive", EventApi::joinActive);
        table.put("toSaveUserEvent", (p, f) -> registration(event(str(p, "bid")), null));
        table.put("queryUserEventDetailWithMe", (p, f) -> {
            JsonObject e = event(str(p, "eventId")), mine = join(str(p, "eventId"), str(p, "userId"));
            return mine == null ? new JsonObject() : registration(e, mine);
        });
        table.put("cancelJoin", (p, f) -> {
            JsonObject mine = join(str(p, "eventId"), str(p, "userId"));
            if (mine == null || num(mine, "deliveryStatus") > 0) {
                throw new Refusal(mine == null ? "You have not joined" : "The goods are already on their way");
            }
            Store.table("joins").remove(mine);
            return new JsonObject();
        });
    }

    static JsonObject event(String eventId) throws Refusal {
        JsonObject e = Store.find("events", "eventId", eventId);
        if (e == null) {
            throw new Refusal("No such event");
        }
        return e;
    }

    /** Ended (status 5) or past its deadline. */
    static boolean closed(JsonObject e) {
        return num(e, "status") == 5 || e.has("deadline") && e.get("deadline").getAsLong() < System.currentTimeMillis();
    }

    /** Tells the event's publisher that the user joined it. */
    static void joined(JsonObject e, String userId) throws Refusal {
        MessageApi.notify(str(e, "userId"), str(AccountApi.user(userId), "nickName") + " joined your event " + str(e, "title"), 2);
    }

    static JsonObject join(String eventId, String userId) {
        return pair("joins", "eventId", eventId, "userId", userId);
    }

    /** The event as EventInfo reads it for this viewer; each good's havd is what givers offered of it. */
    static JsonObject info(JsonObject e, String viewerId) throws Refusal {
        String id = str(e, "eventId"), owner = str(e, "userId");
        JsonObject v = e.deepCopy();
        author(v, owner);
        v.addProperty("isJoin", join(id, viewerId) == null ? 0 : 1);
        v.addProperty("isAttention", pair("follows", "userId", viewerId, "targetUserId", owner) == null ? 0 : 1);
        v.addProperty("praiseType", pair("praises", "eventId", id, "userId", viewerId) == null ? 0 : 1);
        v.addProperty("jionNum", String.valueOf(where("joins", "eventId", id).size()));
        for (String list : new String[] {"imageUrls", "goods"}) {
            if (!v.has(list)) {
                v.add(list, new JsonArray());
            }
        }
        for (JsonElement good : v.getAsJsonArray("goods")) {
            good.getAsJsonObject().addProperty("havd", String.valueOf(given(id, str(good.getAsJsonObject(), "eventGoodsId"), null)));
        }
        return v;
    }

    /** How many of a good the givers of an event offered (only userId's when not null). */
    static int given(String eventId, String eventGoodsId, String userId) {
        int sum = 0;
        for (JsonObject j : where("joins", "eventId", eventId)) {
            for (JsonElement g : j.has("goods") && (userId == null || str(j, "userId").equals(userId))
                    ? j.getAsJsonArray("goods") : new JsonArray()) {
                sum += str(g.getAsJsonObject(), "eventGoodsId").equals(eventGoodsId) ? num(g.getAsJsonObject(), "userNum") : 0;
            }
        }
        return sum;
    }

    /** Copies the name, head image and auth type of the user into the row. */
    static void author(JsonObject row, String userId) throws Refusal {
        JsonObject user = AccountApi.user(userId);
        row.addProperty("nickName", str(user, "nickName"));
        row.addProperty("headImageUrl", str(user, "headImageUrl"));
        row.addProperty("authType", num(user, "authType"));
    }

    private static JsonElement joinPersons(JsonObject p, Multipart f) throws Refusal {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject j : where("joins", "eventId", str(event(str(p, "eventId")), "eventId"))) {
            if (!p.has("signInType") || num(j, "signInType") == num(p, "signInType")) {
                JsonObject v = j.deepCopy();
                author(v, str(j, "userId"));
                v.addProperty("joinName", str(j, "name"));
                v.addProperty("joinPhone", str(j, "phone"));
                v.addProperty("joinEmail", str(j, "email"));
                v.addProperty("joinAddress", str(j, "address"));
                v.addProperty("joinMark", str(j, "content"));
                rows.add(v);
            }
        }
        return result(Store.page(rows, p));
    }

    private static JsonElement progress(JsonObject p, Multipart f) throws Refusal {
        JsonObject e = event(str(p, "eventId")), info = new JsonObject(), body = new JsonObject();
        List<JsonObject> rows = new ArrayList<>(where("progressDoings", "eventId", str(e, "eventId")));
        Collections.reverse(rows);
        info.addProperty("eventStatus", num(e, "status"));
        info.addProperty("joinNum", where("joins", "eventId", str(e, "eventId")).size());
        body.add("joinEventInfo", info);
        body.add("progressDoings", Store.page(rows, p));
        return result(body);
    }

    static JsonObject sunSingleRow(String sunSingleId) throws Refusal {
        JsonObject note = Store.find("sunSingles", "sunSingleId", sunSingleId);
        if (note == null) {
            throw new Refusal("No such note");
        }
        return note;
    }

    /** A sunshine note as DonateDetailDonorShowItem reads it for this viewer. */
    static JsonObject note(JsonObject note, String viewerId) throws Refusal {
        JsonObject v = note.deepCopy();
        author(v, str(note, "userId"));
        v.addProperty("commentNum", where("sunSingleComments", "sunSingleId", str(note, "sunSingleId")).size());
        v.addProperty("praiseType", pair("sunSinglePraises", "sunSingleId", str(note, "sunSingleId"), "userId", viewerId) == null ? 0 : 1);
        return v;
    }

    /** A new sunshine note with its photos; a giver's note (the writer joined) has type 1. */
    private static JsonElement sunSingle(JsonObject p, Multipart f) throws Refusal {
        JsonObject e = event(str(p, "eventId")), note = new JsonObject();
        String userId = str(AccountApi.user(str(p, "userId")), "userId");
        if (str(p, "content").trim().isEmpty()) {
            throw new Refusal("The content cannot be empty");
        }
        note.addProperty("sunSingleId", Store.newId());
        note.addProperty("eventId", str(e, "eventId"));
        note.addProperty("userId", userId);
        note.addProperty("content", str(p, "content"));
        note.addProperty("type", join(str(e, "eventId"), userId) == null ? 0 : 1);
        note.addProperty("createTime", System.currentTimeMillis());
        note.addProperty("praiseNum", 0);
        JsonArray images = new JsonArray();
        f.urls("file").forEach(images::add);
        note.add("imageUrls", images);
        Store.table("sunSingles").add(note);
        return result(note(note, userId));
    }

    /** type 1 praises the target row, 0 takes the praise back; its praiseNum follows. */
    private static JsonElement praise(String table, String key, JsonObject target, JsonObject p) throws Refusal {
        String userId = str(AccountApi.user(str(p, "userId")), "userId");
        JsonObject mine = pair(table, key, str(target, key), "userId", userId);
        boolean on = num(p, "type") == 1;
        if (on == (mine != null)) {
            throw new Refusal(on ? "Already praised" : "Not praised");
        }
        if (on) {
            mine = new JsonObject();
            mine.addProperty(key, str(target, key));
            mine.addProperty("userId", userId);
            Store.table(table).add(mine);
        } else {
            Store.table(table).remove(mine);
        }
        target.addProperty("praiseNum", num(target, "praiseNum") + (on ? 1 : -1));
        return new JsonObject();
    }

    /** Keeps the request (with its uploaded files) in table; the two fields named must be given. */
    private static JsonElement record(String table, JsonObject p, Multipart f, String id, String what) throws Refusal {
        if (str(p, id).isEmpty() || str(p, what).isEmpty()) {
            throw new Refusal("Missing " + (str(p, id).isEmpty() ? id : what));
        }
        JsonObject row = p.deepCopy();
        JsonArray images = new JsonArray();
        f.urls("file").forEach(images::add);
        row.add("imageUrls", images);
        row.addProperty("createTime", System.currentTimeMillis());
        Store.table(table).add(row);
        return new JsonObject();
    }

    /**
     * Joins an event before its deadline (a phone number needs its live code), or saves the sign-up
     * of who has joined already.
     */
    private static JsonElement joinActive(JsonObject p, Multipart f) throws Refusal {
        JsonObject e = event(str(p, "eventId"));
        String userId = str(AccountApi.user(str(p, "userId")), "userId");
        JsonObject mine = join(str(e, "eventId"), userId);
        if (mine == null) {
            if (closed(e)) {
                throw new Refusal("Sign-up has closed");
            }
            if (!str(p, "phone").isEmpty() && !Store.takeCode(str(p, "phone"), str(p, "code"))) {
                throw new Refusal("Wrong or expired verification code");
            }
            mine = new JsonObject();
            mine.addProperty("eventId", str(e, "eventId"));
            mine.addProperty("userId", userId);
            mine.addProperty("createTime", System.currentTimeMillis());
            mine.addProperty("signInType", 0);
            joined(e, userId);
            Store.table("joins").add(mine);
        }
        for (String field : new String[] {"name", "phone", "email", "address", "content"}) {
            mine.addProperty(field, str(p, field));
        }
        return new JsonObject();
    }

    /** EventJoinManage: the event's sign-up fields and, for one who joined, what they gave. */
    private static JsonElement registration(JsonObject e, JsonObject mine) {
        JsonObject body = new JsonObject(), event = new JsonObject();
        event.addProperty("bid", str(e, "eventId"));
        event.addProperty("registrationType", str(e, "registrationType"));
        body.add("event", event);
        if (mine != null) {
            JsonObject sign = mine.deepCopy();
            sign.remove("goods");
            body.add("signinfo", sign);
            body.add("feeback", new JsonArray());
        }
        return body;
    }
}
