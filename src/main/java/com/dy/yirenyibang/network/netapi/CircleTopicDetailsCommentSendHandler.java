/*
 * Posts a comment on a circle topic, optionally as a reply through parentId and optionally with
 * images. The two constructors choose the request kind up front. The text-only one leaves
 * imageParams null, while the paths one serializes the request and gathers files immediately.
 * execute only checks imageParams to decide between a multipart upload and a plain request.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.dy.yirenyibang.utils.StringUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

/**
 * 发送圈子帖子评论
 */
public class CircleTopicDetailsCommentSendHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;
    /**
     * Non-null only when the paths constructor ran; it is the switch execute uses to choose the
     * upload path.
     */
    private MultipartRequestParams imageParams;

    public CircleTopicDetailsCommentSendHandler(Context context, String circleId, String topicId,
                                                String userId, String content, String parentId) {
        this.service = new VolleyRequestService(context, "s10022");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10022");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("circleId", circleId);
        this.param.addProperty("topicId", topicId);
        this.param.addProperty("userId", userId);
        this.param.addProperty("content", content);
        // parentId is added only when StringUtil.isEmpty reports it non-empty, so a top-level
        // comment carries no parentId key at all.
        if (!StringUtil.isEmpty(parentId)) {
            this.param.addProperty("parentId", parentId);
        }
    }

    public CircleTopicDetailsCommentSendHandler(Context context, String circleId, String topicId,
                                                String userId, String content, String parentId, List<String> paths) {
        // Repeats the first constructor's setup instead of delegating, so any change to the
        // request fields has to be made in both constructors.
        this.service = new VolleyRequestService(context, "s10022");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10022");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("circleId", circleId);
        this.param.addProperty("topicId", topicId);
        this.param.addProperty("userId", userId);
        this.param.addProperty("content", content);
        if (!StringUtil.isEmpty(parentId)) {
            this.param.addProperty("parentId", parentId);
        }
        object.add("param", param);
        this.imageParams = new MultipartRequestParams();
        // The data part is serialized here at construction, so it is frozen with param's current
        // contents; later changes to param would not reach the upload.
        imageParams.put("data", NetUtil.getQequestData(object));
        // paths must not be null, or the loop throws NullPointerException. Missing files are
        // skipped, and an empty list sends the data part alone.
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                imageParams.put("file", file);
            }
        }
    }

    public void execute() {
        if (imageParams != null) {
            service.postFile("http://api.helpnet.example/api/addCircleTopicComment", imageParams);
        } else {
            // param is nested only on this path, because the multipart path already did it in the
            // constructor.
            object.add("param", param);
            service.request("http://api.helpnet.example/api/addCircleTopicComment", NetUtil.getQequestData(object),
                    1, String.class);
        }
    }
}
