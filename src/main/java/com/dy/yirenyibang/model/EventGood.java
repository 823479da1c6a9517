/*
 * Holds one goods entry with its count, an availability flag and a user's drawn-goods id. Plain
 * get/set accessors store values with no checks.
 */
package com.dy.yirenyibang.model;

public class EventGood {
    private String eventGoodsId; // 公益物品信息ID
    private String goodsName; // 公益物品名称
    /**
     * havd is an int here, while Good keeps a field of the same name as a String. Values from the
     * two classes cannot be compared directly without conversion.
     */
    private int havd;// 是否可获取
    private int num; // 公益物品数量
    private int userNum;
    private String userGoodsId;// 用户抽取物品信息ID
    public String getEventGoodsId() {
        return eventGoodsId;
    }
    public void setEventGoodsId(String eventGoodsId) {
        this.eventGoodsId = eventGoodsId;
    }
    public int getHavd() {
        return havd;
    }
    public void setHavd(int havd) {
        this.havd = havd;
    }
    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }
    public String getGoodsName() {
        return goodsName;
    }
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
    public int getUserNum() {
        return userNum;
    }
    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }
    public String getUserGoodsId() {
        return userGoodsId;
    }
    public void setUserGoodsId(String userGoodsId) {
        this.userGoodsId = userGoodsId;
    }
    
}
