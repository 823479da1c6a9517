/*
 * Requests a page of UserPMRecord entries for a user and a type from the queryUserPMRecords
 * endpoint. The constructor builds the pId/time envelope and param. execute embeds param as JSON
 * text and calls requestList with result and UserPMRecord.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.UserPMRecord;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryUserPMRecordsHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public QueryUserPMRecordsHandler(Context context, String userId, int type, int page) {
        service = new VolleyRequestService(context, "s10058");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10058");
        object.addProperty("time", System.currentTimeMillis());
        // Twenty items per page, zero-based: page 3 gives startIndex 60.
        param.addProperty("startIndex", page * 20);
        param.addProperty("pageSize", 20);
        param.addProperty("userId", userId);
        // type is passed through unchanged, and no range is checked here.
        param.addProperty("type", type);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.requestList("http://api.app.example/api/queryUserPMRecords", NetUtil.getQequestData(object),
                1, "result", UserPMRecord.class);
    }
}
