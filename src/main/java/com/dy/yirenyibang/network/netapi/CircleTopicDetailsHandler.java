/*
 * Queries the details of one topic in a circle, optionally for a given user. The constructors fill
 * the protocol header and the circle and topic ids. execute nests param and requests with the key
 * "result" and CircleTopicDetailsItem.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CircleTopicDetailsItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 圈子帖子详情
 */
public class CircleTopicDetailsHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public CircleTopicDetailsHandler(Context context, String circleId, String topicId, String userId) {
        // The three-argument constructor must run first so that param exists before userId is set;
        // without a user id the key is absent.
        this(context, circleId, topicId);
        param.addProperty("userId", userId);
    }

    public CircleTopicDetailsHandler(Context context, String circleId, String topicId) {
        this.service = new VolleyRequestService(context, "s10018");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10018");
        // The timestamp comes from construction time, so a reused handler repeats the same value.
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("circleId", circleId);
        this.param.addProperty("topicId", topicId);
    }

    public void execute() {
        // add nests param as an object; a repeated execute overwrites the same key.
        object.add("param" , param);
        service.request("http://api.helpnet.example/api/queryCircleTopicDetail", NetUtil.getQequestData(object),
                1, "result", CircleTopicDetailsItem.class);
    }
}
