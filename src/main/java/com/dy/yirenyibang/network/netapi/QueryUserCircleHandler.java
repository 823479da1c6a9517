/*
 * Requests one page of CircleItem entries for a userId from the queryMyCircles endpoint. The
 * constructor builds the pId/time envelope and the paging param. execute nests param in the
 * envelope and hands the encoded data to requestList.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CircleItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryUserCircleHandler {

    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;


    public QueryUserCircleHandler(Context context, String userId, int page) {
        service = new VolleyRequestService(context, "s10042");

        object = new JsonObject();
        object.addProperty("pId", "s10042");
        object.addProperty("time", System.currentTimeMillis());

        param = new JsonObject();
        // Ten items per page, zero-based: page 2 gives startIndex 20.
        param.addProperty("startIndex", page * 10);
        param.addProperty("pageSize", 10);
        param.addProperty("userId", userId);
    }

    public void execute() {
        // param is added as an object, so the envelope carries it nested rather than as a string.
        object.add("param", param);
        service.requestList("http://api.app.example/api/queryMyCircles", NetUtil.getQequestData(object),
                1, "result", CircleItem.class);
    }
}
