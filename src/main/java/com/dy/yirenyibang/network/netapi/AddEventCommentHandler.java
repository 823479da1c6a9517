/*
 * Builds and sends a request that adds a comment to an event, optionally with image files. The
 * constructor fills a header object with the protocol id and the construction-time timestamp, and
 * a separate param object with user, content and event. execute then nests param into the header
 * and serializes it with NetUtil.getQequestData. It sends a multipart upload when an image list
 * was given and a plain request otherwise.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class AddEventCommentHandler {
    /**
     * Null unless the five-argument constructor is used. execute tests null, not emptiness, so an
     * empty list still produces a multipart post with only the data part.
     */
    private List<String> imageUrls;
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public AddEventCommentHandler(Context context, String eventId, String userId, String content) {
        this.service = new VolleyRequestService(context, "s10045");
        this.object = new JsonObject();
        this.param = new JsonObject();

        this.object.addProperty("pId", "s10045");
        this.object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        param.addProperty("content", content);
        param.addProperty("eventId", eventId);
    }

    public AddEventCommentHandler(Context context, String eventId, String userId, String content, List<String> imageUrls) {
        // Delegates first so the header and param are fully built before the image list is
        // attached.
        this(context, eventId, userId, content);
        this.imageUrls = imageUrls;
    }

    public void execute() {
        // param is nested at execute time, so fields added to it after construction still go out;
        // a second execute replaces the same key.
        object.add("param", param);
        if (imageUrls != null) {
            MultipartRequestParams imageParams = new MultipartRequestParams();
            imageParams.put("data", NetUtil.getQequestData(object));
            for (String image : imageUrls) {
                File file = new File(image);
                if (file.exists()) {
                    // Paths with no file on disk are skipped without any error.
                    imageParams.put("file", file);
                }
            }
            service.postFile("http://api.helpnet.example/api/addEventComment", imageParams);
        } else {
            service.request("http://api.helpnet.example/api/addEventComment", NetUtil.getQequestData(object),
                    1, String.class);
        }
    }
}
