/*
 * Sends a report against an activity to the report endpoint, with an optional photo. The
 * constructors fill a tagged outer object and a param object. Execute nests param, then sends a
 * multipart request when a photo path was given or a plain request otherwise.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;

public class InformHandler {
    private final VolleyRequestService requestService;
    private final JsonObject object;
    private final JsonObject param;
    /**
     * Stays null unless the six-argument constructor is used.
     */
    private String pathPhoto;

    public InformHandler(Context context, String eventId, String userId, String explain, String reportItemIds) {
        requestService = new VolleyRequestService(context, "r10002");
        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "r10002");
        object.addProperty("time", System.currentTimeMillis());
        // userId and the explanation are left out when null, so a report can go out without them.
        if (userId != null) {
            param.addProperty("userId", userId);
        }
        // The event id is sent under the key activeId.
        param.addProperty("activeId", eventId);
        if (explain != null) {
            param.addProperty("explanation", explain);
        }
        param.addProperty("reportItemIds", reportItemIds);
    }

    public InformHandler(Context context, String eventId, String userId, String explain, String reportItemIds, String pathPhoto) {
        this(context, eventId, userId, explain, reportItemIds);
        this.pathPhoto = pathPhoto;
    }

    public void execute() {
        object.add("param", param);
        if (pathPhoto != null) {
            MultipartRequestParams callBackRequestParams = new MultipartRequestParams();
            callBackRequestParams.put("data", NetUtil.getQequestData(object));
            File file = new File(pathPhoto);
            // If the path points to no file, the multipart request is still sent, carrying only
            // the "data" part.
            if (file.exists()) {
                callBackRequestParams.put("file", file);
            }
            requestService.postFile("http://api.helper.example/api/report", callBackRequestParams);
        } else {
            requestService.request("http://api.helper.example/api/report", NetUtil.getQequestData(object), 1, String.class);
        }
    }

}
