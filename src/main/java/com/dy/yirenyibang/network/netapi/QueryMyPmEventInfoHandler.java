/*
 * Loads PM event info for one event and user, 20 entries per page. The constructor builds the pId
 * and timestamp envelope, plus a param with user, event, type 0 and paging values. execute nests
 * param as an object and posts it with PMEventInfo and "result".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.PMEventInfo;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryMyPmEventInfoHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryMyPmEventInfoHandler(Context context, String eventId, String userId,
            int page, String tag) {
        // tag extends only the service name; the body's pId stays "s10052".
        service = new VolleyRequestService(context, "s10052" + tag);
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10052");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        param.addProperty("eventId", eventId);
        param.addProperty("type", 0);
        // page 1 gives startIndex 20, and page 0 gives 0.
        param.addProperty("startIndex", page * 20);
        param.addProperty("pageSize", 20);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helpapp.example/api/queryMyPMEventInfo", NetUtil.getQequestData(object),
                1, "result", PMEventInfo.class);
    }
}
