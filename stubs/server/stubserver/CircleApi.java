// Stub API server: circles (seeded), their members {circleId, userId}, topics and topic comments.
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

final class CircleApi {
    static void register(Map<String, Endpoint> table) {
        table.put("queryCircles", (p, f) -> result(Store.page(circles(Store.table("circles")), p)));
        table.put("queryMyCircles", (p, f) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : where("circleMembers", "userId", str(p, "userId"))) {
                mine.add(circle(str(m, "circleId")));
            }
            return result(Store.page(circles(mine), p));
        });
        table.put("queryCircleInfo", CircleApi::info);
        table.put("addAndCancelCircle", CircleApi::joinOrLeave);
        table.put("queryCircleTopics", (p, f) -> topics(where("circleTopics", "circleId", str(circle(str(p, "circleId")), "circleId")), p));
        table.put("queryJoinCircleTopics", CircleApi::joinedTopics);
        table.put("queryCircleActive", CircleApi::helps);
        table.put("addCircleTopic", CircleApi::addTopic);
        table.put("queryCircleTopicDetail", (p, f) -> result(topicView(topic(str(p, "topicId")))));
        table.put("queryCircleTopicComments", CircleApi::comments);
        table.put("addCircleTopicComment", CircleApi::addComment);
    }

    /** The circles as CircleItem rows, count being the number of members. */
    private static List<JsonObject> circles(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject v = c.deepCopy();
            v.remove("masterIds");
            v.addProperty("count", members(str(c, "circleId")).size());
            out.add(v);
        }
        return out;
    }

    /** CircleDetailsItem: isJoinCircle "1" when the user is a member, masters from masterIds. */
    private static JsonElement info(JsonObject p, Multipart f) throws Refusal {
        JsonObject c = circle(str(p, "circleId")), v = circles(Collections.singletonList(c)).get(0);
        v.addProperty("isJoinCircle", member(str(c, "circleId"), str(p, "userId")) == null ? "0" : "1");
        JsonArray masters = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("masterIds")) {
            JsonObject user = AccountApi.user(id.getAsString()), m = new JsonObject();
            m.addProperty("nickName", str(user, "nickName"));
            m.addProperty("headImageUrl", str(user, "headImageUrl"));
            masters.add(m);
        }
        v.add("masters", masters);
        return result(v);
    }

    /** type "1" joins the circle, "0" leaves it. */
    private static JsonElement joinOrLeave(JsonObject p, Multipart f) throws Refusal {
        String circleId = str(circle(str(p, "circleId")), "circleId"), userId = str(AccountApi.user(str(p, "userId")), "userId");
        JsonObject m = member(circleId, userId);
        if ("1".equals(str(p, "type"))) {
            if (m != null) {
                throw new Refusal("You are already in this circle");
            }
            m = new JsonObject();
            m.addProperty("circleId", circleId);
            m.addProperty("userId", userId);
            Store.table("circleMembers").add(m);
        } else if ("0".equals(str(p, "type")) && m != null) {
            Store.table("circleMembers").remove(m);
        } else {
            throw new Refusal("You are not in this circle");
        }
        return new JsonObject();
    }

    /** The topics of the circle that the user posted or commented on. */
    private static JsonElement joinedTopics(JsonObject p, Multipart f) throws Refusal {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : where("circleTopics", "circleId", str(circle(str(p, "circleId")), "circleId"))) {
            boolean commented = false;
            for (JsonObject c : where("circleComments", "topicId", str(t, "topicId"))) {
                commented |= str(c, "userId").equals(str(p, "userId"));
            }
            if (commented || str(t, "userId").equals(str(p, "userId"))) {
                rows.add(t);
            }
        }
        return topics(rows, p);
    }

    /** Newest first, as CircleDetailsTopicFragmentResult rows. */
    private static JsonElement topics(List<JsonObject> rows, JsonObject p) throws Refusal {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject v = new JsonObject();
            for (String field : new String[] {"circleId", "topicId", "title", "createTime", "imageUrls", "wonderful"}) {
                v.add(field, t.get(field));
            }
            v.addProperty("nickName", str(AccountApi.user(str(t, "userId")), "nickName"));
            v.addProperty("commentCount", where("circleComments", "topicId", str(t, "topicId")).size());
            out.add(0, v);
        }
        return list(out, p);
    }

    /** The events published by the circle's members, newest first, as CircleDetailsHelpFragmentResult rows. */
    private static JsonElement helps(JsonObject p, Multipart f) throws Refusal {
        String circleId = str(circle(str(p, "circleId")), "circleId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : Store.table("events")) {
            if (member(circleId, str(e, "userId")) != null) {
                JsonObject v = new JsonObject();
                for (String field : new String[] {"eventId", "title", "recommendContent", "province", "deadline", "status"}) {
                    v.add(field, e.get(field));
                }
                v.addProperty("pubTypeId", num(e, "pubTypeId"));
                v.add("images", e.get("imageUrls") instanceof JsonArray ? e.get("imageUrls") : new JsonArray());
                v.addProperty("jionNum", where("joins", "eventId", str(e, "eventId")).size());
                out.add(0, v);
            }
        }
        return list(out, p);
    }

    private static JsonElement addTopic(JsonObject p, Multipart f) throws Refusal {
        JsonObject t = post(p, f, "title", "content", "circleId", "userId");
        if (str(t, "title").trim().isEmpty()) {
            throw new Refusal("The topic needs a title");
        }
        circle(str(p, "circleId"));
        t.addProperty("topicId", Store.newId());
        t.addProperty("wonderful", "0");
        Store.table("circleTopics").add(t);
        return result(t.get("topicId"));
    }

    private static JsonObject topicView(JsonObject t) throws Refusal {
        JsonObject user = AccountApi.user(str(t, "userId")), v = new JsonObject();
        for (String field : new String[] {"userId", "title", "content", "createTime", "imageUrls"}) {
            v.add(field, t.get(field));
        }
        for (String field : new String[] {"nickName", "headImageUrl", "authType"}) {
            v.add(field, user.get(field));
        }
        v.addProperty("commentCount", String.valueOf(where("circleComments", "topicId", str(t, "topicId")).size()));
        return v;
    }

    /** Oldest first (a reply follows what it answers), as CircleTopicDetailsCommentItem rows. */
    private static JsonElement comments(JsonObject p, Multipart f) throws Refusal {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where("circleComments", "topicId", str(topic(str(p, "topicId")), "topicId"))) {
            JsonObject user = AccountApi.user(str(c, "userId")), v = c.deepCopy();
            for (String field : new String[] {"nickName", "headImageUrl", "authType"}) {
                v.add(field, user.get(field));
            }
            out.add(v);
        }
        return list(out, p);
    }

    private static JsonElement addComment(JsonObject p, Multipart f) throws Refusal {
        JsonObject topic = topic(str(p, "topicId")), c = post(p, f, "content", "userId", "parentId");
        JsonObject parent = Store.find("circleComments", "topicComementId", str(c, "parentId"));
        if (!str(c, "parentId").isEmpty() && (parent == null || !str(parent, "topicId").equals(str(topic, "topicId")))) {
            throw new Refusal("No such comment on this topic");
        }
        c.addProperty("topicComementId", Store.newId());
        c.addProperty("topicId", str(topic, "topicId"));
        Store.table("circleComments").add(c);
        return result(c.get("topicComementId"));
    }

    /** A new row of the given fields of p, by an existing user, with content, time and the sent photos. */
    private static JsonObject post(JsonObject p, Multipart f, String... fields) throws Refusal {
        AccountApi.user(str(p, "userId"));
        if (str(p, "content").trim().isEmpty()) {
            throw new Refusal("The content is empty");
        }
        JsonObject row = new JsonObject();
        for (String field : fields) {
            row.addProperty(field, str(p, field));
        }
        row.addProperty("createTime", System.currentTimeMillis());
        JsonArray images = new JsonArray();
        f.urls("file").forEach(images::add);
        row.add("imageUrls", images);
        return row;
    }

    private static JsonObject circle(String circleId) throws Refusal {
        JsonObject c = Store.find("circles", "circleId", circleId);
        if (c == null) {
            throw new Refusal("No such circle");
        }
        return c;
    }

    private static JsonObject topic(String topicId) throws Refusal {
        JsonObject t = Store.find("circleTopics", "topicId", topicId);
        if (t == null) {
            throw new Refusal("No such topic");
        }
        return t;
    }

    private static List<JsonObject> members(String circleId) {
        return where("circleMembers", "circleId", circleId);
    }

    private static JsonObject member(String circleId, String userId) {
        return pair("circleMembers", "circleId", circleId, "userId", userId);
    }

    /** A page of rows with the paging fields the list bodies carry. */
    private static JsonObject list(List<JsonObject> rows, JsonObject p) {
        JsonObject body = result(Store.page(rows, p));
        body.addProperty("count", String.valueOf(rows.size()));
        body.addProperty("isExitsLastRecordId", num(p, "startIndex") + body.getAsJsonArray("result").size() < rows.size() ? 1 : 0);
        body.addProperty("serverTime", System.currentTimeMillis());
        return body;
    }

}
