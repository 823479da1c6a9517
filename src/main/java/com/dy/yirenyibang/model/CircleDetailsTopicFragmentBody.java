/*
 * Holds one page of topic results together with paging data, exposed only through get/set
 * accessors. lastRecordIdIndex, isExitsLastRecordId, time and serverTime are boxed, so each stays
 * null when unset. Auto-unboxing any of them then throws NullPointerException. count is kept as
 * text and needs parsing to be used as a number.
 */
package com.dy.yirenyibang.model;

import java.util.List;

public class CircleDetailsTopicFragmentBody {
    private String pId;
    /**
     * The list is shared by reference with whoever set it and may be null.
     */
    private List<CircleDetailsTopicFragmentResult> result;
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

    public List<CircleDetailsTopicFragmentResult> getResult() {
        return result;
    }

    public void setResult(List<CircleDetailsTopicFragmentResult> result) {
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
