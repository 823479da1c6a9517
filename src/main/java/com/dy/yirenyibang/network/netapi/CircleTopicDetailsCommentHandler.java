/*
 * Requests one page of comments on a circle topic at twenty per page, optionally for a given user.
 * Both constructors build the same header and paging params. execute nests param and sends it with
 * CircleTopicDetailsCommentBody.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CircleTopicDetailsCommentBody;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class CircleTopicDetailsCommentHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public CircleTopicDetailsCommentHandler(Context context, String circleId, String topicId, int page, String userId) {
        // Delegates to the four-argument constructor so param exists before userId is added.
        this(context, circleId, topicId, page);
        param.addProperty("userId", userId);
    }

    public CircleTopicDetailsCommentHandler(Context context, String circleId, String topicId, int page) {
        this.service = new VolleyRequestService(context, "s10023");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10023");
        // The time value is fixed when the handler is built, not when execute runs.
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("circleId", circleId);
        this.param.addProperty("topicId", topicId);
        // The offset uses 20, unlike the ten-per-page circle lists: page 0 gives 0 and page 2
        // gives 40. It must match pageSize below.
        this.param.addProperty("startIndex", page * 20);
        this.param.addProperty("pageSize", 20);
    }

    public void execute() {
        object.add("param" , param);
        // No "result" key is passed here, unlike the detail queries.
        service.request("http://api.helpnet.example/api/queryCircleTopicComments", NetUtil.getQequestData(object),
                1, CircleTopicDetailsCommentBody.class);
    }
}
