/*
 * Holds one list entry with its ids, title, images, counts, place, status and two long times.
 * Loaded fields are read-only; pos is the one writable field, set by list code to remember where
 * the entry sits.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** An event, donation or project in a list. */
public class Subject {
    private String eventId;
    private String pubTypeId;
    private String title;
    private List<String> images;
    /**
     * A String, not a number, so any arithmetic needs parsing first.
     */
    private String praiseNum;
    private String recommendContent;
    private String province;
    private String status;
    private String deliveryStatus;
    private long createTime;
    /**
     * A long like createTime, so both can be compared directly.
     */
    private long deadline;
    /**
     * Not loaded with the other fields; it stays 0 until setPos is called.
     */
    private int pos;

    public String getEventId() {
        return eventId;
    }

    public String getPubTypeId() {
        return pubTypeId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public String getProvince() {
        return province;
    }

    public String getStatus() {
        return status;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
