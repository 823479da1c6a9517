/*
 * Posts a sign-up for an activity to the jionActive endpoint. The short constructor delegates to
 * the full one with empty backup values and the code "yirenbang". The full constructor builds a
 * tagged outer object and a param object, and execute nests param in the outer object before
 * sending.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.StringUtils;

public class JionActiveHandler {
    private final VolleyRequestService service;
    private final JsonObject object;
    private final JsonObject param;

    public JionActiveHandler(Context context,String eventId, String userId, String phone, String name, String email, String address, String content) {
        this(context,eventId, userId, phone, name, email, address, content, "", "", "yirenbang");
    }

    public JionActiveHandler(Context context, String eventId, String userId, String phone, String name, String eMail, String address, String content, String backValue1, String backValue2, String code) {
        service = new VolleyRequestService(context, "s10031");

        object = new JsonObject();
        param = new JsonObject();

        object.addProperty("pId", "s10031");
        object.addProperty("time", System.currentTimeMillis());

        param.addProperty("eventId",eventId);
        param.addProperty("userId",userId);
         // Contact fields are optional. StringUtils.isNotEmpty drops null and zero-length values,
         // so only the supplied fields are sent.
         if(StringUtils.isNotEmpty(phone)){
             param.addProperty("phone",phone);
         }
        if(StringUtils.isNotEmpty(name)){
            param.addProperty("name",name);
        }
        if(StringUtils.isNotEmpty(eMail)){
            param.addProperty("email",eMail);
        }
        if(StringUtils.isNotEmpty(address)){
            param.addProperty("address",address);
        }
        // Backup column names are always empty strings. Their values come from the caller and are
        // sent even when empty.
        param.addProperty("backupNameCol1", "");
        param.addProperty("backupNameCol2", "");
        param.addProperty("backupValueCol1",backValue1);
        param.addProperty("backupValueCol2",backValue2);
        // code and content get no empty check. A null value still adds its key, which Gson writes
        // as a JSON null.
        param.addProperty("code",code);
        param.addProperty("content",content);
    }

    public void execute() {
        object.add("param", param);
        service.request("http://api.helper.example/api/jionActive", NetUtil.getQequestData(object), 1, String.class);
    }

}
