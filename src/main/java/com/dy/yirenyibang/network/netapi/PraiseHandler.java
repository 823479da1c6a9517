/*
 * Toggles a like on an item. The constructor fills an outer object with pId and a timestamp taken
 * at construction time, plus a separate param object. execute nests param into the outer object
 * before posting.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 点赞
 *
 */
public class PraiseHandler {
    private final JsonObject object;
    private final VolleyRequestService service;
    private final JsonObject param;

    public PraiseHandler(Context context, String sunSingleId, String userId, int praiseType,
            String tag) {
        // The caller's tag extends only the service name; the pId sent in the body stays "s10014".
        service = new VolleyRequestService(context, "s10014" + tag);
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10014");
        object.addProperty("time", System.currentTimeMillis());

        // userId goes in as given. The type below is praiseType flipped: 0 sends 1, and 1 sends 0.
        param.addProperty("userId", userId);
        // 切换点赞状态
        param.addProperty("type", (praiseType + 1) % 2);
        param.addProperty("sunSingleId", sunSingleId);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helpapp.example/api/praise", NetUtil.getQequestData(object),
                1, String.class);
    }
}
