// Stub API server: projects' public money (gifts with coupons), top-up orders, money records, and the
// event reads a project's page needs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.result;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class MoneyApi {
    static void register(Map<String, Endpoint> table) {
        table.put("queryPMJoinPerson", (p, f) -> result(withUsers(Store.page(gifts(str(p, "eventId")), p))));
        table.put("queryMyPMEventInfo", MoneyApi::myMoney);
        table.put("jionPM", MoneyApi::give);
        table.put("queryProportion", (p, f) -> result(Store.seed("proportion").deepCopy()));
        table.put("createWxAPPOrder", MoneyApi::newOrder);
        table.put("queryPayResult", (p, f) -> result(order(p).deepCopy()));
        table.put("queryUserPMRecords", (p, f) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : where("pmRecords", "userId", str(p, "userId"))) {
                if (str(r, "type").equals(str(p, "type"))) {
                    rows.add(0, r);
                }
            }
            return result(Store.page(rows, p));
        });
    }

    /** Copies of the rows with their user's nickName, headImageUrl and authType. */
    static JsonArray withUsers(JsonArray rows) throws Refusal {
        JsonArray out = new JsonArray();
        for (JsonElement r : rows) {
            out.add(withUser(r.getAsJsonObject()));
        }
        return out;
    }

    static JsonObject withUser(JsonObject row) throws Refusal {
        JsonObject v = row.deepCopy();
        EventApi.author(v, str(row, "userId"));
        return v;
    }

    /** The gifts of public money to a project (joins rows with publicMoney), newest first. */
    private static List<JsonObject> gifts(String eventId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject j : where("joins", "eventId", eventId)) {
            if (j.has("publicMoney")) {
                rows.add(0, j);
            }
        }
        return rows;
    }

    /** The user's public money, what they gave to the project, and their unused coupons. */
    private static JsonElement myMoney(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = AccountApi.user(str(p, "userId")), info = new JsonObject();
        long given = 0;
        for (JsonObject g : gifts(str(p, "eventId"))) {
            given += str(g, "userId").equals(str(user, "userId")) ? num(g, "publicMoney") : 0;
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject c : where("coupons", "userId", str(user, "userId"))) {
            if (num(c, "used") == 0) {
                JsonObject item = new JsonObject();
                item.add("couponRecordId", c.get("couponId"));
                item.add("orgName", c.get("orgName"));
                item.add("num", c.get("num"));
                coupons.add(item);
            }
        }
        info.addProperty("publicMoney", num(user, "publicMoney"));
        info.addProperty("userDonatePublicMoney", given);
        info.add("couponRecordList", Store.page(coupons, p));
        return result(info);
    }

    /** Moves the user's public money and chosen coupons to the project (a phone given needs its code). */
    private static JsonElement give(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = AccountApi.user(str(p, "userId")), event = EventApi.event(str(p, "eventId"));
        if (!"3".equals(str(event, "pubTypeId")) || num(event, "status") == 5) {
            throw new Refusal("This project takes no public money");
        }
        int money = str(p, "money").isEmpty() ? 0 : Integer.parseInt(str(p, "money")), total = money;
        if (money < 0 || money > num(user, "publicMoney")) {
            throw new Refusal("Not enough public money");
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(p.has("listCouponRecordIds") ? str(p, "listCouponRecordIds") : "[]").getAsJsonArray()) {
            JsonObject c = Store.find("coupons", "couponId", id.getAsString());
            if (c == null || !str(c, "userId").equals(str(user, "userId")) || num(c, "used") != 0) {
                throw new Refusal("This coupon can't be used");
            }
            coupons.add(c);
            total += num(c, "num");
        }
        if (total == 0) {
            throw new Refusal("Nothing to give");
        }
        if (!str(p, "phone").isEmpty() && !Store.takeCode(str(p, "phone"), str(p, "code"))) {
            throw new Refusal("Wrong or expired verification code");
        }
        coupons.forEach(c -> c.addProperty("used", 1));
        user.addProperty("publicMoney", num(user, "publicMoney") - money);
        event.addProperty("donatedMoney", num(event, "donatedMoney") + total);
        JsonObject gift = new JsonObject(), record = new JsonObject();
        gift.addProperty("userId", str(user, "userId"));
        gift.addProperty("eventId", str(event, "eventId"));
        gift.addProperty("publicMoney", total);
        gift.addProperty("createTime", System.currentTimeMillis());
        gift.addProperty("remark", str(p, "content"));
        Store.table("joins").add(gift);
        record.addProperty("userId", str(user, "userId"));
        record.addProperty("type", 2);
        record.addProperty("name", str(event, "title"));
        record.addProperty("publicMoney", total);
        record.addProperty("createTime", System.currentTimeMillis());
        Store.table("pmRecords").add(record);
        return new JsonObject();
    }

    /** Stores an unpaid top-up order; the answer carries what the WeChat pay request needs. */
    private static JsonElement newOrder(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = AccountApi.user(str(p, "userId")), order = new JsonObject();
        int coins = p.has("orderNum") ? (int) p.get("orderNum").getAsDouble() : 0;
        if (coins <= 0) {
            throw new Refusal("The amount must be more than 0");
        }
        String id = Store.newId(), nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        order.addProperty("orderId", id);
        order.addProperty("userId", str(user, "userId"));
        order.addProperty("orderNum", coins);
        order.addProperty("appid", "wxstubapp");
        order.addProperty("partnerid", "1900000109");
        order.addProperty("prepayid", "wx" + id);
        order.addProperty("noncestr", nonce);
        order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is only the upper-case hex of a Java hashCode of the order id, nonce and
        // amount. WeChat Pay instead expects an MD5 or HMAC-SHA256 signature over the sorted
        // request fields with the merchant key. The prepayid is likewise built locally rather than
        // returned by WeChat's order API.
        order.addProperty("sign", Integer.toHexString((id + nonce + coins).hashCode()).toUpperCase());
        order.addProperty("paid", 0);
        Store.table("orders").add(order);
        return result(order.deepCopy());
    }

    private static JsonObject order(JsonObject p) throws Refusal {
        JsonObject order = Store.find("orders", "orderId", str(p, "orderId"));
        if (order == null || !str(order, "userId").equals(str(p, "userId"))) {
            throw new Refusal("No such order");
        }
        return order;
    }
}
