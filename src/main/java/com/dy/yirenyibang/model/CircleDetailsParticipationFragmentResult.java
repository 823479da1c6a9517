package com.dy.yirenyibang.model;

import java.util.List;

/** A topic the user took part in. */
public class CircleDetailsParticipationFragmentResult {
    private String circleId;
    private String topicId;
    private String title;
    private String nickName;
    private long createTime;
    private int commentCount;
    private List<String> imageUrls;
    private String wonderful;

    public String getCircleId() {
        return circleId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getWonderful() {
        return wonderful;
    }
}
