/*
 * Creates a payment order for a user with the given amount value. The constructor fills the header
 * and param. execute embeds param as a JSON text string and requests with the key "result" and
 * OrderItem.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.OrderItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 创建微信支付订单
 */
public class CreateWxAPPOrderHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public CreateWxAPPOrderHandler(Context context, String userId, float orderNum) {
        this.service = new VolleyRequestService(context, "s10075");
        this.object = new JsonObject();
        this.param = new JsonObject();
        this.object.addProperty("pId", "s10075");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param.addProperty("userId", userId);
        // orderNum is a float and goes in as a JSON number before param is turned into text.
        this.param.addProperty("orderNum", orderNum);
    }

    public void execute() {
        // A repeated execute replaces the existing "param" key rather than adding a second one.
        this.object.addProperty("param", param.toString());
        this.service.request("http://api.helpnet.example/api/createWxAPPOrder", NetUtil.getQequestData(object),
                1, "result", OrderItem.class);
    }
}
