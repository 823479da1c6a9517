/*
 * Fetches progress items for one event from the queryProgressDoings endpoint. The constructor
 * builds the pId/time envelope and a param object. execute embeds param as JSON text and calls the
 * service's request method with ProgressDoingListItem as the model.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.ProgressDoingListItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryProgressDoingsHandler {

    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;


    public QueryProgressDoingsHandler(Context context, String eventId, int pageSize) {
        service = new VolleyRequestService(context, "s10028");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10028");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId", eventId);
        // startIndex is fixed at 0, so pageSize alone sets how many items are asked for, counted
        // from the first.
        param.addProperty("startIndex", 0);
        param.addProperty("pageSize", pageSize);
        param.addProperty("eventType", 1);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.request("http://api.app.example/api/queryProgressDoings", NetUtil.getQequestData(object),
                1, "result", ProgressDoingListItem.class);
    }
}
