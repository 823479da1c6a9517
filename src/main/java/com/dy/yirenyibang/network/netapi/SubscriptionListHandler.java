/*
 * Calls the toSaveUserEvent endpoint for one event, with EventJoinManage as the response model. It
 * sends a flat object with no pId envelope, and execute only encodes and sends it.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.EventJoinManage;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class SubscriptionListHandler {
    private final VolleyRequestService service;
    private final JsonObject object;

    public SubscriptionListHandler(Context context, String eventId) {
        service = new VolleyRequestService(context, "subscriptionListProtocol");

        object = new JsonObject();
        // The event id travels under the key bid.
        object.addProperty("bid", eventId);
    }

    public void execute() {
        service.request("http://api.app.example/api/toSaveUserEvent", NetUtil.getQequestData(object),
                1, EventJoinManage.class);
    }
}
