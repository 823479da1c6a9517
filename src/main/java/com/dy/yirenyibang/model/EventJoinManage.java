/*
 * Groups an event, its sign-in data and a feedback list. parseJSON builds it by turning the JSON
 * object into text and letting Gson fill fields by key name.
 */
package com.dy.yirenyibang.model;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 义工项目成员中心
 * 
 */
public class EventJoinManage {

    private Event event;
    /**
     * Gson matches field names exactly by default. The JSON keys must therefore be spelled
     * signinfo and feeback for these fields to fill; otherwise they stay null.
     */
    private SignInfo signinfo;
    private List<FeebackItem> feeback;

    public static EventJoinManage parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), EventJoinManage.class);
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public List<FeebackItem> getFeeback() {
        return feeback;
    }

    public void setFeeback(List<FeebackItem> feeback) {
        this.feeback = feeback;
    }

    public SignInfo getSigninfo() {
        return signinfo;
    }

    public void setSigninfo(SignInfo signinfo) {
        this.signinfo = signinfo;
    }

   
}
