/*
 * Sends a password-reset request: the constructor builds a flat JSON body from the account,
 * verification code, new password and register type. execute then posts that body through a
 * VolleyRequestService named "passwordBackProtocol".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;
import android.util.Base64;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class PasswordBackHandler {
    private final JsonObject object;
    private final VolleyRequestService service;

    public PasswordBackHandler(Context context, String account, String strCode, String password,
            int registerType) {
        service = new VolleyRequestService(context, "passwordBackProtocol");
        object = new JsonObject();
        // Account and password are sent Base64-encoded with NO_WRAP, so the values contain no line
        // breaks. A null account or password throws NullPointerException from getBytes.
        object.addProperty("userName", Base64.encodeToString(account.getBytes(), Base64.NO_WRAP));
        object.addProperty("code", strCode);
        object.addProperty("registerType", registerType);
        object.addProperty("password", Base64.encodeToString(password.getBytes(),
                Base64.NO_WRAP));
    }

    public void execute() {
        service.request("https://api.helpapp.example/api/findUserPassFlush", NetUtil.getQequestData(object),
                1, String.class);
    }
}
