/*
 * Requests an SMS verification code: the constructor stores the Base64-encoded phone number in a
 * flat JSON body, and execute posts it through the "phoneProtocol" service.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;
import android.util.Base64;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 获取短信验证码
 *
 */
public class PhoneHandler {
    private final JsonObject object;
    private final VolleyRequestService service;

    public PhoneHandler(Context context, String account) {
        service = new VolleyRequestService(context, "phoneProtocol");
        object = new JsonObject();
        // Same encoding as the password-reset message request, but sent to a different endpoint
        // under a different service name.
        object.addProperty("phone", Base64.encodeToString(account.getBytes(), Base64.NO_WRAP));
    }

    public void execute() {
        service.request("http://api.helpapp.example/api/sendMessageServer", NetUtil.getQequestData(object),
                1, String.class);
    }

}
