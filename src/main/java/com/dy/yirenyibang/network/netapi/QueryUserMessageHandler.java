/*
 * Requests a page of UserMessageItem entries from the findSystemMessage endpoint. Unlike the
 * pId-based handlers, it sends a flat object with userId and paging and has no pId, time or param
 * wrapper.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.UserMessageItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;
import com.google.gson.JsonObject;

public class QueryUserMessageHandler {
    private final VolleyRequestService service;
    private final JsonObject object;

    public QueryUserMessageHandler(Context context, String userId, int page) {
        service = new VolleyRequestService(context,
                "queryUserMessageProtocol");
        object = new JsonObject();
        object.addProperty("userId", userId);
        // pageNo is the page value itself with no offset math, and each page holds 10 items.
        object.addProperty("pageNo", page);
        object.addProperty("pageSize", 10);

    }

    public void execute() {
        // No result key argument is passed to requestList here.
        service.requestList("http://api.app.example/api/findSystemMessage", NetUtil.getQequestData(object),
                1, UserMessageItem.class);
    }
}
