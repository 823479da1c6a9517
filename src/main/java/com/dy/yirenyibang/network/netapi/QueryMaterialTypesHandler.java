/*
 * Fetches material types. The one-argument constructor prepares an empty JSON body, and the
 * two-argument constructor adds userId to it. execute posts the body under the s10053 service
 * name.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryMaterialTypesHandler {
    private final VolleyRequestService service;
    private JsonObject object;

    public QueryMaterialTypesHandler(Context context, String userId) {
        // Must chain first, because object is created in the other constructor; adding userId
        // before that would hit a null object.
        this(context);
        object.addProperty("userId", userId);
    }

    public QueryMaterialTypesHandler(Context context) {
        service = new VolleyRequestService(context, "s10053");
        object = new JsonObject();
    }

    public void execute() {

        service.request("http://api.helpapp.example/api/queryMaterialTypes", NetUtil.getQequestData(object),
                1,
                String.class);
    }
}
