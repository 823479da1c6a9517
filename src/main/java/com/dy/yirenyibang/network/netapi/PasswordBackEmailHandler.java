/*
 * Sends the account address to the sendEmailServerBack endpoint. The address is Base64-encoded
 * with NO_WRAP, so it has no line breaks, using the platform default charset. It sits directly in
 * the top-level object with no tag or "param" wrapper.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;
import android.util.Base64;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class PasswordBackEmailHandler {
    private final VolleyRequestService service;
    private final JsonObject object;

    public PasswordBackEmailHandler(Context context, String account) {
        service = new VolleyRequestService(context, "passwordBackEmailProtocol");
        object = new JsonObject();
        object.addProperty("email", Base64.encodeToString(account.getBytes(),Base64.NO_WRAP));
    }

    public void execute() {
        service.request("http://api.helper.example/api/sendEmailServerBack", NetUtil.getQequestData(object), 1, String.class);
    }

}
