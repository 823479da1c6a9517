// Stand-in for the LiteHttp client: the charset, method and headers every request uses.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.param.HttpMethods;

import java.util.ArrayList;
import java.util.List;

public class HttpConfig {
    String defaultCharSet = "utf-8";
    HttpMethods defaultHttpMethod;
    List<NameValuePair> commonHeaders = new ArrayList<NameValuePair>();

    public HttpConfig(Context context) {
    }

    public void setDefaultCharSet(String charSet) {
        defaultCharSet = charSet;
    }

    public void setDefaultHttpMethod(HttpMethods method) {
        defaultHttpMethod = method;
    }

    public void setCommonHeaders(List<NameValuePair> headers) {
        commonHeaders = headers;
    }
}
