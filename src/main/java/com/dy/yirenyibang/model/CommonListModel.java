/*
 * Does the same job as CommonBeanModel, except that the parsed body is a list.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/**
 * One server answer whose body is a list, as an EventBus event.
 */
public class CommonListModel<T> {
    private int code;
    private String message;
    private String json;
    /**
     * Null until setList is called, so a subscriber should check it before use, even when the code
     * shows success.
     */
    private List<T> list;
    /**
     * Lets a subscriber tell which request an answer belongs to when several are posted as the
     * same event type.
     */
    private String tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
