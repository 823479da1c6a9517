/*
 * Logs in through a third-party account by sending its id, nickname, avatar URL and account type
 * to thirdUserLogin. The envelope holds pId and a millisecond timestamp. Execute nests the param
 * object under it and asks for the "result" member as a UserDetailInfo.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class ThirdUserLoginHandler {

    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public ThirdUserLoginHandler(Context context, String userId, String userName, String userIcon, int snstype) {
        service = new VolleyRequestService(context, "s10003");
        /****************公共参数*************************/
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10003");
        object.addProperty("time", System.currentTimeMillis());
        /****************封装好的参数**********************/
        param.addProperty("snsid", userId);
        param.addProperty("nickname", userName);
        param.addProperty("headImageUrl", userIcon);
        param.addProperty("snstype", snstype);
        // registerTerminal is fixed at 1, and the constructor takes no argument for it.
        param.addProperty("registerTerminal", 1);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.service.example/api/thirdUserLogin", NetUtil.getQequestData(object), 1, "result", UserDetailInfo.class);
    }
}
