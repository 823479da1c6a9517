/*
 * Uploads a cropped avatar image for the user identified by bid to uploadUserIconImage as a
 * multipart request. The constructor builds both parts up front: a "data" part holding the bid
 * JSON and a "file" part holding the image. Execute then only posts them.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;

public class UploadHeadHandler {

    private final VolleyRequestService service;
    private final MultipartRequestParams requestParams;

    public UploadHeadHandler(Context context, String bid, File mCropTempFile) {
        service = new VolleyRequestService(context, "upLoadHeadProtocol");
        JsonObject object = new JsonObject();
        requestParams = new MultipartRequestParams();
        object.addProperty("bid", bid);
        requestParams.put("data", NetUtil.getQequestData(object));
        requestParams.put("file", mCropTempFile);
    }

    public void execute() {
        service.postFile("http://api.service.example/api/uploadUserIconImage", requestParams);
    }

}
