/*
 * Reports a share to the share endpoint. The four-argument constructor builds the pId/time
 * envelope and a param with shareType, msgTargetSnstype, contentId and a fixed type. The
 * five-argument one delegates to it and adds userId. execute nests param and sends, with String as
 * the response type.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class ShareHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;

    public ShareHandler(Context context, int shareType, int msgTargetSnstype, String contentId) {
        service = new VolleyRequestService(context, "s10004");

        object = new JsonObject();
        object.addProperty("pId", "s10004");
        object.addProperty("time", System.currentTimeMillis());

        param = new JsonObject();
        param.addProperty("shareType", shareType);
        param.addProperty("msgTargetSnstype", msgTargetSnstype);
        param.addProperty("contentId", contentId);
        // type is always 2 for requests from this handler.
        param.addProperty("type", 2);
    }

    public ShareHandler(Context context, int shareType, int msgTargetSnstype, String contentId, String userId) {
        // Base setup runs first so that param exists when userId is added.
        this(context, shareType, msgTargetSnstype, contentId);
        param.addProperty("userId", userId);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.app.example/api/share", NetUtil.getQequestData(object), 1,
                String.class);
    }
}
