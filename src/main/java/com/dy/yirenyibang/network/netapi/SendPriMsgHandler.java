/*
 * Sends a private message from userId to targetUserId through the sendPriMsg endpoint, either as
 * text or as an image file. The type picks the path. Type 0 keeps content in param for a JSON
 * request built in execute. Any other type treats content as a file path and prepares a multipart
 * upload at once.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;

public class SendPriMsgHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;
    private MultipartRequestParams imageParams;
    /**
     * execute reads this again so that it takes the same branch the constructor took.
     */
    int type;

    public SendPriMsgHandler(Context context, String targetUserId, String userId, String content,
                             int type) {
        this.type = type;
        service = new VolleyRequestService(context, "s10061");
        object = new JsonObject();
        param = new JsonObject();
        object.addProperty("pId", "s10061");
        object.addProperty("time", System.currentTimeMillis());
        param.addProperty("targetUserId", targetUserId);
        param.addProperty("userId", userId);
        if (type == 0) {
            param.addProperty("content", content);
        } else {//Image
            // For images, param is nested as an object and has no content key. The data part is
            // encoded now, so later changes to object are not sent.
            object.add("param", param);
            imageParams = new MultipartRequestParams();
            imageParams.put("data", NetUtil.getQequestData(object));
            File file = new File(content);
            // If the path does not exist, only the data part goes out.
            if (file.exists()) {
                imageParams.put("file", file);
            }
        }
    }

    public void execute() {
        if (type == 0) {
            // Text messages embed param as JSON text, unlike the image path.
            object.addProperty("param", param.toString());
            service.request("http://api.app.example/api/sendPriMsg", NetUtil.getQequestData(object),
                    1, String.class);
        } else {
            service.postFile("http://api.app.example/api/sendPriMsg", imageParams);
        }
    }
}
