/*
 * Wraps a Volley JsonRequest that reads the server's JSON envelope and hands the caller either the
 * whole text or the "body" part turned into T. The envelope's "code" decides success: 200 gives a
 * success result, and any other value becomes a ParseError that carries the envelope's "message".
 * Each request sends a form-urlencoded content type and the cookie from CookieUtility. It also
 * keeps a fixed retry policy, whatever policy a caller passes in.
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
import com.dy.yirenyibang.utils.UtilityVolley.CookieUtility;
import com.dy.yirenyibang.utils.jsonParserUtils.JsonUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析VolleyRequestService的服务类
 */
public class VolleyGsonRequest<T> extends JsonRequest<T> {

	/**
	 * 用于解析json请求得到的结果，将其转换成T类型的结果
	 */
	private Gson mGson;
	/**
	 * 运数据解析成类的class c
	 */
	private Class<T> mClass;

	/**
	 * Holds the HTTP method passed to the constructor. getParams reads it to decide whether to
	 * return the setParam map.
	 */
	private int methodType;
	/**
	 * 用于json请求的参数
	 */
	private Map<String, String> mMap;
	/**
	 * Set only by the second constructor. Nothing in this class reads it.
	 */
	private Type mTypeToken;

	/**
	 * 构造
	 * 
	 * @param method
	 * @param url
	 * @param body
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 */
	public VolleyGsonRequest(int method, String url, String body,
			Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
		methodType = method;
		mGson = new Gson();
		mClass = clazz;
		mMap = new HashMap<String, String>();
	}

	public VolleyGsonRequest(int method, String url, String body,
			Class<T> clazz, Type typeToken, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
		methodType = method;
		mGson = new Gson();
		mClass = clazz;
		mMap = new HashMap<String, String>();
		this.mTypeToken = typeToken;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// The charset comes from the response headers, and Volley's HttpHeaderParser falls
			// back to ISO-8859-1 when none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Only UnsupportedEncodingException is caught here. A missing or non-numeric "code"
			// surfaces as an unchecked exception instead.
			if (Integer.parseInt(JsonUtils.getObjectByKey(json, "code", 0)
					.toString()) == 200) {
				// When T is String, the listener gets the raw JSON text, envelope included. Any
				// other class gets only the "body" field, parsed into mClass.
				result = (mClass.equals(String.class)) ? Response
						.success((T) json,
								HttpHeaderParser.parseCacheHeaders(response))
						: Response.success(JsonUtils.getBean(json, "body",
								mClass),
								HttpHeaderParser.parseCacheHeaders(response));

			} else {
				result = Response.error(new ParseError(new Exception(
						JsonUtils.getObjectByKey(json, "message", 0).toString())));
			}

		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// For POST this returns the map filled by setParam, which starts empty. Any other method
		// uses Volley's default.
		return ((methodType == Method.POST) ? mMap : super.getParams());
	}

	public void setParam(String key, String value) {
		mMap.put(key, value);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type",
				"application/x-www-form-urlencoded");

		// A new header map is built on every call, so the cookie value is read again each time the
		// request is sent.
		headers.put("Cookie", CookieUtility.getInstance().getCookie());

		return headers;
	}

	@Override
	public byte[] getBody() {
		byte[] body = super.getBody();
		return body;
	}

	@Override
	public int getMethod() {
		return super.getMethod();
	}

	/**
	 * Volley's Request constructor calls setRetryPolicy itself, so this policy is in force from
	 * construction. It gives a 300000 ms (300 s) timeout and 1 retry. DefaultRetryPolicy adds
	 * timeout × multiplier on a retry, so with 1.0 the second attempt waits 600 s.
	 */
	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		// ignores the given policy and always uses a fixed one
		return super
				.setRetryPolicy(new DefaultRetryPolicy(
						300000,
						1,
						1.0f));
	}
}
