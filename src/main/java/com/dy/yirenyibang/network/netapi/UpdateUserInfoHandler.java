/*
 * Sends a user's profile fields to updateUserInfo as one flat JSON object keyed by bid. Unlike the
 * pId-based handlers, it has no timestamp and no nested param.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class UpdateUserInfoHandler {

    private final VolleyRequestService service;
    private final JsonObject object;

    /**
     * Parameter names differ from the wire keys: about is sent as signature, totalPosition as
     * address, email and tel as linkemail and linkphone, userSiteUrl as web, and position as
     * province.
     */
    public UpdateUserInfoHandler(Context context, String bid, String name, String about, String totalPosition, String email,
                                 String tel, String userWx, String userWb, String userSiteUrl, String position, String city) {
        service = new VolleyRequestService(context, "updateUserInfoUrlProtocol");
        object = new JsonObject();
        // Gson stores a null string argument as JSON null rather than leaving the key out.
        object.addProperty("bid", bid);
        object.addProperty("name", name);
        object.addProperty("signature", about);
        object.addProperty("address", totalPosition);
        object.addProperty("linkemail", email);
        object.addProperty("linkphone", tel);
        object.addProperty("wx", userWx);
        object.addProperty("wb", userWb);
        object.addProperty("web", userSiteUrl);
        object.addProperty("province", position);
        object.addProperty("city", city);
    }

    public void execute() {
        service.request("http://api.service.example/api/updateUserInfo", NetUtil.getQequestData(object), 1, String.class);
    }
}
