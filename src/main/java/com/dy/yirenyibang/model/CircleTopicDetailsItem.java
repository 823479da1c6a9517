/*
 * Carries a circle topic with its author, text, pictures and comment count, readable only through
 * its getters.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** A circle topic. */
public class CircleTopicDetailsItem {
    private String userId;
    private String nickName;
    private String headImageUrl;
    /**
     * A String here, while other models keep authType as an int or an Integer.
     */
    private String authType;
    private String title;
    private String content;
    /**
     * The comment count is held as a String, so parse it before doing any arithmetic.
     */
    private String commentCount;
    private long createTime;
    private List<String> imageUrls;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getAuthType() {
        return authType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
