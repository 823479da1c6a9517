/*
 * Posts an activity to the saveActive endpoint as a multipart upload. The constructor builds the
 * tagged object and its param as local variables, encodes them into the "data" part and attaches
 * each image file that exists. Only the multipart parameters outlive construction, and execute
 * just posts them.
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

import org.apache.commons.lang3.StringUtils;

public class HelpOneselfPostEventsHandler {
    private final VolleyRequestService service;
    private final MultipartRequestParams imageParams;

    public HelpOneselfPostEventsHandler(Context context, int areaType, String province, String city, String county, String address,
                                        long startTimeLong, long endTimeLong, long deadLineLong, String theme,
                                        String channelId, String registrationType, String userId,
                                        String eventNumber, String eventId, String describe, List<String> imageUrls) {
        service = new VolleyRequestService(context, "s10032");

        // data
        JsonObject object = new JsonObject();
        object.addProperty("pId", "s10032");
        object.addProperty("time", System.currentTimeMillis());
        // param
        JsonObject param = new JsonObject();
        // Location fields are sent only when areaType is 1. For any other value, province, city,
        // county and address are ignored even if given.
        if (areaType == 1) {
            param.addProperty("province", province);
            if (!StringUtil.isEmpty(city)) {
                param.addProperty("city", city);
            }
            if (!StringUtil.isEmpty(county)) {
                param.addProperty("county", county);
            }
            if (!StringUtil.isEmpty(address)) {
                param.addProperty("address", address);
            }
        }

        param.addProperty("startTime", startTimeLong);
        param.addProperty("title", theme);
        param.addProperty("channelId", channelId);
        param.addProperty("registrationType", registrationType);
        param.addProperty("userId", userId);
        if (!StringUtil.isEmpty(eventNumber)) {
            // The event count goes under the key helpedNum, as the string the caller passed.
            param.addProperty("helpedNum", eventNumber);
        }
        // eventId is optional. It is tested with commons-lang isEmpty (null or zero length), while
        // the other optional fields use StringUtil.
        if (!StringUtils.isEmpty(eventId)) {
            param.addProperty("eventId", eventId);
        }
        param.addProperty("areaType", areaType);
        param.addProperty("endTime", endTimeLong);
        param.addProperty("deadline", deadLineLong);
        // brief is checked with StringUtil.isBlank, not isEmpty as the other text fields are.
        if (!StringUtil.isBlank(describe)) {
            param.addProperty("brief", describe);
        }
        object.add("param", param);
        // image part
        imageParams = new MultipartRequestParams();
        imageParams.put("data", NetUtil.getQequestData(object));
        // imageUrls must be non-null. Missing files are skipped, which leaves a data-only upload
        // when none of them exist.
        for (String url : imageUrls) {
            File file = new File(url);
            if (file.exists()) {
                imageParams.put("file", file);
            }
        }
    }

    public void execute() {
        service.postFile("http://api.helper.example/api/saveActive", imageParams);
    }

}
