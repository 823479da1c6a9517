/*
 * Requests one page of the topics a circle's members take part in, at ten per page, with an
 * optional user id. The constructors fill the header and the paging params. execute nests param
 * and sends it with CircleDetailsParticipationFragmentBody.class.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CircleDetailsParticipationFragmentBody;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class CircleDetailsParticpationHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;

    public CircleDetailsParticpationHandler(Context context, String circleId, int page) {
        this.service = new VolleyRequestService(context, "s10021");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10021");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("circleId", circleId);
        // startIndex is page times 10, so page 1 starts at item 10 and page 5 at item 50. The
        // factor has to stay equal to pageSize for pages to line up.
        this.param.addProperty("startIndex", page * 10);
        this.param.addProperty("pageSize", 10);
    }

    public CircleDetailsParticpationHandler(Context context, String circleId, int page, String userId) {
        // The three-argument constructor must run first, because it creates param before userId is
        // added.
        this(context, circleId, page);
        param.addProperty("userId", userId);
    }

    public void execute() {
        object.add("param" , param);
        service.request("http://api.helpnet.example/api/queryJoinCircleTopics", NetUtil.getQequestData(object),
                1, CircleDetailsParticipationFragmentBody.class);
    }
}
