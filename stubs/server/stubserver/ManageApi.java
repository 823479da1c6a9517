// Stub API server: managing what a user published (state, ending, goods confirmation, ticket checks,
// progress) and the participant lists it shows.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.result;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class ManageApi {
    static void register(Map<String, Endpoint> table) {
        table.put("projectManage", ManageApi::manage);
        table.put("projectOver", (p, f) -> {
            JsonObject event = own(p);
            event.addProperty("status", 5);
            if (p.has("thanksContent")) {
                event.add("thanksContent", p.get("thanksContent"));
            }
            return new JsonObject();
        });
        table.put("confirmGoods", (p, f) -> {
            JsonObject join = EventApi.join(str(own(p), "eventId"), str(p, "joinUserId"));
            if (join == null || num(join, "deliveryStatus") != 1) {
                throw new Refusal("No sent goods from this participant");
            }
            join.addProperty("deliveryStatus", 2);
            return new JsonObject();
        });
        table.put("signIn", ManageApi::signIn);
        table.put("addProgressDoings", ManageApi::addProgress);
    }

    /** The event of param's eventId when param's userId published it. */
    private static JsonObject own(JsonObject p) throws Refusal {
        JsonObject event = EventApi.event(str(p, "eventId"));
        if (!str(event, "userId").equals(str(p, "userId"))) {
            throw new Refusal("Only its publisher can manage this");
        }
        return event;
    }

    /** The event's progress notes, newest first. */
    private static List<JsonObject> progress(String eventId) {
        List<JsonObject> rows = new ArrayList<>();
        where("progressDoings", "eventId", eventId).forEach(r -> rows.add(0, r));
        return rows;
    }

    private static JsonElement manage(JsonObject p, Multipart f) throws Refusal {
        JsonObject event = own(p), item = new JsonObject();
        List<JsonObject> joins = where("joins", "eventId", str(event, "eventId")), notes = progress(str(event, "eventId"));
        int sent = 0, confirmed = 0;
        for (JsonObject j : joins) {
            sent += num(j, "deliveryStatus") > 0 ? 1 : 0;
            confirmed += num(j, "deliveryStatus") == 2 ? 1 : 0;
        }
        item.add("eventId", event.get("eventId"));
        item.addProperty("status", num(event, "status"));
        item.addProperty("joinNum", joins.size());
        item.addProperty("sendNum", sent);
        item.addProperty("comfirmNum", confirmed);
        item.addProperty("progressDoingNum", notes.size());
        item.add("thanksContent", event.get("thanksContent"));
        if (!notes.isEmpty()) {
            item.add("progressDoing", notes.get(0));
        }
        return result(item);
    }

    /**
     * Checks a ticket (eventId:userId) for the checker (createActiveUserId): code 200 with the participant,
     * 100041 when the checker didn't publish that event, 100015 when the user didn't join it, 100017 when used.
     */
    private static JsonElement signIn(JsonObject p, Multipart f) throws Refusal {
        JsonObject event = Store.find("events", "eventId", str(p, "eventId")), body = new JsonObject();
        JsonObject join = EventApi.join(str(p, "eventId"), str(p, "userId"));
        int code = event == null || !str(event, "userId").equals(str(p, "createActiveUserId")) ? 100041
                : join == null ? 100015 : num(join, "signInType") == 1 ? 100017 : 200;
        if (code == 200) {
            join.addProperty("signInType", 1);
            body.add("result", MoneyApi.withUser(join));
        }
        body.addProperty("code", code);
        return body;
    }

    private static JsonElement addProgress(JsonObject p, Multipart f) throws Refusal {
        JsonObject event = own(p), note = new JsonObject();
        if (str(p, "title").trim().isEmpty()) {
            throw new Refusal("The progress needs a text");
        }
        note.addProperty("eventId", str(event, "eventId"));
        note.addProperty("title", str(p, "title"));
        note.addProperty("createTime", System.currentTimeMillis());
        JsonArray urls = new JsonArray();
        f.urls("file").forEach(urls::add);
        note.add("imageUrls", urls);
        Store.table("progressDoings").add(note);
        return new JsonObject();
    }
}
