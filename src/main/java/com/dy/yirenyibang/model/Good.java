/*
 * Describes a goods item that Gson can build from a JSON object. equals treats two items as the
 * same when both eventGoodsId and havd match, ignoring every other field.
 */
package com.dy.yirenyibang.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 物品信息
 * 
 */
public class Good implements Serializable {
    private String eventGoodsId; // 	公益物品信息ID
    private int goodsNum; // 	物品个数
    private String createdTime; // 	创建时间
    private String havd; // 	是否可获取
    private String goodsName; // 	公益物品名
    private String num; // 	公益物品数量

    @Override
    public boolean equals(Object o) {
        // Anything that is not a Good, including null, leaves good null and returns false.
        // eventGoodsId and havd of this object are dereferenced directly, so a null in either
        // throws NullPointerException. Example: two items with eventGoodsId "a" and havd "1"
        // compare equal even when goodsNum differs.
        boolean isEqual = false;
        Good good = null;
        if (o instanceof Good) {
            good = (Good) o;
        }
        if (good != null) {
            if (eventGoodsId.equals(good.getEventGoodsId()) && havd.equals(good.getHavd())) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public String getEventGoodsId() {
        return eventGoodsId;
    }

    public void setEventGoodsId(String eventGoodsId) {
        this.eventGoodsId = eventGoodsId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getHavd() {
        return havd;
    }

    public void setHavd(String havd) {
        this.havd = havd;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Fields are filled by matching key names. Because havd and num are Strings, Gson reads
     * numeric JSON values into them as text. A null jsonObject fails at toString.
     */
    public static Good parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), Good.class);
    }

}
