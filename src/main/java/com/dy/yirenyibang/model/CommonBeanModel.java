package com.dy.yirenyibang.model;

/**
 * One server answer as an EventBus event: code, message, the raw JSON, the parsed bean and the
 * tag of the handler that asked.
 */
public class CommonBeanModel<T> {
    private int code;
    private String message;
    private String json;
    private T bean;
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

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
