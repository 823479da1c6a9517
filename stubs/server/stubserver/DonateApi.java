// Stub API server: giving goods to a donation drive (the joins rows of its givers hold goods
// [{eventGoodsId, userNum}], the sender, the delivery and deliveryStatus 0 not sent, 1 sent, 2 received)
// and the comments on sunshine notes (sunSingleComments {sunSingleId, userId, commentContent, createTime}).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.EventApi.event;
import static stubserver.EventApi.given;
import static stubserver.EventApi.join;
import static stubserver.Store.num;
import static stubserver.Store.result;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class DonateApi {
    static void register(Map<String, Endpoint> table) {
        table.put("queryGoodsJoinPerson", DonateApi::givers);
        table.put("viewReceivePersion", DonateApi::receiver);
        table.put("jionGoods", DonateApi::give);
        table.put("querySunSingle", (p, f) -> result(EventApi.note(EventApi.sunSingleRow(str(p, "sunSingleId")), str(p, "userId"))));
        table.put("querySunSingleComments", (p, f) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : where("sunSingleComments", "sunSingleId", str(EventApi.sunSingleRow(str(p, "sunSingleId")), "sunSingleId"))) {
                rows.add(0, comment(c));
            }
            return result(Store.page(rows, p));
        });
        table.put("sunSingleComment", (p, f) -> {
            JsonObject note = EventApi.sunSingleRow(str(p, "sunSingleId")), c = new JsonObject();
            if (str(p, "commentContent").trim().isEmpty()) {
                throw new Refusal("The comment cannot be empty");
            }
            c.addProperty("sunSingleId", str(note, "sunSingleId"));
            c.addProperty("userId", str(AccountApi.user(str(p, "userId")), "userId"));
            c.addProperty("commentContent", str(p, "commentContent"));
            c.addProperty("createTime", System.currentTimeMillis());
            Store.table("sunSingleComments").add(c);
            return result(comment(c));
        });
    }

    private static JsonObject comment(JsonObject c) throws Refusal {
        JsonObject v = c.deepCopy();
        EventApi.author(v, str(c, "userId"));
        return v;
    }

    /** The givers of a drive (of one deliveryStatus when given) with what each gives, as JoinPersonItem. */
    private static JsonElement givers(JsonObject p, Multipart f) throws Refusal {
        JsonObject e = event(str(p, "eventId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject j : where("joins", "eventId", str(e, "eventId"))) {
            if (j.has("goods") && (!p.has("deliveryStatus") || num(j, "deliveryStatus") == num(p, "deliveryStatus"))) {
                JsonObject v = j.deepCopy();
                EventApi.author(v, str(j, "userId"));
                v.addProperty("joinName", str(j, "sendName"));
                v.addProperty("joinPhone", str(j, "sendPhone"));
                v.addProperty("joinMark", str(j, "content"));
                JsonArray goods = new JsonArray();
                for (JsonElement g : j.getAsJsonArray("goods")) {
                    JsonObject good = goodOf(e, str(g.getAsJsonObject(), "eventGoodsId")).deepCopy();
                    good.addProperty("num", str(g.getAsJsonObject(), "userNum"));
                    goods.add(good);
                }
                v.add("goods", goods);
                rows.add(v);
            }
        }
        Collections.reverse(rows);
        return result(Store.page(rows, p));
    }

    /** ReceivePersion: where the goods go, this user's sending (if any) and each good with its counts. */
    private static JsonElement receiver(JsonObject p, Multipart f) throws Refusal {
        JsonObject e = event(str(p, "eventId")), r = new JsonObject();
        String userId = str(p, "userId");
        JsonObject mine = join(str(e, "eventId"), userId);
        r.addProperty("receiveName", str(e, "toName"));
        r.addProperty("receivePhone", str(e, "toPhone"));
        r.addProperty("receiveProvince", str(e, "province"));
        r.addProperty("receiveCity", str(e, "city"));
        r.addProperty("receiveAddress", str(e, "county") + str(e, "toAddress"));
        r.addProperty("receiveMark", str(e, "mark"));
        for (String field : new String[] {"sendName", "sendPhone", "content", "deliveryName", "deliveryNO", "deliveryStatus", "isLink"}) {
            if (mine != null && mine.has(field)) {
                r.add(field, mine.get(field));
            }
        }
        JsonArray goods = new JsonArray();
        for (JsonElement g : goods(e)) {
            JsonObject good = g.getAsJsonObject().deepCopy();
            String id = str(good, "eventGoodsId");
            good.addProperty("havd", given(str(e, "eventId"), id, null));
            good.addProperty("userNum", given(str(e, "eventId"), id, userId));
            good.addProperty("userGoodsId", id);
            goods.add(good);
        }
        r.add("eventGoods", goods);
        return result(r);
    }

    /** Gives goods to a drive before its deadline, or changes what one gives while nothing is sent. */
    private static JsonElement give(JsonObject p, Multipart f) throws Refusal {
        JsonObject e = event(str(p, "eventId"));
        String userId = str(AccountApi.user(str(p, "userId")), "userId");
        JsonObject mine = join(str(e, "eventId"), userId);
        if (mine == null && EventApi.closed(e)) {
            throw new Refusal("The drive has closed");
        }
        if (mine != null && num(mine, "deliveryStatus") > 0) {
            throw new Refusal("The goods are already on their way");
        }
        JsonArray goods = new JsonArray();
        for (JsonElement g : JsonParser.parseString(str(p, "joinGoodsList")).getAsJsonArray()) {
            int n = num(g.getAsJsonObject(), "userNum");
            goodOf(e, str(g.getAsJsonObject(), "eventGoodsId"));
            if (n < 0) {
                throw new Refusal("A count cannot be negative");
            }
            if (n > 0) {
                JsonObject given = new JsonObject();
                given.addProperty("eventGoodsId", str(g.getAsJsonObject(), "eventGoodsId"));
                given.addProperty("userNum", n);
                goods.add(given);
            }
        }
        if (goods.size() == 0) {
            throw new Refusal("Choose at least one good");
        }
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("eventId", str(e, "eventId"));
            mine.addProperty("userId", userId);
            mine.addProperty("createTime", System.currentTimeMillis());
            Store.table("joins").add(mine);
            EventApi.joined(e, userId);
        }
        for (String field : new String[] {"sendName", "sendPhone", "content", "deliveryName", "deliveryNO", "isLink"}) {
            mine.addProperty(field, str(p, field));
        }
        mine.addProperty("deliveryStatus", str(p, "deliveryNO").isEmpty() ? 0 : 1);
        mine.add("goods", goods);
        return new JsonObject();
    }

    private static JsonArray goods(JsonObject e) {
        return e.has("goods") ? e.getAsJsonArray("goods") : new JsonArray();
    }

    private static JsonObject goodOf(JsonObject e, String eventGoodsId) throws Refusal {
        for (JsonElement g : goods(e)) {
            if (str(g.getAsJsonObject(), "eventGoodsId").equals(eventGoodsId)) {
                return g.getAsJsonObject();
            }
        }
        throw new Refusal("No such good in this drive");
    }
}
