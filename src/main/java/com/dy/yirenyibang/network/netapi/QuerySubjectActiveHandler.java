/*
 * Requests a page of Subject items for one subject id from the querySubjectActive endpoint. The
 * constructor fills the pId/time envelope and the paging param. execute embeds param as JSON text
 * and sends it.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QuerySubjectActiveHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public QuerySubjectActiveHandler(Context context, String subjectId, int page) {
        service = new VolleyRequestService(context, "s10001");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10001");
        object.addProperty("time", System.currentTimeMillis());
        // Pages here are twenty wide: page 0 gives startIndex 0, page 2 gives 40.
        param.addProperty("startIndex", page * 20);
        param.addProperty("pageSize", 20);
        param.addProperty("subjectId", subjectId);
    }

    public void execute() {
        // Calling execute again replaces the same param key, since Gson's addProperty overwrites
        // an existing member.
        object.addProperty("param", param.toString());
        service.requestList("http://api.app.example/api/querySubjectActive", NetUtil.getQequestData(object),
                1, "result", Subject.class);
    }
}
