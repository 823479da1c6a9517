/*
 * Fetches one DonateDetailDonorShowItem for a sunSingleId from the querySunSingle endpoint. The
 * two-argument constructor builds the pId/time envelope and param. The three-argument one
 * delegates to it and then adds userId. execute nests param and sends.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.DonateDetailDonorShowItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QuerySunSungleHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public QuerySunSungleHandler(Context context, String sunSingleId, String userId) {
        // Base setup runs first so that param exists before userId is added. Without userId the
        // request carries only sunSingleId.
        this(context, sunSingleId);
        param.addProperty("userId", userId);
    }

    public QuerySunSungleHandler(Context context, String sunSingleId) {
        service = new VolleyRequestService(context, "s10009");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10009");
        object.addProperty("time", System.currentTimeMillis());
        param.addProperty("sunSingleId", sunSingleId);
    }

    public void execute() {
        // param goes in as a nested object, not as JSON text.
        object.add("param", param);
        service.request("http://api.app.example/api/querySunSingle", NetUtil.getQequestData(object),
                1, "result", DonateDetailDonorShowItem.class);
    }
}
