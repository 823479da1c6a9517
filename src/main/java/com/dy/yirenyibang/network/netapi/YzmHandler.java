/*
 * Asks sendCommonMessageServer to send a message to a phone number, passing the number
 * Base64-encoded in a flat JSON object.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import org.apache.commons.codec.binary.Base64;

public class YzmHandler {

    private final VolleyRequestService service;
    private final JsonObject object;

    public YzmHandler(Context context, String phone) {
        service = new VolleyRequestService(context, "getYzm");
        object = new JsonObject();
        object.addProperty("phone",encode(phone.getBytes()));
    }

    public void execute() {
        service.request("http://api.service.example/api/sendCommonMessageServer", NetUtil.getQequestData(object), 1, String.class);
    }

    /**
     * Encodes the bytes with Commons Codec Base64 without line breaks and reads the result as
     * UTF-8 text. Any exception is swallowed and null is returned instead.
     */
    public static String encode(byte[] binaryData) {
        String s = null;
        try {
            s = new String(Base64.encodeBase64(binaryData), "UTF-8");
        } catch (Exception ignored) {
        }
        return s;
    }
}
