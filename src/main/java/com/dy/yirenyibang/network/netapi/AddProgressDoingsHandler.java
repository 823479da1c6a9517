/*
 * Builds and sends a request that adds a progress entry with a title to an event, optionally with
 * images. The constructor prepares the protocol header with its construction-time timestamp and
 * the user, title and event params. execute nests param, serializes the whole object and chooses
 * between a multipart upload and a plain request.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class AddProgressDoingsHandler {
    /**
     * Stays null when the four-argument constructor is used, which selects the plain request. Any
     * non-null list, even an empty one, selects the multipart path.
     */
    private List<String> imageUrls;
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public AddProgressDoingsHandler(Context context, String eventId, String userId, String title) {
        this.service = new VolleyRequestService(context, "s10029");
        this.object = new JsonObject();
        this.object.addProperty("pId", "s10029");
        this.object.addProperty("time", System.currentTimeMillis());
        this.param = new JsonObject();
        this.param.addProperty("userId", userId);
        this.param.addProperty("title", title);
        this.param.addProperty("eventId", eventId);
    }

    public AddProgressDoingsHandler(Context context, String eventId, String userId, String title, List<String> imageUrls) {
        // Runs the basic constructor first so the header and params exist before the list is
        // stored.
        this(context, eventId, userId, title);
        this.imageUrls = imageUrls;
    }

    public void execute() {
        object.add("param", param);
        if (imageUrls != null) {
            MultipartRequestParams imageParams = new MultipartRequestParams();
            // The serialized JSON goes in as the data part, and the existing image files are put
            // alongside it.
            imageParams.put("data", NetUtil.getQequestData(object));
            for (String image : imageUrls) {
                File file = new File(image);
                // Missing files are silently dropped, so a list of only bad paths still posts the
                // text data.
                if (file.exists()) {
                    imageParams.put("file", file);
                }
            }
            service.postFile("http://api.helpnet.example/api/addProgressDoings", imageParams);
        } else {
            service.request("http://api.helpnet.example/api/addProgressDoings", NetUtil.getQequestData(object),
                    1, String.class);
        }
    }
}
