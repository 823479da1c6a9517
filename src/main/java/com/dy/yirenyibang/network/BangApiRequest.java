/*
 * Turns a Volley network response into one of two wrapper models. parseNetworkResponse decodes the
 * bytes with the charset named in the headers and reads the top-level code. On 200 it picks one of
 * four parsing paths from the key and list fields set at construction, and stores the parsed bean
 * or bean list in a CommonBeanModel or CommonListModel together with the code and the raw JSON.
 * Any other code becomes a ParseError carrying the server's message, and Volley hands a successful
 * wrapper to the listener through deliverResponse.
 */
package com.dy.yirenyibang.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.jsonParserUtils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * T serves both as the element class to parse and as the listener type, but on success the object
 * handed to the listener is the wrapper model, not a bare T, so listeners have to accept the
 * wrapper.
 */
public class BangApiRequest<T> extends Request<T> {
    /**
     * Class that JsonUtils uses to build each bean from the body.
     */
    private Class<T> mtargetClass;
    /**
     * true sends the body through getBeanList into a CommonListModel; the default false yields a
     * single bean in a CommonBeanModel.
     */
    private boolean list;
    /**
     * Name of the entry inside body; it stays null unless a key-taking constructor sets it, and
     * then the body is parsed directly.
     */
    private String key;

    private final Response.Listener<T> mListener;

    /**
     * Base constructor: key stays null and list stays false, so replies take the unkeyed
     * single-bean path.
     */
    public BangApiRequest(int method, String url, Class<T> targetClass, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        mtargetClass = targetClass;
    }

    /**
     * Keyed single-bean form; list stays false.
     */
    public BangApiRequest(int method, String url, Class<T> targetClass, Response.Listener<T> listener, Response.ErrorListener errorListener, String key) {
        this(method, url, targetClass, listener, errorListener);
        this.key = key;
    }

    /**
     * Unkeyed form with a list flag; it takes a raw Class, so the element class need not be T.
     */
    public BangApiRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean list, Class classs) {
        this(method, url, classs, listener, errorListener);
        this.list = list;
    }

    /**
     * Chains through the keyed constructor and then sets list, so both options are in effect.
     */
    public BangApiRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, String key, boolean list, Class classs) {
        this(method, url, classs, listener, errorListener, key);
        this.list = list;
    }

    /**
     * Only UnsupportedEncodingException is caught here, so anything thrown by Integer.parseInt on
     * the code or by JsonUtils leaves this method instead of becoming a ParseError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            int code = Integer.parseInt(JsonUtils.getObjectByKey(jsonString, "code",0).toString());
            // Only exactly 200 counts as success; for example, a reply with code 500 goes to the
            // else branch and its message becomes the error text.
            if (code == 200) {
                //code=200表示成功返回了数据

                if (StringUtil.isNotBlank(key)) {
                    if (list) {
                        //body里面是个key和数据，
                        CommonListModel tCommonBeanModel = new CommonListModel();
                        tCommonBeanModel.setJson(jsonString);
                        tCommonBeanModel.setCode(code);
                        List<T> beanList;
                        // The key goes to getObjectByKey here, so the list is taken from the keyed
                        // entry of body before conversion.
                        beanList = (List<T>) JsonUtils.getBeanList(JsonUtils.getObjectByKey(jsonString, "body", key, 2).toString(), mtargetClass);
                        tCommonBeanModel.setList(beanList);
                        result = Response
                                .success(tCommonBeanModel,
                                        HttpHeaderParser
                                                .parseCacheHeaders(response));

                    } else {
                        CommonBeanModel tCommonBeanModel = new CommonBeanModel();
                        tCommonBeanModel.setCode(code);
                        tCommonBeanModel.setJson(jsonString);
                        T t;
                        // Unlike the keyed list path, the whole body is extracted and the key is
                        // passed to getBean instead.
                        t = JsonUtils.getBean(JsonUtils.getObjectByKey(jsonString, "body", 1).toString(), key, mtargetClass);
                        tCommonBeanModel.setBean(t);
                        result = Response
                                .success(tCommonBeanModel,
                                        HttpHeaderParser
                                                .parseCacheHeaders(response));
                    }
                } else {
                    if (list) {
                        //body里面是个数组，不带key
                        CommonListModel tCommonBeanModel = new CommonListModel();
                        tCommonBeanModel.setJson(jsonString);
                        tCommonBeanModel.setCode(code);
                        List<T> beanList;
                        beanList = (List<T>) JsonUtils.getBeanList(JsonUtils.getObjectByKey(jsonString, "body", 2).toString(), mtargetClass);
                        tCommonBeanModel.setList(beanList);
                        result = Response
                                .success(tCommonBeanModel,
                                        HttpHeaderParser
                                                .parseCacheHeaders(response));
                    } else {
                        //body里面是个对象，不带key
                        CommonBeanModel tCommonBeanModel = new CommonBeanModel();
                        tCommonBeanModel.setCode(code);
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
                //code != 200,网络错误或者project返回错误

                result = Response
                        .error(new ParseError(new Exception(JsonUtils.getObjectByKey(jsonString, "message", 0).toString())));
            }
        } catch (UnsupportedEncodingException e) {
            // A charset in the headers that the platform does not support is reported as a
            // ParseError wrapping that exception.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    /**
     * Forwards to the listener given to the constructor; Volley calls this only with a successful
     * result.
     */
    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    /**
     * This and the overrides below only delegate to Volley's Request, so this class adds no
     * parameters, headers or body of its own.
     */
    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    @Override
    public int getMethod() {
        return super.getMethod();
    }
}
