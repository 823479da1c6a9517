/*
 * Loads the help-others home list. The constructor builds the h10001 envelope and a param whose
 * values are all constants. execute nests param as an object and posts it, passing
 * HelpPersonHomeItemResult to the service.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.HelpPersonHomeItemResult;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 查询助人首页信息
 *
 */
public class QueryHelpYouHomeHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryHelpYouHomeHandler(Context context) {
        service = new VolleyRequestService(context, "h10001");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "h10001");
        object.addProperty("time", System.currentTimeMillis());

        // Nothing comes from the caller: userId is the string "1", and the request asks for the
        // first 20 records with lastRecordId 0.
        param.addProperty("userId", "1");
        param.addProperty("startIndex", 0);
        param.addProperty("pageSize", 20);
        param.addProperty("lastRecordId", 0);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helpapp.example/api/queryHelpYouHome", NetUtil.getQequestData(object),
                1, HelpPersonHomeItemResult.class);
    }
}
