/*
 * Pages through the events of one channel. The constructor builds the pId and timestamp envelope,
 * plus a param with channelId and paging values. execute posts param as a JSON string via
 * requestList, naming Subject and "result".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryChannelEventHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryChannelEventHandler(Context context, String channelId, int page) {
        service = new VolleyRequestService(context, "s10041");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10041");
        object.addProperty("time", System.currentTimeMillis());

        // Pages hold 20 entries, so page 0 maps to startIndex 0 and page 2 maps to 40.
        param.addProperty("startIndex", page * 20);
        param.addProperty("pageSize", 20);
        param.addProperty("channelId", channelId);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.requestList("http://api.helpapp.example/api/queryChannelEvent", NetUtil.getQequestData(object),
                1, "result", Subject.class);
    }
}
