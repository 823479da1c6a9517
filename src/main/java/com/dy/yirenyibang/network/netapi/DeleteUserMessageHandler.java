/*
 * Asks the deleteSystemMessages endpoint to delete a user's message, identified by userId and bid.
 * Both fields sit directly in the top-level object. There is no "param" wrapper, pId or timestamp,
 * unlike the handlers that nest their fields.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class DeleteUserMessageHandler {
    private final VolleyRequestService service;
    private final JsonObject object;

    public DeleteUserMessageHandler(Context context, String userId, String bid) {
        service = new VolleyRequestService(context, "deleteUserMessageProtocol");
        object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("bid", bid);
    }

    public void execute(){
        service.request("http://api.helper.example/api/deleteSystemMessages", NetUtil.getQequestData(object), 1, String.class);
    }

}
