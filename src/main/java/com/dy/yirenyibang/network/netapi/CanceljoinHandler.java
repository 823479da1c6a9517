/*
 * Sends a cancel-join request for one user on one event. The constructor records the protocol id,
 * the construction-time timestamp and the two ids. execute adds param as a JSON text string and
 * sends a single plain request.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class CanceljoinHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public CanceljoinHandler(Context context, String eventId, String userId) {
        this.service = new VolleyRequestService(context, "s10035");
        this.object = new JsonObject();
        this.param = new JsonObject();
        this.object.addProperty("pId", "s10035");
        this.object.addProperty("time", System.currentTimeMillis());

        this.param.addProperty("eventId", eventId);
        this.param.addProperty("userId", userId);
    }

    public void execute() {
        // Because param is added as a string, the server receives it quoted and escaped. Calling
        // execute again replaces the key rather than adding a second one.
        this.object.addProperty("param", param.toString());
        this.service.request("http://api.helpnet.example/api/cancelJoin", NetUtil.getQequestData(object),
                1, String.class);
    }
}
