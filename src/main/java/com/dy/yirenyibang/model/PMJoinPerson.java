/*
 * Holds one donor entry: identity, an int amount, a long creation time and two texts, all
 * read-only through getters.
 */
package com.dy.yirenyibang.model;

/** A public-money donor. */
public class PMJoinPerson {
    private String userId;
    private String nickName;
    private String headImageUrl;
    /**
     * An int amount here, while UserPMRecord keeps the same kind of value as a long.
     */
    private int publicMoney;
    private long createTime;
    private String content;
    private String remark;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public int getPublicMoney() {
        return publicMoney;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }
}
