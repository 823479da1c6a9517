/*
 * Pairs an id and a time with a Param object through plain accessors. time is a primitive long, so
 * it reads 0 until set.
 */
package com.dy.yirenyibang.model;

public class Data {
    private String pId;
    private long time;
    private Param param;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

}
