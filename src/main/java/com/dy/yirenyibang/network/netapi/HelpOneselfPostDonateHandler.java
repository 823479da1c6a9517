/*
 * Posts a goods donation to the saveGoods endpoint as a multipart upload. The constructor does all
 * the work. It fills param, nests it in the tagged outer object, encodes that into the "data" part
 * and adds each image file that exists. Because of this, the timestamp and every field are fixed
 * when the handler is built, and execute only sends the prepared parts.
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

public class HelpOneselfPostDonateHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;
    private final MultipartRequestParams imageParams;

    public HelpOneselfPostDonateHandler(Context context, String theme, long startTimeLong, long deadLineLong,
                                        String describe, String eventId, int goodsType, String goods, String toName,
                                        String toPhone, String address, String province,
                                        String city, String county, String mark, String channelId, String userId,
                                        List<String> imageUrls) {
        service = new VolleyRequestService(context, "s10033");
        // data
        object = new JsonObject();
        object.addProperty("pId", "s10033");
        object.addProperty("time", System.currentTimeMillis());
        // param
        param = new JsonObject();
        param.addProperty("title", theme);
        param.addProperty("startTime", startTimeLong);
        param.addProperty("deadline", deadLineLong);
        // describe is checked with StringUtil. The other optional fields use commons-lang
        // StringUtils.isEmpty, which is true for null or a zero-length string.
        if (!StringUtil.isEmpty(describe)) {
            param.addProperty("brief", describe);
        }
        if (!StringUtils.isEmpty(eventId)) {
            param.addProperty("eventId", eventId);
        }
        param.addProperty("goodsType", goodsType);
        param.addProperty("goods", goods);
        param.addProperty("toName", toName);
        param.addProperty("toPhone", toPhone);
        param.addProperty("toAddress", address);
        param.addProperty("province", province);
        // county is only sent when city is also present, so a county given with an empty city is
        // dropped.
        if (!StringUtils.isEmpty(city)) {
            param.addProperty("city", city);
            if (!StringUtils.isEmpty(county)) {
                param.addProperty("county", county);
            }
        }
        if (!StringUtils.isEmpty(mark)) {
            param.addProperty("mark", mark);
        }
        param.addProperty("channelId", channelId);
        param.addProperty("userId", userId);
        object.add("param", param);
        // image part
        imageParams = new MultipartRequestParams();
        imageParams.put("data", NetUtil.getQequestData(object));
        // imageUrls must not be null, or this loop throws NullPointerException. Paths with no file
        // behind them are skipped. An empty list, or one where every file is missing, still posts
        // the "data" part alone.
        for (String url : imageUrls) {
            File file = new File(url);
            if (file.exists()) {
                imageParams.put("file", file);
            }
        }
    }

    public void execute() {
        service.postFile("http://api.helper.example/api/saveGoods", imageParams);
    }

}
