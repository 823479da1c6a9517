// Stand-in for the LiteHttp client: the request methods the app uses.
package com.litesuits.http.request.param;

public enum HttpMethods {
    Post
}
