/*
 * Holds a parent comment's author, text, ids and times. With private fields and no accessors, only
 * reflection-based code can fill or read them.
 */
package com.dy.yirenyibang.model;

public class CommentItemParent {
    private String userId;
    private String parentId;
    private String headImageUrl;
    private String nickName;
    private String commentContent;
    private String sunSingleCommentId;
    private int authType;
    private String sunSingleId;
    private long updateTime;
    private long createTime;
}
