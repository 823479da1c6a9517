/*
 * Sends a join-or-leave request for a circle, with the choice carried by the type string. The
 * constructor fills the header and param. execute nests param and sends a plain request, passing
 * "result" and String.class to the service.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 加入或退出圈子
 */
public class CircleDetailsAcitvityJoinCircleHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public CircleDetailsAcitvityJoinCircleHandler(Context context, String circleId, String userId, String type) {
        this.service = new VolleyRequestService(context, "s10016");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10016");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("userId", userId);
        this.param.addProperty("circleId", circleId);
        // type is sent as a JSON string, not a number, because the parameter is a String.
        this.param.addProperty("type", type);
    }

    public void execute() {
        // add stores param as a nested JSON object; a second execute replaces the same key.
        object.add("param" , param);
        service.request("http://api.helpnet.example/api/addAndCancelCircle", NetUtil.getQequestData(object),
                1, "result", String.class);
    }
}
