/*
 * Carries one donor message with its author, text, pictures and counts. parseJSON builds it from a
 * JSON object through Gson.
 */
package com.dy.yirenyibang.model;

import com.google.gson.Gson;
import java.util.List;
import org.json.JSONObject;

/** A donor message. */
public class DonateDetailDonorShowItem {
    private String sunSingleId;
    private String userId;
    private String nickName;
    private String headImageUrl;
    private int authType;
    private int type;
    private String content;
    private long createTime;
    private List<String> imageUrls;
    private int commentNum;
    private int praiseNum;
    private int praiseType;

    public String getSunSingleId() {
        return sunSingleId;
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

    public int getAuthType() {
        return authType;
    }

    public int getType() {
        return type;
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

    public int getCommentNum() {
        return commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * The praise setters let a screen update the count and the praise type locally after the user
     * acts, without reparsing.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPraiseType() {
        return praiseType;
    }

    public void setPraiseType(int praiseType) {
        this.praiseType = praiseType;
    }

    /**
     * Goes through the object's text form, so Gson maps each JSON key onto the field of the same
     * name. A missing key leaves an int at 0 and a reference at null, and a value that doesn't fit
     * its field's type makes fromJson throw. For example, {"praiseNum":3} gives praiseNum 3 and a
     * null content.
     */
    public static DonateDetailDonorShowItem parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), DonateDetailDonorShowItem.class);
    }
}
