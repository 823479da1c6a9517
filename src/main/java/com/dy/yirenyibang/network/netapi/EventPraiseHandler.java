/*
 * Sends a praise change on an event to the eventPraise endpoint. The user id, event id and a
 * derived type go in a "param" object, which execute attaches to the tagged outer object before
 * sending.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class EventPraiseHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public EventPraiseHandler(Context context,String eventId, String userId, int eventPraiseType) {
        service = new VolleyRequestService(context, "s10026");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10026");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        // Same inversion as the comment praise. For example, eventPraiseType 1 gives (1 + 1) % 2 =
        // 0, and 0 gives 1.
        param.addProperty("type",(eventPraiseType + 1) % 2);
        param.addProperty("eventId",eventId);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helper.example/api/eventPraise", NetUtil.getQequestData(object), 1, String.class);
    }

}
