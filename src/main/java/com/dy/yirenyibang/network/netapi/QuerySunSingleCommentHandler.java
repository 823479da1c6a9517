/*
 * Requests a page of CommentItem entries for one sunSingleId from the querySunSingleComments
 * endpoint. The three-argument constructor does all the setup. The four-argument one runs it first
 * and then adds userId, which needs param to exist. execute nests param and sends.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CommentItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QuerySunSingleCommentHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;

    public QuerySunSingleCommentHandler(Context context, String sunSingleId, int page,
                                        String userId) {
        // param is null until the other constructor has run, so userId can only be added after
        // this call.
        this(context, sunSingleId, page);
        param.addProperty("userId", userId);
    }

    public QuerySunSingleCommentHandler(Context context, String sunSingleId, int page) {
        service = new VolleyRequestService(context, "s10011");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10011");
        object.addProperty("time", System.currentTimeMillis());
        // Ten items per page, zero-based: page 1 gives startIndex 10.
        param.addProperty("startIndex", page * 10);
        param.addProperty("pageSize", 10);
        param.addProperty("sunSingleId", sunSingleId);
    }

    public void execute() {
        // This adds param as a nested JSON object, unlike the handlers that send param.toString().
        object.add("param", param);
        service.requestList("http://api.app.example/api/querySunSingleComments", NetUtil.getQequestData(object),
                1, "result", CommentItem.class);
    }
}
