/*
 * Uploads a multipart form built by MultipartRequestParams through Volley. getBody serialises the
 * params' HttpEntity into bytes and keeps the entity, which getBodyContentType then reads for its
 * content type. getBody must therefore run with params set before the content type is requested.
 * Every reply that decodes is wrapped in a CommonBeanModel with its code, message and raw JSON,
 * without checking the code.
 */
package com.dy.yirenyibang.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.utils.LogUtil;
import com.dy.yirenyibang.utils.jsonParserUtils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Result type is fixed to CommonBeanModel; the stored listener is a raw Response.Listener.
 */
public class MultipartRequest extends Request<CommonBeanModel> {
    private Response.Listener mlistener;
    private String body;
    private MultipartRequestParams params = null;
    /**
     * Cached by getBody and read by getBodyContentType; it stays null until getBody has run with
     * params set.
     */
    private HttpEntity httpEntity = null;

    public MultipartRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mlistener = listener;
    }

    /**
     * Both convenience constructors force POST and store the params that getBody will serialise.
     */
    public MultipartRequest(String url, String body, MultipartRequestParams p, Response.Listener listener, Response.ErrorListener errorListener){
        this(Method.POST, url, listener, errorListener);
        params = p;
        this.body = body;
    }

    public MultipartRequest(String url, MultipartRequestParams p, Response.Listener listener, Response.ErrorListener errorListener){
        this(Method.POST, url, listener, errorListener);
        params = p;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (params != null) {
            // Fetched again on every getBody call and cached for getBodyContentType.
            httpEntity = params.getEntity();
            try {
                httpEntity.writeTo(baos);
            } catch (IOException e) {
                e.printStackTrace();
                // A write failure is rethrown as AuthFailureError, the only checked exception
                // getBody may throw.
                throw new AuthFailureError("Failed to write multipart body", e);
            }

        }
        // With no params this returns an empty array, not null.
        return baos.toByteArray();
    }

    @Override
    protected Response<CommonBeanModel> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try{
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.log("Response is:" + jsonString);
            // Unlike the JSON request classes, nothing branches on the code: a non-200 reply is
            // still delivered as a success, and the listener has to inspect the code itself.
            int code = Integer.parseInt(JsonUtils.getObjectByKey(jsonString, "code",0).toString());
            String message = JsonUtils.getObjectByKey(jsonString,"message",0).toString();
            CommonBeanModel commonBeanModel = new CommonBeanModel();
            commonBeanModel.setCode(code);
            commonBeanModel.setMessage(message);
            // Bean and json both hold the raw JSON text, and nothing is parsed into a typed
            // object.
            commonBeanModel.setBean(new String(jsonString));
            commonBeanModel.setJson(new String(jsonString));
            result = Response.success(commonBeanModel, HttpHeaderParser.parseCacheHeaders(response));
        }catch (UnsupportedEncodingException e){
            // Here the ParseError wraps the response rather than the exception.
            result = Response.error(new ParseError(response));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    /**
     * Reads the entity cached by getBody, so the content type matches the bytes that getBody
     * produced.
     */
    @Override
    public String getBodyContentType() {
        return httpEntity.getContentType().getValue();
    }

    @Override
    protected void deliverResponse(CommonBeanModel response) {
        mlistener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

}
