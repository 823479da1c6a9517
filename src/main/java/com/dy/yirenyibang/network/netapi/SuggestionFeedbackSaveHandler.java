/*
 * Submits a suggestion to addAdvise, either as text or as a file upload, depending on type. For
 * type 0, execute nests param into the envelope and posts JSON. For any other type, the
 * constructor serializes the whole envelope into a multipart "data" part, and execute only posts
 * the prepared parts.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;

public class SuggestionFeedbackSaveHandler {

    int type;
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;
    private MultipartRequestParams imageParams;

    public SuggestionFeedbackSaveHandler(Context context, String userId, String contentOrPath, int type) {
        this.type = type;
        service = new VolleyRequestService(context, "s10043");
        /****************公共参数*************************/
        object = new JsonObject();
        object.addProperty("pId", "s10043");
        object.addProperty("time", System.currentTimeMillis());
        /****************封装好的参数**********************/
        param = new JsonObject();
        param.addProperty("userId", userId);
        if (type == 0) {
            param.addProperty("content", contentOrPath);
        } else {
            // Param has to be attached here because the envelope is serialized on the next line,
            // so anything added to param later would not reach the upload.
            object.add("param", param);
            imageParams = new MultipartRequestParams();
            imageParams.put("data", NetUtil.getQequestData(object));
            File file=new File(contentOrPath);
            // A missing file is skipped silently, so the upload then carries only the data part.
            if (file.exists()){
                imageParams.put("file",file);
            }
        }
    }

    public void execute() {
        if (type == 0) {
            object.add("param", param);
            service.request("http://api.service.example/api/addAdvise", NetUtil.getQequestData(object), 1, String.class);
        } else {
            service.postFile("http://api.service.example/api/addAdvise",imageParams);
        }
    }
}
