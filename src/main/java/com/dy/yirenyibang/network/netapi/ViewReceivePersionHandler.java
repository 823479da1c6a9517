/*
 * Asks viewReceivePersion for an event's receivers on behalf of a user and reads the "result"
 * member as a ReceivePersion. The envelope holds pId and a millisecond timestamp, and param holds
 * eventId and userId.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.ReceivePersion;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class ViewReceivePersionHandler {

    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public ViewReceivePersionHandler(Context context, String eventId, String userId) {
        service = new VolleyRequestService(context, "s10015");
        /****************公共参数*************************/
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10015");
        object.addProperty("time", System.currentTimeMillis());
        /****************封装好的参数**********************/
        param.addProperty("eventId", eventId);
        param.addProperty("userId", userId);
    }

    public void execute() {
        // Unlike the sibling handlers, param is attached as its serialized JSON text, not as a
        // nested object, so the server receives "param" as a quoted string value.
        object.addProperty("param", param.toString());
        service.request("http://api.service.example/api/viewReceivePersion", NetUtil.getQequestData(object), 1, "result", ReceivePersion.class);
    }
}
