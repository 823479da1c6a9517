/*
 * Fetches all organization types. There are no parameters, so execute passes null instead of a
 * JSON body to NetUtil.getQequestData and posts the result under the "queryOrganizationProtocol"
 * name.
 */
package com.dy.yirenyibang.network.netapi;

import android.content.Context;

import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.utils.NetUtil;

public class QueryOrganizationHandler {
    private final VolleyRequestService service;

    public QueryOrganizationHandler(Context context) {
        service = new VolleyRequestService(context, "queryOrganizationProtocol");
    }

    public void execute() {
        service.request("http://api.helpapp.example/api/findAllOrgTypes", NetUtil.getQequestData(null),
                1, String.class);
    }
}
