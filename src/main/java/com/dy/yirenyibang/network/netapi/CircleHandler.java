/*
 * Fetches the circle list in one fixed window of up to 100 entries from the start, optionally with
 * a user id. execute nests param and calls requestList with "result" and CircleItem.class. It is
 * the only handler in this set that uses requestList.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CircleItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class CircleHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;

    public CircleHandler(Context context, String userId) {
        // Calls the no-user constructor first, which creates param; adding userId before it ran
        // would fail.
        this(context);
        this.param.addProperty("userId", userId);
    }

    public CircleHandler(Context context) {
        this.service = new VolleyRequestService(context, "s10025");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10025");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        // startIndex, pageSize and lastRecordId are constants with no page argument, so every call
        // asks for the same first 100 circles.
        this.param.addProperty("startIndex", 0);
        this.param.addProperty("pageSize", 100);
        this.param.addProperty("lastRecordId", 0);
    }

    public void execute() {
        object.add("param" , param);
        service.requestList("http://api.helpnet.example/api/queryCircles", NetUtil.getQequestData(object),
                1, "result", CircleItem.class);
    }

}
