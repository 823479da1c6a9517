/*
 * Queries one circle's details, optionally for a given user. Both constructors share the same
 * header and circleId. execute nests param and requests with the key "result" and
 * CircleDetailsItem.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CircleDetailsItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class CircleDetailsHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;

    public CircleDetailsHandler(Context context, String circleId) {
        this.service = new VolleyRequestService(context, "s10024");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10024");
        // The timestamp is taken at construction, not at execute, so a handler kept and run later
        // sends the older time.
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("circleId", circleId);
    }

    public CircleDetailsHandler(Context context, String circleId, String userId) {
        // Delegates first so param exists before userId is added. The two-argument form simply
        // leaves userId out of the request.
        this(context, circleId);
        param.addProperty("userId", userId);
    }

    public void execute() {
        object.add("param" , param);
        service.request("http://api.helpnet.example/api/queryCircleInfo", NetUtil.getQequestData(object),
                1, "result", CircleDetailsItem.class);
    }
}
