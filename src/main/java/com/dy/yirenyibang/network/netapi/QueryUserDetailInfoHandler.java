/*
 * Fetches one UserDetailInfo from the queryUserDetailInfo endpoint and sends both userId and
 * targetUserId. The constructor builds the envelope and param, and execute nests param and sends.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryUserDetailInfoHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public QueryUserDetailInfoHandler(Context context, String targetUserId, String userId, String
            tag) {
        // The service tag is the id with tag appended, while pId below stays the plain id. Two
        // handlers built with different tag values therefore get different service tags but send
        // the same pId.
        service = new VolleyRequestService(context, "s10005" + tag);
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10005");
        object.addProperty("time", System.currentTimeMillis());
        param.addProperty("userId", userId);
        param.addProperty("targetUserId", targetUserId);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.app.example/api/queryUserDetailInfo", NetUtil.getQequestData(object),
                1, "result", UserDetailInfo.class);
    }
}
