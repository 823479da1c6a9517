/*
 * Asks the queryProportion endpoint for a value tied to one user, with String as the expected
 * response type. The constructor builds the pId/time envelope and a param that holds only userId.
 * execute embeds param as JSON text and sends it.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryProportionHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public QueryProportionHandler(Context context, String userId) {
        service = new VolleyRequestService(context, "s10065");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10065");
        object.addProperty("time", System.currentTimeMillis());
        param.addProperty("userId", userId);
    }

    public void execute() {
        // No result key is passed, so this uses the request overload without one.
        object.addProperty("param", param.toString());
        service.request("http://api.app.example/api/queryProportion", NetUtil.getQequestData(object),
                1, String.class);
    }
}
