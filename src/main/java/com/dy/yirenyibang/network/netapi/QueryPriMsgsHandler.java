/*
 * Requests one page of PriMsg records from the queryPriMsgs endpoint for a userId and targetUserId
 * pair. The constructor builds the pId/time envelope and the param object, and execute joins them
 * and sends.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.PriMsg;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryPriMsgsHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public QueryPriMsgsHandler(Context context, String targetUserId, String userId, int page) {
        service = new VolleyRequestService(context, "s10062");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10062");
        object.addProperty("time", System.currentTimeMillis());
        param.addProperty("targetUserId", targetUserId);
        param.addProperty("userId", userId);
        // Pages are ten wide and zero-based: page 0 gives startIndex 0, page 2 gives 20.
        param.addProperty("startIndex", page * 10);
        param.addProperty("pageSize", 10);
    }

    public void execute() {
        // param travels as a JSON string inside the envelope, and the timestamp is the one taken
        // in the constructor.
        object.addProperty("param", param.toString());
        service.requestList("http://api.app.example/api/queryPriMsgs", NetUtil.getQequestData(object),
                1, "result", PriMsg.class);
    }
}
