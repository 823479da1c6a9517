/*
 * Holds one page of comment items and its paging data, with get/set accessors and no other
 * behaviour. Because the Integer and Long fields are boxed, a missing value reads as null, not 0.
 * Guard before using them in arithmetic or comparisons with primitives. count is a String rather
 * than a number.
 */
package com.dy.yirenyibang.model;

import java.util.List;

public class CircleTopicDetailsCommentBody {
    private String pId;
    /**
     * No copy is taken on set or get, so changes made through the returned list show up here.
     */
    private List<CircleTopicDetailsCommentItem> result;
    private String count;
    private Integer lastRecordIdIndex;
    private Integer isExitsLastRecordId;
    private Long time;
    private Long serverTime;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public List<CircleTopicDetailsCommentItem> getResult() {
        return result;
    }

    public void setResult(List<CircleTopicDetailsCommentItem> result) {
        this.result = result;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public Integer getLastRecordIdIndex() {
        return lastRecordIdIndex;
    }

    public void setLastRecordIdIndex(Integer lastRecordIdIndex) {
        this.lastRecordIdIndex = lastRecordIdIndex;
    }

    public Integer getIsExitsLastRecordId() {
        return isExitsLastRecordId;
    }

    public void setIsExitsLastRecordId(Integer isExitsLastRecordId) {
        this.isExitsLastRecordId = isExitsLastRecordId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

}
