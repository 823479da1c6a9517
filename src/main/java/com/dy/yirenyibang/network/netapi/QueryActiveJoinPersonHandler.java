/*
 * Lists the people who joined an event, 100 per page. The constructor builds the pId and timestamp
 * envelope, plus a param holding the event, the paging values and an optional sign-in filter.
 * execute posts param as a JSON string through requestList, with JoinPersonItem and the key
 * "result".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.JoinPersonItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryActiveJoinPersonHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryActiveJoinPersonHandler(Context context, String eventId, int page,
            int signInType) {
        service = new VolleyRequestService(context, "s10036");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10036");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId", eventId);
        // Converts the page number to an offset: page 0 starts at 0, and page 3 starts at 300.
        param.addProperty("startIndex", page * 100);
        param.addProperty("pageSize", 100);
        // -1 means no filter, so signInType is left out of param entirely rather than sent.
        if (signInType != -1) {
            param.addProperty("signInType", signInType);
        }
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.requestList("http://api.helpapp.example/api/queryActiveJoinPerson", NetUtil.getQequestData(object),
                1,
                "result", JoinPersonItem.class);
    }

}
