/*
 * Carries one comment on a donor message, along with its author's id, nickname and picture.
 */
package com.dy.yirenyibang.model;

/** A comment on a donor message. */
public class CommentItem {
    private String userId;
    private String nickName;
    private String headImageUrl;
    private String commentContent;
    /**
     * Raw creation time, with no unit fixed here.
     */
    private long createTime;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCreateTime() {
        return createTime;
    }
}
