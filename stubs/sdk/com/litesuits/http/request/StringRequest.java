// Stand-in for the LiteHttp client: a request whose answer is read as text.
package com.litesuits.http.request;

import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;

public class StringRequest {
    private final String url;
    private MultipartBody body;
    private HttpMethods method;

    public StringRequest(String url) {
        this.url = url;
    }

    public StringRequest setHttpBody(MultipartBody body, HttpMethods method) {
        this.body = body;
        this.method = method;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MultipartBody getHttpBody() {
        return body;
    }

    public HttpMethods getMethod() {
        return method;
    }
}
