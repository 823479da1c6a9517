/*
 * Runs a search on the search endpoint and maps the results to Subject. One constructor filters by
 * publication type, region, goods types and channels, and the other searches by free text. Both
 * build the same pId/time envelope and a param object, and execute embeds param as JSON text.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class SearchHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;

    public SearchHandler(Context context, int pubTypeId, String province, String city, String goodsTypes,
                         String channelIds, int page) {
        service = new VolleyRequestService(context, "s10013");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10013");
        object.addProperty("time", System.currentTimeMillis());

        // This constructor turns a zero-based page into a one-based pageNO: page 0 sends pageNO 1.
        param.addProperty("pageNO", page + 1);
        param.addProperty("pageSize", 20);

        // pubTypeId 0, a null province or a null city leaves that filter out. goodsTypes and
        // channelIds are always added, and a null value is stored as JsonNull.
        if (pubTypeId != 0) {
            param.addProperty("pubTypeId", pubTypeId);
        }
        if (province != null) {
            param.addProperty("province", province);
        }
        if (city != null) {
            param.addProperty("city", city);
        }
        param.addProperty("goodsTypes", goodsTypes);
        param.addProperty("channelIds", channelIds);
    }

    public SearchHandler(Context context, String content, int page) {
        service = new VolleyRequestService(context, "s10013");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10013");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("content", content);
        param.addProperty("pageSize", 20);
        // Here pageNO is page itself with no +1, so page 1 sends pageNO 1.
        param.addProperty("pageNO", page);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.requestList("http://api.app.example/api/search", NetUtil.getQequestData(object), 1,
                "result", Subject.class);
    }
}
