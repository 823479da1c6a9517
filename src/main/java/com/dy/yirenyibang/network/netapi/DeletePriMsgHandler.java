/*
 * Sends a request to the deletePriMsg endpoint. An outer object carries the tag also given to the
 * service, plus a timestamp. Execute nests the user id and the target ids under "param" before
 * sending.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class DeletePriMsgHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public DeletePriMsgHandler(Context context, String userId, String targetUserIds) {
        service = new VolleyRequestService(context, "s10064");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10064");
        // The timestamp is taken here, when the handler is built, not when execute runs.
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        // targetUserIds goes out as one string, exactly as the caller passed it.
        param.addProperty("targetUserIds", targetUserIds);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helper.example/api/deletePriMsg", NetUtil.getQequestData(object), 1, String.class);
    }

}
