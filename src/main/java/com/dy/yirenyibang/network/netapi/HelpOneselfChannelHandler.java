/*
 * Requests every channel from the queryAllChannel endpoint. It passes null to
 * NetUtil.getQequestData because there is no payload object, and asks the service for a list of
 * TerritoryItem.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.model.TerritoryItem;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;

public class HelpOneselfChannelHandler {
    private final VolleyRequestService service;

    public HelpOneselfChannelHandler(Context context) {
        service = new VolleyRequestService(context, "helpOneselfChannelProtocol");
    }

    public void execute() {
        service.requestList("http://api.helper.example/api/queryAllChannel", NetUtil.getQequestData(null), 1, TerritoryItem.class);
    }

}
