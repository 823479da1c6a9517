/*
 * Holds one feedback message with ids, int type and status codes, content, an avatar address and
 * two long times. Each field except headImageUrl has a setter, so a message can be built locally
 * as well as loaded.
 */
package com.dy.yirenyibang.model;

/** A feedback message. */
public class SuggestionFeedbackItem {
    private String adviseId;
    private String backUserId;
    private String userId;
    private int type;
    private int dataType;
    private int authType;
    private int status;
    private String content;
    /**
     * The only field without a setter, so a locally built message keeps it null.
     */
    private String headImageUrl;
    /**
     * createTime and updateTime are separate longs, so an edit can change updateTime while
     * createTime stays the same.
     */
    private long createTime;
    private long updateTime;

    public String getAdviseId() {
        return adviseId;
    }

    public void setAdviseId(String adviseId) {
        this.adviseId = adviseId;
    }

    public String getBackUserId() {
        return backUserId;
    }

    public void setBackUserId(String backUserId) {
        this.backUserId = backUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
