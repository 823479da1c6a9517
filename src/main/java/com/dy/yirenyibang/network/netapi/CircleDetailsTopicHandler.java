/*
 * Requests one page of a circle's topics at ten per page, optionally including a user id. The
 * constructor computes the offset and stores it with circleId and page size. execute nests param
 * and sends it with CircleDetailsTopicFragmentBody.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CircleDetailsTopicFragmentBody;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class CircleDetailsTopicHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public CircleDetailsTopicHandler(Context context, String circleId, int page) {
        this.service = new VolleyRequestService(context, "s10019");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10019");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("circleId", circleId);
        // Zero-based paging: page 0 gives startIndex 0 and page 2 gives 20. Changing pageSize
        // without changing the multiplier would skip or repeat topics.
        this.param.addProperty("startIndex", page * 10);
        this.param.addProperty("pageSize", 10);
    }

    public CircleDetailsTopicHandler(Context context, String circleId, int page, String userId) {
        // Delegates so the header and paging are built once, then adds userId on top.
        this(context, circleId, page);
        param.addProperty("userId", userId);
    }

    public void execute() {
        object.add("param" , param);
        service.request("http://api.helpnet.example/api/queryCircleTopics", NetUtil.getQequestData(object),
                1, CircleDetailsTopicFragmentBody.class);
    }
}
