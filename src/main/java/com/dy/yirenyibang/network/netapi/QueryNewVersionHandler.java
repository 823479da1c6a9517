/*
 * Queries version information for the given version name. The constructor builds the v10001
 * envelope and a param with a fixed systemType and the caller's version name. execute nests param
 * as an object and posts it with String.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryNewVersionHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    public QueryNewVersionHandler(Context context, String versionName) {
        service = new VolleyRequestService(context, "v10001");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "v10001");
        object.addProperty("time", System.currentTimeMillis());

        // systemType is the constant 2 on every request; only versionNo varies with the caller.
        param.addProperty("systemType", 2);
        param.addProperty("versionNo", versionName);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helpapp.example/api/queryNewVersion", NetUtil.getQequestData(object),
                1, String.class);
    }
}
