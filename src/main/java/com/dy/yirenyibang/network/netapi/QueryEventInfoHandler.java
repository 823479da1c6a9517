/*
 * Loads the details of one event. The constructors set up the pId and timestamp envelope and a
 * param with eventId, plus userId when one is given. execute posts param as a JSON string, passing
 * "result" and EventInfo to the service.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.EventInfo;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 查询项目详情
 *
 */
public class QueryEventInfoHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryEventInfoHandler(Context context, String eventId, String userId) {
        // Delegates to the two-argument constructor, so the envelope and param exist before userId
        // is added. Without a userId, the key is simply absent.
        this(context, eventId);
        param.addProperty("userId", userId);
    }

    public QueryEventInfoHandler(Context context, String eventId) {
        service = new VolleyRequestService(context, "s10038");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10038");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId", eventId);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.request("http://api.helpapp.example/api/queryEventInfo", NetUtil.getQequestData(object),
                1, "result", EventInfo.class);
    }
}
