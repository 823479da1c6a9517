/*
 * Posts a money contribution to an event to the jionPM endpoint, with optional coupons. The
 * constructor fills param with the user, event, phone, code and content, plus the amount if given
 * and the ids of checked coupons. Execute nests param in the tagged outer object and sends it.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CouponRecordItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JionPmHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public JionPmHandler(Context context, String eventId, String userId, String money, String content, String phone, String code,
                         List<CouponRecordItem> couponRecordItems) {
        service = new VolleyRequestService(context, "s10050");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10050");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        param.addProperty("eventId", eventId);
        param.addProperty("phone", phone);
        param.addProperty("code", code);
        // money is left out when null or empty, so a request can go out with no amount.
        if (StringUtils.isNotEmpty(money)) {
            param.addProperty("money", money);
        }
        param.addProperty("content", content);
        JsonArray jsonArray = new JsonArray();
        // couponRecordItems must be non-null. With an empty list no coupon key is sent. With items
        // but none checked, the key carries "[]".
        if(couponRecordItems.size()!=0){
            for(int i = 0 ;i < couponRecordItems.size(); i++){
                CouponRecordItem couponRecordItem = couponRecordItems.get(i);
                if(couponRecordItem.isChecked()) {
                    jsonArray.add(new JsonPrimitive(couponRecordItem.getCouponRecordId()));
                }
            }
            // The id array is sent as its string form rather than as a nested array.
            param.addProperty("listCouponRecordIds",jsonArray.toString());
        }

    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helper.example/api/jionPM", NetUtil.getQequestData(object), 1, String.class);
    }
}
