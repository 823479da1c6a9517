/*
 * Sends a password change in one plain request. Unlike the other handlers, it has no pId, time or
 * nested param: the three password values and the user id sit directly in the top-level object.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;
import android.util.Base64;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 修改密码
 */
public class ChangePasswordHandler {
    private final VolleyRequestService service;
    private final JsonObject object;

    public ChangePasswordHandler(Context context, String password, String firstPass,
                                 String secondPass, String userId) {
        this.service = new VolleyRequestService(context, "changePasswordProtocol");
        this.object = new JsonObject();
        // Each password is converted to bytes with the platform default charset and Base64-encoded
        // with NO_WRAP, so the value has no line breaks. A null argument throws
        // NullPointerException here.
        this.object.addProperty("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        this.object.addProperty("firstPass", Base64.encodeToString(firstPass.getBytes(), Base64.NO_WRAP));
        this.object.addProperty("secondPass", Base64.encodeToString(secondPass.getBytes(), Base64.NO_WRAP));
        // The user id goes under "bid" and is not encoded.
        this.object.addProperty("bid", userId);
    }

    public void execute() {
        service.request("https://api.helpnet.example/api/updateUserPassWord", NetUtil.getQequestData(object),
                1, String.class);
    }
}
