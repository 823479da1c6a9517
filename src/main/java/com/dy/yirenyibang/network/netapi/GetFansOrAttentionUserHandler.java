/*
 * Fetches one page of users from the getFansOrAttentionUser endpoint, with type passed through
 * unchanged. It asks the service for a list of UserDetailInfo read under the key "result". Pages
 * have a fixed size of 20 entries, and the one userId fills both the userId and targetUserId keys.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class GetFansOrAttentionUserHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public GetFansOrAttentionUserHandler(Context context, String userId, int type, int page) {
        service = new VolleyRequestService(context, "s10060");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10060");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("targetUserId", userId);
        param.addProperty("userId", userId);
        param.addProperty("type", type);
        // Pages count from zero. For example, page 2 gives startIndex 40, which covers entries 40
        // to 59.
        param.addProperty("startIndex", page * 20);
        param.addProperty("pageSize", 20);
    }

    public void execute() {
        // param goes in as a JSON string rather than a nested object, unlike the handlers that
        // call add.
        object.addProperty("param", param.toString());
        service.requestList("http://api.helper.example/api/getFansOrAttentionUser", NetUtil.getQequestData(object), 1, "result", UserDetailInfo.class);
    }

}
