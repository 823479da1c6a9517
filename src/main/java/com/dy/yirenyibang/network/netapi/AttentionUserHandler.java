/*
 * Sends a follow-related request from one user about another, with type sent as a number. The
 * constructor prepares the header and param. execute embeds param as a JSON text string and sends
 * one plain request.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class AttentionUserHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public AttentionUserHandler(Context context, String attentionUserId, String userId, int type, String tag) {
        // The service name is the fixed id plus tag; for example, tag "X" gives "s10059X". pId
        // below stays the bare id.
        this.service = new VolleyRequestService(context, "s10059" + tag);
        this.object = new JsonObject();
        this.param = new JsonObject();

        this.object.addProperty("pId", "s10059");
        this.object.addProperty("time", System.currentTimeMillis());

        this.param.addProperty("attentionUserId", attentionUserId);
        this.param.addProperty("userId", userId);
        this.param.addProperty("type", type);
    }

    public void execute() {
        // param.toString() stores the params as an escaped string value, not as a nested JSON
        // object.
        object.addProperty("param" , param.toString());
        service.request("http://api.helpnet.example/api/attentionUser", NetUtil.getQequestData(object),
                1, String.class);
    }
}
