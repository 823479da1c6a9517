/*
 * Looks up the result of a payment order. The constructor builds the s10073 envelope and a param
 * with userId and orderId. execute embeds param as a JSON string and posts it, passing OrderItem
 * and "result" to the service.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.OrderItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 查询支付结果
 *
 */
public class QueryPayResultHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryPayResultHandler(Context context, String userId, String orderId) {
        service = new VolleyRequestService(context, "s10073");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10073");
        // The timestamp is taken when the handler is built, so calling execute again on the same
        // instance resends the same time.
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        param.addProperty("orderId", orderId);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.request("http://api.helpapp.example/api/queryPayResult", NetUtil.getQequestData(object),
                1, "result", OrderItem.class);
    }
}
