package com.dy.yirenyibang.model;

/** Fields common to list replies. */
public class ApiResult {
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
