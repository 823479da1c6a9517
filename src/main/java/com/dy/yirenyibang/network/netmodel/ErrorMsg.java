package com.dy.yirenyibang.network.netmodel;

/**
 * A failed request as an EventBus event: the text to show and the handler's tag.
 */
public class ErrorMsg {
    private String errorString;
    private String tag;

    public ErrorMsg(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
