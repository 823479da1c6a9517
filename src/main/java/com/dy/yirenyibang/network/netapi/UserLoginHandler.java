/*
 * Logs in by Base64-encoding the account and password bytes in the platform default charset,
 * placing them in a flat JSON object and sending it over HTTPS to userLogin. The response is
 * mapped to a UserDetailInfo.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;
import android.util.Base64;

import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class UserLoginHandler {

    private final VolleyRequestService service;
    private final JsonObject object;

    public UserLoginHandler(Context context, String account, String password) {
        service = new VolleyRequestService(context, "userLoginProtocol");
        object = new JsonObject();
        // A null account or password throws NullPointerException here, before any request is
        // built.
        object.addProperty("userName", Base64.encodeToString(account.getBytes(), Base64.NO_CLOSE));
        object.addProperty("password", Base64.encodeToString(password.getBytes(), Base64.NO_CLOSE));
    }

    public void execute() {
        service.request("https://api.service.example/api/userLogin", NetUtil.getQequestData(object), 1, UserDetailInfo.class);
    }
}
