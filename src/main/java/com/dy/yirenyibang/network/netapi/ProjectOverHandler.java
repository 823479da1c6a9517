/*
 * Ends a project. The constructors build an outer object with pId and a construction-time
 * timestamp, plus a param object with eventId, userId, eventType and optionally thanksContent.
 * execute embeds param as a JSON string and posts it.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class ProjectOverHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public ProjectOverHandler(Context context, String eventId, String userId, int eventType) {
        service = new VolleyRequestService(context, "s10034");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10034");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId", eventId);
        param.addProperty("userId", userId);
        param.addProperty("eventType", eventType);
    }

    /**
     * Chains to the four-argument constructor first, so param already exists when thanksContent is
     * added.
     */
    public ProjectOverHandler(Context context, String eventId, String userId, int eventType,
            String thanksContent) {
        this(context, eventId, userId, eventType);
        param.addProperty("thanksContent", thanksContent);
    }

    public void execute() {
        // param is serialized at send time, so thanksContent is included whenever the
        // five-argument constructor ran.
        object.addProperty("param", param.toString());
        service.request("http://api.helpapp.example/api/projectOver", NetUtil.getQequestData(object),
                1, String.class);
    }
}
