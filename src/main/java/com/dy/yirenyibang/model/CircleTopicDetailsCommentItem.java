/*
 * Carries one comment, or a reply to one, on a circle topic, along with its author and pictures.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** A comment or reply on a circle topic. */
public class CircleTopicDetailsCommentItem {
    private String topicComementId;
    /**
     * Links a reply to the comment it answers.
     */
    private String parentId;
    private String userId;
    private String nickName;
    private String headImageUrl;
    /**
     * Boxed, so it can be null; CircleTopicDetailsItem keeps authType as a String instead, so the
     * two cannot be compared directly.
     */
    private Integer authType;
    private String content;
    private long createTime;
    /**
     * May be null when the comment has no pictures.
     */
    private List<String> imageUrls;

    public String getTopicComementId() {
        return topicComementId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public Integer getAuthType() {
        return authType;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
