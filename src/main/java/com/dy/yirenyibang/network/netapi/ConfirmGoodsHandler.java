/*
 * Sends a goods-confirmation request for an event, naming the user and the joining user. The
 * constructor builds the header and adds only the ids that are non-null. execute stores param as a
 * JSON text string and sends a single plain request.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 确认物品
 */
public class ConfirmGoodsHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public ConfirmGoodsHandler(Context context, String eventId, String userId, String joinUserId) {
        this.service = new VolleyRequestService(context, "s10006");
        this.object = new JsonObject();
        this.param = new JsonObject();

        this.object.addProperty("pId", "s10006");
        this.object.addProperty("time", System.currentTimeMillis());
        // Each id is added only when non-null, so a missing argument leaves its key out instead of
        // sending a null value.
        if (eventId != null) {
            param.addProperty("eventId", eventId);
        }
        if (userId != null) {
            this.param.addProperty("userId", userId);
        }
        if (joinUserId != null) {
            this.param.addProperty("joinUserId", joinUserId);
        }
    }

    public void execute() {
        // param is embedded as its string form rather than as a nested object, so the server gets
        // it as one escaped text value.
        this.object.addProperty("param", param.toString());
        this.service.request("http://api.helpnet.example/api/confirmGoods", NetUtil.getQequestData(object),
                1, String.class);
    }
}
