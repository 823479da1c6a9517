/*
 * Holds one page of suggestion feedback items plus paging data, with accessors only. The Integer
 * and Long paging fields are boxed, so an unset value is null and unboxing it throws
 * NullPointerException. count is a String and must be parsed before any numeric use.
 */
package com.dy.yirenyibang.model;

import java.util.List;

public class SuggestionFeedbackBody {
    private String pId;
    /**
     * The list reference is stored and returned as is, with no copy, and may be null.
     */
    private List<SuggestionFeedbackItem> result;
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

    public List<SuggestionFeedbackItem> getResult() {
        return result;
    }

    public void setResult(List<SuggestionFeedbackItem> result) {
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
