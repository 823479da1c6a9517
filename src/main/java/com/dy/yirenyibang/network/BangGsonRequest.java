/*
 * Sends a caller-supplied JSON string through Volley's JsonRequest and parses the reply into the
 * same wrapper models that BangApiRequest builds. In addition, it copies the server's message into
 * the wrapper and logs the full response text. After a code of 200, the key and list fields chosen
 * by the constructor select one of four parsing paths; any other code becomes a ParseError
 * carrying the message. The retry policy is pinned to a long timeout with no retries, whatever
 * policy a caller supplies.
 */
package com.dy.yirenyibang.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.utils.LogUtil;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.jsonParserUtils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 请求服务器
 * targetClass : 泛型类型
 * list:是否为数组
 * key：将JSON如：{"body":["key","{}"]|{"key","{}"}}中的key获取
 */
public class BangGsonRequest<T> extends JsonRequest<T> {
    /**
     * Element class handed to JsonUtils; it is assigned from a raw Class, so it need not match T.
     */
    private Class<T> mtargetClass;
    /**
     * true selects CommonListModel output; the default false gives a single bean in
     * CommonBeanModel.
     */
    private boolean list;
    /**
     * Name of the entry inside body; it stays null unless a key-taking constructor sets it.
     */
    private String key;

    /**
     * requestBody is handed to JsonRequest, which sends it as the request body; key stays null and
     * list stays false.
     */
    public BangGsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                           Response.ErrorListener errorListener, Class classs) {
        super(method, url, requestBody, listener, errorListener);
        mtargetClass = classs;
    }

    public BangGsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener, String key, Class classs) {
        this(method, url, requestBody, listener, errorListener, classs);
        this.key = key;
    }

    public BangGsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean list, Class classs) {
        this(method, url, requestBody, listener, errorListener, classs);
        this.list = list;
    }

    /**
     * Chains through the keyed constructor and then sets list, so all three options are set.
     */
    public BangGsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener, String key, boolean list, Class classs) {
        this(method, url, requestBody, listener, errorListener, key, classs);
        this.list = list;
    }

    /**
     * JsonRequest forwards the result to the listener that the constructor passed to super.
     */
    @Override
    protected void deliverResponse(T response) {
        super.deliverResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Code and message are both read before the branch, so every wrapper on the success
            // paths also carries the server message.
            int code = Integer.parseInt(JsonUtils.getObjectByKey(jsonString, "code", 0).toString());
            String message = JsonUtils.getObjectByKey(jsonString, "message", 0).toString();
            // Logged before the code check, so failed replies are logged in full as well.
            LogUtil.log("Response is:" + jsonString);
            if (code == 200) {
                //body里面是key:和对象或者数组；
                if (StringUtil.isNotBlank(key)) {
                    if (list) {
                        CommonListModel tCommonBeanModel = new CommonListModel();
                        tCommonBeanModel.setCode(code);
                        tCommonBeanModel.setMessage(message);
                        tCommonBeanModel.setJson(jsonString);
                        List<T> beanList;
                        beanList = (List<T>) JsonUtils.getBeanList(JsonUtils.getObjectByKey(jsonString, "body", key, 2).toString(), mtargetClass);
                        tCommonBeanModel.setList(beanList);
                        result = Response
                                .success(tCommonBeanModel,
                                        HttpHeaderParser
                                                .parseCacheHeaders(response));
                    } else {
                        CommonBeanModel tCommonBeanModel = new CommonBeanModel();
                        tCommonBeanModel.setCode(code);
                        tCommonBeanModel.setMessage(message);
                        tCommonBeanModel.setJson(jsonString);
                        T t;
                        // Here the key goes to getObjectByKey together with body, so both keyed
                        // paths extract the keyed entry before conversion, whereas BangApiRequest
                        // passes the key to getBean for single beans.
                        t = JsonUtils.getBean(JsonUtils.getObjectByKey(jsonString, "body", key, 1).toString(), mtargetClass);
                        tCommonBeanModel.setBean(t);
                        result = Response
                                .success(tCommonBeanModel,
                                        HttpHeaderParser
                                                .parseCacheHeaders(response));
                    }
                } else {
                    //body里面没有key，直接赋值
                    if (list) {
                        CommonListModel tCommonBeanModel = new CommonListModel();
                        tCommonBeanModel.setCode(code);
                        tCommonBeanModel.setMessage(message);
                        tCommonBeanModel.setJson(jsonString);
                        List<T> beanList;
                        // With no key, body itself is converted: as a list in this branch and as
                        // one bean in the branch below.
                        beanList = (List<T>) JsonUtils.getBeanList(JsonUtils.getObjectByKey(jsonString, "body", 2).toString(), mtargetClass);
                        tCommonBeanModel.setList(beanList);
                        result = Response
                                .success(tCommonBeanModel,
                                        HttpHeaderParser
                                                .parseCacheHeaders(response));
                    } else {
                        CommonBeanModel tCommonBeanModel = new CommonBeanModel();
                        tCommonBeanModel.setCode(code);
                        tCommonBeanModel.setMessage(message);
                        tCommonBeanModel.setJson(jsonString);
                        T t;
                        t = JsonUtils.getBean(JsonUtils.getObjectByKey(jsonString, "body", 1).toString(), mtargetClass);
                        tCommonBeanModel.setBean(t);
                        result = Response
                                .success(tCommonBeanModel,
                                        HttpHeaderParser
                                                .parseCacheHeaders(response));
                    }
                }
            } else {
                // On a non-200 code the message is read again and wrapped in a ParseError, so the
                // error listener receives it as the cause's text rather than a wrapper model.
                result = Response
                        .error(new ParseError(new Exception(JsonUtils.getObjectByKey(jsonString, "message", 0).toString())));
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset from the headers becomes a ParseError wrapping the exception.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    /**
     * Like the other delegating overrides, this keeps JsonRequest's behaviour, so the body is the
     * requestBody string as JsonRequest encodes it.
     */
    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    public int getMethod() {
        return super.getMethod();
    }

    /**
     * Ignores the argument and installs DefaultRetryPolicy(300000, 0, 1.0f): a 300000 ms (300 s)
     * timeout, zero retries and a backoff multiplier of 1. Volley's Request constructor sets its
     * default policy through this method, so the override also replaces that default, and each
     * instance starts with the 300 s policy.
     */
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
    }
}
