/*
 * Lists members and their material donations for an event, 100 per page. The constructor builds
 * the pId and timestamp envelope, plus a param with an optional delivery status, eventId and
 * paging values. execute posts param as a JSON string via requestList with JoinPersonItem and
 * "result".
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.JoinPersonItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

/**
 * 查询项目成员，物资捐赠
 *
 */
public class QueryGoodsJoinPersonHandler {
    private final JsonObject object;
    private final JsonObject param;
    private final VolleyRequestService service;

    /**
     * 查询项目成员，物资捐赠
     *
     * @param context
     * @param deliveryStatus 发放状态，-1 查询所有人的捐赠情况
     * @param eventId        项目id
     * @param page           分页
     */
    public QueryGoodsJoinPersonHandler(Context context, int deliveryStatus, String eventId,
            int page) {
        service = new VolleyRequestService(context, "s10037");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10037");
        object.addProperty("time", System.currentTimeMillis());

        // Any status other than -1 is sent as a filter; -1 leaves the key out rather than sending
        // it.
        if (deliveryStatus != -1) {
            param.addProperty("deliveryStatus", deliveryStatus);
        }
        param.addProperty("eventId", eventId);
        // page 0 gives startIndex 0, and page 1 gives 100.
        param.addProperty("startIndex", page * 100);
        param.addProperty("pageSize", 100);
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.requestList("http://api.helpapp.example/api/queryGoodsJoinPerson", NetUtil.getQequestData(object),
                1,
                "result", JoinPersonItem.class);
    }
}
