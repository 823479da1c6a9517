/*
 * Posts a comment on a sunSingle item to sunSingleComment. The constructor fills an envelope with
 * pId and a millisecond timestamp, and fills a param object with the item id, user id and comment
 * text. Execute nests param under the envelope at send time and has the service read the "result"
 * member as a CommentItem.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.CommentItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class SunSingleCommentsHandler {

    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public SunSingleCommentsHandler(Context context, String sunSingleId, String userId, String commentContent) {
        service = new VolleyRequestService(context, "s10010");
        /****************公共参数*************************/
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10010");
        object.addProperty("time", System.currentTimeMillis());
        /****************封装好的参数**********************/
        param.addProperty("sunSingleId", sunSingleId);
        param.addProperty("userId", userId);
        param.addProperty("commentContent", commentContent);//评论内容
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.service.example/api/sunSingleComment", NetUtil.getQequestData(object), 1, "result", CommentItem.class);
    }
}
