/*
 * Fetches project-management details for one event and user. The constructor builds an outer
 * object with pId and a construction-time timestamp, plus a param object holding eventId and
 * userId. execute stores param in the outer object as a JSON string, then posts it with
 * ProjectManageItem and the key "result".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.ProjectManageItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 项目管理
 *
 */
public class ProjectManageHandler {
    private final JsonObject object;
    private final VolleyRequestService service;
    private final JsonObject param;

    public ProjectManageHandler(Context context, String eventId, String userId) {
        service = new VolleyRequestService(context, "s10027");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10027");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId", eventId);
        param.addProperty("userId", userId);
    }

    public void execute() {
        // param is stored as a string value, so the body carries escaped JSON rather than a nested
        // object.
        object.addProperty("param", param.toString());
        service.request("http://api.helpapp.example/api/projectManage", NetUtil.getQequestData(object),
                1, "result", ProjectManageItem.class);
    }
}
