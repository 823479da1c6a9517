/*
 * Fetches a user's identity-verification details. The constructor puts userId into a flat JSON
 * body, and execute posts it through the "queryIdentifcationProtocol" service with String.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 查询用户身份认证信息
 */
public class QueryIdentificationHandler {
    private final JsonObject object;
    private final VolleyRequestService service;

    public QueryIdentificationHandler(Context context, String userId) {
        service = new VolleyRequestService(context, "queryIdentifcationProtocol");
        object = new JsonObject();
        // userId is sent as given, with no pId, timestamp or nested param.
        object.addProperty("userId", userId);
    }

    public void execute() {
        service.request("http://api.helpapp.example/api/queryAttestationUserInfo", NetUtil.getQequestData(object),
                1,
                String.class);
    }
}
