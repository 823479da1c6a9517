/*
 * Lists the PM join persons of an event. The two-argument constructor builds the s10051 envelope
 * and a param with eventId and a fixed page of 100; the three-argument constructor also adds
 * userId. execute posts param as a JSON string via requestList with PMJoinPerson and "result".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.PMJoinPerson;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryPmJoinHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryPmJoinHandler(Context context, String eventId, String userId) {
        // Chains first, so param exists before userId is put in.
        this(context, eventId);
        param.addProperty("userId", userId);
    }

    public QueryPmJoinHandler(Context context, String eventId) {
        service = new VolleyRequestService(context, "s10051");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10051");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId", eventId);
        // Offset and size are constants, so each call asks for entries 0 through 99.
        param.addProperty("startIndex", 0);
        param.addProperty("pageSize", 100);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.requestList("http://api.helpapp.example/api/queryPMJoinPerson", NetUtil.getQequestData(object),
                1,
                "result", PMJoinPerson.class);
    }
}
