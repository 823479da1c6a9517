/*
 * Fetches DonateDetailDonorShowItem entries for one event from the querySunSingles endpoint. The
 * two-argument constructor builds the envelope and a param with fixed paging. The three-argument
 * one adds userId after delegating. execute nests param and calls requestList.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.DonateDetailDonorShowItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QuerySunSunglesHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;

    public QuerySunSunglesHandler(Context context, String eventId, String userId) {
        this(context, eventId);
        param.addProperty("userId", userId);
    }

    public QuerySunSunglesHandler(Context context, String eventId) {
        service = new VolleyRequestService(context, "s10008");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10008");
        object.addProperty("time", System.currentTimeMillis());
        param.addProperty("eventId", eventId);
        // There is no page argument, so every request asks for a single window that starts at 0
        // with size 100.
        param.addProperty("startIndex", 0);
        param.addProperty("pageSize", 100);
    }

    public void execute() {
        // param is attached as a nested JSON object.
        object.add("param", param);
        service.requestList("http://api.app.example/api/querySunSingles", NetUtil.getQequestData(object),
                1, "result", DonateDetailDonorShowItem.class);
    }
}
