/*
 * Posts a text message for an event to the sunSingle endpoint, optionally with image files. The
 * constructors fill a tagged outer object and a param object. Execute nests param in the outer
 * object, then picks a path: a multipart upload when an image list was given, or a plain request
 * otherwise.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class DonateJoinManageSendWordHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;
    /**
     * Stays null unless the five-argument constructor is used, and null selects the plain request
     * path in execute.
     */
    private List<String> imageUrls;

    public DonateJoinManageSendWordHandler(Context context, String eventId, String userId, String content) {
        service = new VolleyRequestService(context, "s10007");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10007");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("userId", userId);
        param.addProperty("content", content);
        param.addProperty("eventId", eventId);
    }

    public DonateJoinManageSendWordHandler(Context context, String eventId, String userId, String content, List<String> imageUrls) {
        this(context, eventId, userId, content);
        this.imageUrls = imageUrls;
    }

    public void execute() {
        object.add("param", param);
        // A non-null but empty list still takes the multipart path, so the upload carries only the
        // "data" part.
        if (imageUrls != null) {
            MultipartRequestParams callBackRequestParams = new MultipartRequestParams();
            callBackRequestParams.put("data", NetUtil.getQequestData(object));

            for (String url : imageUrls) {
                File file = new File(url);
                // Paths that point to no existing file are skipped without error, so the upload
                // may carry fewer files than were listed.
                if (file.exists()) {
                    callBackRequestParams.put("file", file);
                }
            }

            service.postFile("http://api.helper.example/api/sunSingle", callBackRequestParams);
        } else {
            service.request("http://api.helper.example/api/sunSingle", NetUtil.getQequestData(object), 1, String.class);
        }

    }

}
