/*
 * Pages through the projects a user created, 10 per page. The constructor builds the pId and
 * timestamp envelope and a local param, then serializes param into the envelope as a JSON string
 * right away. execute just hands the finished body to requestList with Subject and "result".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 查询我创建的项目
 *
 */
public class QueryMyEventHandler {
    private final JsonObject object;
    private final VolleyRequestService service;

    public QueryMyEventHandler(Context context, String userId, int page) {
        service = new VolleyRequestService(context, "s10039");
        object = new JsonObject();
        JsonObject param = new JsonObject();

        object.addProperty("pId", "s10039");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        // The same id fills both userId and targetUserId. page 2 gives startIndex 20.
        param.addProperty("targetUserId", userId);
        param.addProperty("startIndex", page * 10);
        param.addProperty("pageSize", 10);

        object.addProperty("param", param.toString());
    }

    public void execute() {
        service.requestList("http://api.helpapp.example/api/queryMyEvent", NetUtil.getQequestData(object),
                1,
                "result", Subject.class);
    }
}
