/*
 * Holds one private message as loaded, plus two local display flags (selected, show time) that the
 * list code may set. Equality and hashing use only the loaded fields, so a message stays equal to
 * its copy however those flags are set, which lets a list or set find a message again after it has
 * been marked.
 */
package com.dy.yirenyibang.model;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/** A private message. */
public class PriMsg {
    private String userId;
    private String nickName;
    private String headImageUrl;
    private String content;
    private int dataType;
    private long createTime;
    private int type;
    /**
     * Local flag only: it is left out of equals and hashCode, so toggling it never changes
     * equality.
     */
    private boolean isSelect;
    /**
     * Also local and also left out of equals, like isSelect.
     */
    private boolean isShowTime;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getContent() {
        return content;
    }

    public int getDataType() {
        return dataType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setIsShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    /** Two messages are the same when the server's fields match; the local marks don't count. */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(o instanceof PriMsg)) {
            return false;
        }
        PriMsg other = (PriMsg) o;
        // StringUtils.equals treats two nulls as equal, so messages with null userId or content
        // can still match.
        return createTime == other.createTime && dataType == other.dataType
                && StringUtils.equals(userId, other.userId) && StringUtils.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        // Hashes only createTime, which equals also compares, so equal messages always share a
        // hash; e.g. createTime 4294967298 gives high half 1 XOR low half 2, so the hash is 3.
        return (int) (createTime ^ (createTime >>> 32));
    }

    /**
     * Turns the JSONObject back into text and lets a new Gson fill the fields by name; a null
     * argument throws NullPointerException.
     */
    public static PriMsg parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), PriMsg.class);
    }
}
