/*
 * Carries the details of an event, a donation or a public-money project: author, text, counts,
 * times, money, goods, area, recipient and audit fields. Only getters are exposed, so nothing can
 * change the values through this class once it is built. Which fields are filled depends on the
 * kind of project the server returns.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** Event, donation or public-money project details. */
public class EventInfo {
    private String userId;
    private String nickName;
    private String headImageUrl;
    private int authType;
    private String title;
    private String brief;
    private String content;
    private String recommendContent;
    private String channelId;
    private String pubTypeId;
    /**
     * These flags and counts are ints and default to 0 when the server leaves them out.
     */
    private int status;
    private int isJoin;
    private int isAttention;
    private int praiseNum;
    private int praiseType;
    /**
     * The join count and the helped count are Strings while praiseNum is an int, so parse them
     * before doing any arithmetic.
     */
    private String jionNum;
    private String helpedNum;
    /**
     * The three times are raw longs with no unit fixed here; they default to 0 when absent.
     */
    private long startTime;
    private long endTime;
    private long deadline;
    /**
     * Both amounts are longs in the same unit as each other; no conversion happens here.
     */
    private long money;
    private long donatedMoney;
    private List<String> imageUrls;
    /**
     * May be null for a project that lists no goods, which GoodListAdapter cannot take, since it
     * calls size.
     */
    private List<Good> goods;
    private String goodsType;
    private String areaType;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * The recipient's name, phone and address are kept as given, with no checks.
     */
    private String toName;
    private String toPhone;
    private String toAddress;
    private String mark;
    private String registrationType;
    private String auditErrorType;
    /**
     * Each String backup column has an int companion with a "view" prefix. The two are read
     * separately, and nothing here links them.
     */
    private int viewBackupCol1;
    private String backupCol1;
    private int viewBackupCol2;
    private String backupCol2;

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

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getContent() {
        return content;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPubTypeId() {
        return pubTypeId;
    }

    public int getStatus() {
        return status;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getPraiseType() {
        return praiseType;
    }

    public String getJionNum() {
        return jionNum;
    }

    public String getHelpedNum() {
        return helpedNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public long getMoney() {
        return money;
    }

    public long getDonatedMoney() {
        return donatedMoney;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getAreaType() {
        return areaType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    public String getToName() {
        return toName;
    }

    public String getToPhone() {
        return toPhone;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getMark() {
        return mark;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public String getAuditErrorType() {
        return auditErrorType;
    }

    public int getViewBackupCol1() {
        return viewBackupCol1;
    }

    public String getBackupCol1() {
        return backupCol1;
    }

    public int getViewBackupCol2() {
        return viewBackupCol2;
    }

    public String getBackupCol2() {
        return backupCol2;
    }
}
