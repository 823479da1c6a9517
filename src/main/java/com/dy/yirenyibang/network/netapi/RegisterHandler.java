/*
 * Submits a registration to the userRegist endpoint with UserDetailInfo as the response model. The
 * constructor builds a flat object with no pId envelope. The name of the account field depends on
 * registerType, and the account and password are Base64-encoded. execute only sends the object.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;
import android.util.Base64;

import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class RegisterHandler {
    private final VolleyRequestService service;
    private final JsonObject object;

    public RegisterHandler(Context context, String name, String strCode, String account,
                           String password, int registerType) {
        service = new VolleyRequestService(context, "registerProtocol");

        object = new JsonObject();
        object.addProperty("name", name);
        object.addProperty("code", strCode);
        object.addProperty("registerType", registerType);
        // termservice and registerTerminal are fixed at 0 and 1 for every registration.
        object.addProperty("termservice", 0);
        object.addProperty("registerTerminal", 1);
        // registerType 0: phone number, 1: e-mail address
        if (registerType == 0) {
            // NO_WRAP keeps the Base64 text on one line, and getBytes uses the platform default
            // charset.
            object.addProperty("phone", Base64.encodeToString(account.getBytes(), Base64.NO_WRAP));
        } else if (registerType == 1) {
            object.addProperty("email", Base64.encodeToString(account.getBytes(), Base64.NO_WRAP));
        }
        // The password is encoded the same way. For a registerType other than 0 or 1, no phone or
        // email field was added above.
        object.addProperty("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
    }

    public void execute() {
        service.request("http://api.app.example/api/userRegist", NetUtil.getQequestData(object),
                1, UserDetailInfo.class);
    }
}
