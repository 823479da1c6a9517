/*
 * Sends network requests and reports each result as an event rather than a return value. Ordinary
 * requests go into the application's shared Volley queue as BangGsonRequest objects. Their success
 * models (CommonBeanModel or CommonListModel) and their failures (ErrorMsg) are all posted to the
 * default EventBus. File uploads instead run on one static background thread through LiteHttp as
 * multipart POSTs, and are parsed into a CommonBeanModel by parseResponse. Every event is stamped
 * with this instance's tag, so subscribers can tell which service instance made the request.
 */
package com.dy.yirenyibang.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dy.yirenyibang.application.MyApplication;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.UtilityVolley.NetWorkStatus;
import com.dy.yirenyibang.utils.UtilityVolley.VolleyErrorHelper;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 请求帮助类
 */
public class VolleyRequestService {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * tag
	 */
	private String tag;
	/**
	 * 请求队列
	 */
	private RequestQueue requestQueue = null;
	
	/**
	 * One core and one maximum thread with an unbounded queue, shared by every instance. So
	 * uploads run strictly one at a time in submission order, and execute never rejects a task.
	 */
	private static ThreadPoolExecutor mExe = new ThreadPoolExecutor(1, 1, 3,
			TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
	/**
	 * 构造
	 * 
	 * @param context
	 */
	public VolleyRequestService(Context context) {
		this.context = context;
		// The queue belongs to the application, so requests from every instance share it.
		requestQueue = MyApplication.getInstance().getRequestQueue();
		NetWorkStatus.setRquestTimeout(this.context);
	}

	public VolleyRequestService(Context context, String tag) {
		this(context);
		// The tag set here is copied onto every posted event. With the one-argument constructor it
		// stays null.
		this.tag = tag;
	}

	/**
	 * 
	 * 处理请求数据，以事件形式反馈
	 * 
	 * @param url
	 * @param body
	 * @param type
	 * @param clazz
	 * 
	 */
	public void request(String url, final String body, int type, Class clazz) {
		// On success the model is tagged and posted. On failure an ErrorMsg built from
		// VolleyErrorHelper's message is posted with the same tag. Nothing is returned to the
		// caller.
		BangGsonRequest<CommonBeanModel> request = new BangGsonRequest<CommonBeanModel>(
				type, url, body,
				new Response.Listener<CommonBeanModel>() {
					@Override
					public void onResponse(CommonBeanModel object) {
						object.setTag(tag);
						EventBus.getDefault().post(object);
					}
				}, new Response.ErrorListener() {

					@SuppressWarnings("rawtypes")
					@Override
					public void onErrorResponse(VolleyError error) {
						ErrorMsg errorMsg = new ErrorMsg(VolleyErrorHelper
								.getMessage(error, context));
						errorMsg.setTag(tag);
						EventBus.getDefault().post(errorMsg);

					}
				}, clazz);
		requestQueue.add(request);
	}

	/**
	 * 
	 * 处理请求数据，以事件形式反馈
	 * 
	 * @param url
	 * @param body
	 * @param type
	 * 
	 */
	public void request(String url, final String body, int type, String key, Class clazz) {
		// Same as the overload above, except that key is also passed to BangGsonRequest.
		BangGsonRequest<CommonBeanModel> request = new BangGsonRequest<CommonBeanModel>(
				type, url, body,
				new Response.Listener<CommonBeanModel>() {
					@Override
					public void onResponse(CommonBeanModel object) {
						object.setTag(tag);
						EventBus.getDefault().post(object);
					}
				}, new Response.ErrorListener() {

					@SuppressWarnings("rawtypes")
					@Override
					public void onErrorResponse(VolleyError error) {
						ErrorMsg errorMsg = new ErrorMsg(VolleyErrorHelper
								.getMessage(error, context));
						errorMsg.setTag(tag);
						EventBus.getDefault().post(errorMsg);
					}
				}, key, clazz);

		requestQueue.add(request);
	}

	/**
	 * 
	 * 处理请求数据，以事件形式反馈
	 * 
	 * @param url
	 * @param body
	 * @param type
	 * @param clazz
	 * 
	 */
	public void requestList(String url, final String body, int type, Class clazz) {
		// The list variant posts a CommonListModel, and it passes true to BangGsonRequest where
		// the single-object variant passes nothing.
		BangGsonRequest<CommonListModel> request = new BangGsonRequest<CommonListModel>(
				type, url, body,
				new Response.Listener<CommonListModel>() {
					@Override
					public void onResponse(CommonListModel object) {
						object.setTag(tag);
						EventBus.getDefault().post(object);
					}
				}, new Response.ErrorListener() {

					@SuppressWarnings("rawtypes")
					@Override
					public void onErrorResponse(VolleyError error) {
						ErrorMsg errorMsg = new ErrorMsg(VolleyErrorHelper
								.getMessage(error, context));
						errorMsg.setTag(tag);
						EventBus.getDefault().post(errorMsg);

					}
				}, true, clazz);
		requestQueue.add(request);
	}

	/**
	 * 
	 * 处理请求数据，以事件形式反馈
	 * 
	 * @param url
	 * @param body
	 * @param type
	 * 
	 */
	public void requestList(String url, final String body, int type, String key, Class clazz) {
		// Combines the list form (true) with a key, and posts results the same way as the other
		// overloads.
		BangGsonRequest<CommonListModel> request = new BangGsonRequest<CommonListModel>(
				type, url, body,
				new Response.Listener<CommonListModel>() {
					@Override
					public void onResponse(CommonListModel object) {
						object.setTag(tag);
						EventBus.getDefault().post(object);
					}
				}, new Response.ErrorListener() {

					@SuppressWarnings("rawtypes")
					@Override
					public void onErrorResponse(VolleyError error) {
						ErrorMsg errorMsg = new ErrorMsg(VolleyErrorHelper
								.getMessage(error, context));
						errorMsg.setTag(tag);
						EventBus.getDefault().post(errorMsg);
					}
				}, key, true,clazz);

		requestQueue.add(request);
	}

	/**
	 * 
	 * 处理文件数据
	 * 
	 * @param url
	 * @param body
	 * 
	 */
	public void postFile(String url, MultipartRequestParams body) {
		TaskRunnable run = new TaskRunnable(url, body);
		// Returns at once. The upload and its EventBus post happen later on the mExe thread, not
		// on the caller's thread.
		mExe.execute(run);
	}

	private class TaskRunnable implements Runnable {

		private String path;
		private MultipartRequestParams params;

		public TaskRunnable(String path, MultipartRequestParams params) {
			this.path = path;
			this.params = params;
		}

		@Override
		public void run() {
			String json = null;
			StringRequest get = new StringRequest(path);

			// POST MultiPart
			MultipartBody body = new MultipartBody();
			// If params is null, nothing is sent and no event is posted, so subscribers waiting on
			// this tag get nothing.
			if (params != null) {
				Map<String, String> urls = params.getUrlsMap();
				if (urls != null) {
					for (Map.Entry<String, String> entry : urls.entrySet()) {
						try {
							// A text part that throws is logged and left out, and the remaining
							// parts are still added.
							body = body.addPart(new StringPart(entry.getKey(),
									entry.getValue(), "utf-8", "text/plain"));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				List<FileWrapper> files = params.getFilesList();
				String key = params.getFileKey();
				if (files != null) {
					for (FileWrapper item : files) {
						// Every file is added under the same field name from getFileKey, one
						// FilePart per FileWrapper in list order.
						body = body.addPart(new FilePart(key, new File(
								item.filePath)));
					}
				}

				get.setHttpBody(body, HttpMethods.Post);

				// Config LiteHttp
				HttpConfig config = new HttpConfig(MyApplication.getInstance());
				config.setDefaultCharSet("utf-8");
				config.setDefaultHttpMethod(HttpMethods.Post);

				List<NameValuePair> par = new ArrayList<NameValuePair>();
				par.add(new NameValuePair("Accept-Language", "zh-CN"));
				par.add(new NameValuePair("Accept-Charset", "utf-8"));
				config.setCommonHeaders(par);

				LiteHttp liteHttp = LiteHttp.newApacheHttpClient(config);
				json = liteHttp.perform(get);

				CommonBeanModel<Object> object = null;

				// object stays null when json is null or not valid JSON; either is reported as an
				// ErrorMsg.
				if (json != null) {
					// parseResponse does not look at the code value. A reply with code 500 is
					// still posted as a model, not as an ErrorMsg.
					object = parseResponse(json);
				}
				if (object != null) {
					object.setTag(tag);
					EventBus.getDefault().post(object);
				} else {
					// Here VolleyErrorHelper gets a null error, because LiteHttp produced no
					// VolleyError.
					ErrorMsg errorMsg = new ErrorMsg(VolleyErrorHelper
							.getMessage(null, context));
					errorMsg.setTag(tag);
					EventBus.getDefault().post(errorMsg);
				}

			}
		}
	}

	/**
	 * 解析网络数据
	 * 
	 * @param data
	 * @return 解析失败时返回null
	 */
	private CommonBeanModel parseResponse(String data) {
		// For {"code":200,"message":"ok"}, code becomes 200 and message becomes "ok". Both bean
		// and json get the whole input string. A missing key leaves that field unset, but a "code"
		// that is not an integer throws JSONException, and the method returns null.
		CommonBeanModel model = null;
		try {
			model = new CommonBeanModel();
			JSONObject jsonObj = new JSONObject(data);
			if (jsonObj.has("code")) {
				model.setCode(jsonObj.getInt("code"));
			}
			if (jsonObj.has("message")) {
				model.setMessage(jsonObj.getString("message"));
			}
			model.setBean(data);
			model.setJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
}
