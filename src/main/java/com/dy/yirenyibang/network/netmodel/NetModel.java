package com.dy.yirenyibang.network.netmodel;

/**
 * Wraps a single Header value with a plain getter and setter.
 */
public class NetModel {
    private Header Header;

    public Header getHeader() {
        return Header;
    }

    public void setHeader(Header header) {
        Header = header;
    }
}
