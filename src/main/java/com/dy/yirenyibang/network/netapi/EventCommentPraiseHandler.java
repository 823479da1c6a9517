/*
 * Sends a praise change on an event comment to the eventCommentPraise endpoint. The comment id,
 * user id and a derived type go in a "param" object, which execute attaches to the tagged outer
 * object.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class EventCommentPraiseHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public EventCommentPraiseHandler(Context context, String eventCommentId, String userId, int praiseType) {
        service = new VolleyRequestService(context, "s10047");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10047");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        // Inverts the value passed in. For example, praiseType 0 gives (0 + 1) % 2 = 1 and
        // praiseType 1 gives 0. Any other even value sends 1, and any positive odd value sends 0.
        param.addProperty("type", (praiseType + 1) % 2);
        param.addProperty("eventCommentId", eventCommentId);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helper.example/api/eventCommentPraise", NetUtil.getQequestData(object), 1, String.class);
    }

}
