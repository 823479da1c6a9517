/*
 * Posts eventId and userId as flat top-level fields to the queryUserEventDetailWithMe endpoint.
 * EventJoinManage.class is passed to the service where the other handlers pass String.class, so
 * the reply is requested as that model type.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.EventJoinManage;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class DonateJoinManageHandler {
    private final VolleyRequestService service;
    private final JsonObject object;

    public DonateJoinManageHandler(Context context, String eventId, String userId) {
        service = new VolleyRequestService(context, "donateJoinManageProtocol");
        object = new JsonObject();
        object.addProperty("eventId", eventId);
        object.addProperty("userId", userId);
    }

    public void execute() {
        service.request("http://api.helper.example/api/queryUserEventDetailWithMe", NetUtil.getQequestData(object), 1, EventJoinManage.class);
    }

}
