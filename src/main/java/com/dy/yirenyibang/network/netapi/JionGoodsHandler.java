/*
 * Posts goods given to an event to the jionGoods endpoint. The constructor copies delivery and
 * sender details into param and turns each EventGood into a small object in a JSON array. Execute
 * then attaches param to the tagged outer object and sends it.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.EventGood;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class JionGoodsHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public JionGoodsHandler(Context context, String eventId, String userId, int isLink, String deliveryNO,
                            String deliveryName, String senderName, String senderPhone, String content,
                            List<EventGood> eventGoods) {
        service = new VolleyRequestService(context, "s10030");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10030");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId", eventId);
        param.addProperty("userId", userId);
        param.addProperty("isLink", isLink);
        param.addProperty("deliveryNO", deliveryNO);
        param.addProperty("deliveryName", deliveryName);
        // The sender fields go out under the keys sendName and sendPhone.
        param.addProperty("sendName", senderName);
        param.addProperty("sendPhone", senderPhone);
        param.addProperty("content", content);

        JsonArray jsonArray = new JsonArray();
        // eventGoods must be non-null. An empty list produces the string "[]".
        for (EventGood eventGood : eventGoods) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("eventGoodsId", eventGood.getEventGoodsId());
            jsonObject.addProperty("userGoodsId", eventGood.getUserGoodsId());
            jsonObject.addProperty("userNum", eventGood.getUserNum());
            jsonObject.addProperty("name", eventGood.getGoodsName());
            jsonArray.add(jsonObject);
        }
        // The goods list is stored inside param as a JSON string, not as a nested array. Execute
        // in turn stores param itself as a string, so the server receives JSON encoded twice
        // inside the outer object.
        param.addProperty("joinGoodsList", jsonArray.toString());
    }

    public void execute() {
        object.addProperty("param", param.toString());
        service.request("http://api.helper.example/api/jionGoods", NetUtil.getQequestData(object), 1, String.class);
    }

}
