/*
 * Publishes a new topic in a circle, with title, content and poster, optionally with images. The
 * constructors build the protocol header and params, and the image list is kept until execute.
 * execute nests param, serializes it, and either posts it with the image files as multipart or
 * sends it as a plain request.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class CircleReleaseTopicHandler {
    private VolleyRequestService service;
    private JsonObject object;
    private JsonObject param;
    /**
     * Null when the five-argument constructor is used. execute checks only for null, so an empty
     * list still sends a multipart request whose only part is the data.
     */
    private List<String> imageUrls;

    public CircleReleaseTopicHandler(Context context, String topic, String content, String circleId, String userId) {
        this.service = new VolleyRequestService(context, "s10017");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10017");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        // The topic argument is sent under the key "title".
        this.param.addProperty("title", topic);
        this.param.addProperty("content", content);
        this.param.addProperty("circleId", circleId);
        this.param.addProperty("userId", userId);
    }

    public CircleReleaseTopicHandler(Context context, String topic, String content,
                                     String circleId, String userId, List<String> imagePaths) {
        // Delegates first so every text field is set before the image list is stored.
        this(context, topic, content, circleId, userId);
        this.imageUrls = imagePaths;
    }

    public void execute() {
        object.add("param", param);
        if (imageUrls != null) {
            MultipartRequestParams imageParams = new MultipartRequestParams();
            // The data part is serialized only now, after param has been nested in the line above,
            // so it includes all params.
            imageParams.put("data", NetUtil.getQequestData(object));
            for (String image : imageUrls) {
                File file = new File(image);
                // Nonexistent paths are skipped with no error, so a caller is not told when an
                // image was left out.
                if (file.exists()) {
                    imageParams.put("file", file);
                }
            }
            service.postFile("http://api.helpnet.example/api/addCircleTopic", imageParams);
        } else {
            service.request("http://api.helpnet.example/api/addCircleTopic", NetUtil.getQequestData(object),
                    1, String.class);
        }
    }
}
