/*
 * Holds one page of participation results plus paging data, with plain get/set accessors and no
 * logic. The paging fields are boxed Integer and Long, so an absent value stays null rather than
 * 0. Callers must check for null before unboxing, or a NullPointerException follows. count is a
 * String, so it must be parsed before any arithmetic.
 */
package com.dy.yirenyibang.model;

import java.util.List;

public class CircleDetailsParticipationFragmentBody {
    private String pId;
    /**
     * The setter stores the list reference as given, with no copy. It may be null when no list was
     * supplied.
     */
    private List<CircleDetailsParticipationFragmentResult> result;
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

    public List<CircleDetailsParticipationFragmentResult> getResult() {
        return result;
    }

    public void setResult(List<CircleDetailsParticipationFragmentResult> result) {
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
