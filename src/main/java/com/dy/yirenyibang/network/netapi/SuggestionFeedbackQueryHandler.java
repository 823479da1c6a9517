/*
 * Fetches one page of a user's suggestion-feedback records from queryAdviseBacks. The constructor
 * builds an envelope holding pId and a millisecond timestamp, plus a separate param object with
 * the user and paging fields. Execute nests param under the envelope and sends it, expecting a
 * SuggestionFeedbackBody.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.SuggestionFeedbackBody;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class SuggestionFeedbackQueryHandler {

    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public SuggestionFeedbackQueryHandler(Context context, String userId, int page) {
        service = new VolleyRequestService(context, "s10044");
        /****************公共参数*************************/
        object = new JsonObject();
        object.addProperty("pId", "s10044");
        object.addProperty("time", System.currentTimeMillis());
        /****************封装好的参数**********************/
        param = new JsonObject();
        param.addProperty("userId", userId);
        // Page numbers start at zero and the page size is fixed at 10, so page 2 gives startIndex
        // 20, covering records 20 to 29.
        param.addProperty("startIndex", page * 10);//每次获取10条
        param.addProperty("pageSize", 10);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.service.example/api/queryAdviseBacks", NetUtil.getQequestData(object), 1, SuggestionFeedbackBody.class);
    }
}
