/*
 * Holds a receiver's address and contact, the sender's contact, a note, delivery tracking and the
 * goods involved. Every field has a getter only, so a loaded object keeps its values. The int
 * fields default to zero and the goods list to null.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** Receiver and delivery details of a donation. */
public class ReceivePersion {
    private String receiveName;
    private String receivePhone;
    private String receiveProvince;
    private String receiveCity;
    private String receiveAddress;
    private String receiveMark;
    private String sendName;
    private String sendPhone;
    private String content;
    private String deliveryName;
    private String deliveryNO;
    /**
     * An int code here, while Subject keeps its delivery status as a String.
     */
    private int deliveryStatus;
    /**
     * An int, not a boolean, so callers compare it against numeric values.
     */
    private int isLink;
    /**
     * Null when unfilled, so check before iterating.
     */
    private List<EventGood> eventGoods;

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getReceiveProvince() {
        return receiveProvince;
    }

    public String getReceiveCity() {
        return receiveCity;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getReceiveMark() {
        return receiveMark;
    }

    public String getSendName() {
        return sendName;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public String getContent() {
        return content;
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

    public int getIsLink() {
        return isLink;
    }

    public List<EventGood> getEventGoods() {
        return eventGoods;
    }
}
