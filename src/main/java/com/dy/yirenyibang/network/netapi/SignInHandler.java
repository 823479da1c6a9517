/*
 * Signs a user into an event through the signIn endpoint, with SignInBean as the response model.
 * The constructor builds the pId/time envelope and a param with eventId, userId and
 * createActiveUserId. execute embeds param as JSON text and sends it.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.SignInBean;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class SignInHandler {
	private final VolleyRequestService service;
	private final JsonObject object;
	private final JsonObject param;

	public SignInHandler(Context context, String eventId, String userId, String createActiveUserId) {
		service = new VolleyRequestService(context, "s10002");

		object = new JsonObject();
		param = new JsonObject();

		object.addProperty("pId", "s10002");
		object.addProperty("time", System.currentTimeMillis());

		param.addProperty("eventId", eventId);
		param.addProperty("userId", userId);
		param.addProperty("createActiveUserId", createActiveUserId);
	}

	public void execute() {
		// The time in the envelope comes from construction, so a handler executed later carries
		// that earlier timestamp.
		object.addProperty("param", param.toString());
		service.request("http://api.app.example/api/signIn", NetUtil.getQequestData(object),
				1, SignInBean.class);
	}
}
