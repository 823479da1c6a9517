/*
 * Uploads a user's identification details plus image files to the saveOrUpdateAttestationUserInfo
 * endpoint as a multipart post. The constructor builds a flat JSON object, encodes it into the
 * data part and adds each existing image file. execute only posts the prepared parameters.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.MultipartRequestParams;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class SaveDentificationHandler {
	private final VolleyRequestService service;
	private final JsonObject object;
	private final MultipartRequestParams imageParams;

	public SaveDentificationHandler(Context context, String userId, String trueName, String
            proofType, String proofContent, int userType, String content, int gender, String birthday,
									List<String> imagePaths) {
		service = new VolleyRequestService(context, "saveDentificationProtocol");

		object = new JsonObject();
		object.addProperty("bid", userId);
		object.addProperty("realName", trueName);
		object.addProperty("userType", userType);
		// Optional text fields are skipped when null, so an absent value sends no key at all.
		if (proofType != null) {
			object.addProperty("type", proofType);
		}
		if (proofContent != null) {
			object.addProperty("registrationNO", proofContent);
		}
		if (content != null) {
			object.addProperty("idcard", content);
		}
		// gender -1 means no sex field. Any other value, including 0, is sent.
		if (gender != -1) {
			object.addProperty("sex", gender);
		}
		if (birthday != null) {
			object.addProperty("birthday", birthday);
		}
		imageParams = new MultipartRequestParams();
		// object is encoded here, so the data part is fixed once the constructor returns.
		imageParams.put("data", NetUtil.getQequestData(object));
		for (String imagePath : imagePaths) {
			File file = new File(imagePath);
			// imagePaths is iterated directly and must not be null. Paths with no existing file
			// are skipped silently, and an empty list leaves only the data part.
			if (file.exists()) {
				imageParams.put("file", file);
			}
		}
	}

	public void execute() {
		service.postFile("http://api.app.example/api/saveOrUpdateAttestationUserInfo", imageParams);
	}
}
