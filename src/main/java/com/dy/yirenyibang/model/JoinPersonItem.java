/*
 * Describes one participant: who they are, when they joined, the contact details they gave, the
 * goods they attached and the delivery of those goods. Fields are read through getters, and the
 * delivery status alone can also be changed afterwards.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** A participant of an event or donation. */
public class JoinPersonItem {
    private String userId;
    private String nickName;
    private String headImageUrl;
    /**
     * A long rather than an int, so values larger than Integer.MAX_VALUE are kept whole.
     */
    private long createTime;
    private String content;
    private int signInType;
    private String joinName;
    private String joinPhone;
    private String joinEmail;
    private String joinAddress;
    private String joinMark;
    /**
     * Stays null, not empty, when nothing fills it, so callers must check before iterating.
     */
    private List<Good> goods;
    private String deliveryName;
    private String deliveryNO;
    private int deliveryStatus;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getSignInType() {
        return signInType;
    }

    public String getJoinName() {
        return joinName;
    }

    public String getJoinPhone() {
        return joinPhone;
    }

    public String getJoinEmail() {
        return joinEmail;
    }

    public String getJoinAddress() {
        return joinAddress;
    }

    public String getJoinMark() {
        return joinMark;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryNO() {
        return deliveryNO;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    /**
     * The class's only setter, so the delivery status can be updated in place on a loaded entry
     * without rebuilding it.
     */
    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }
}
