/*
 * Holds two money totals and a list of CouponRecordItem entries through plain accessors. The
 * totals are primitive longs, so they read 0 until set. The list stays null until assigned.
 */
package com.dy.yirenyibang.model;

import java.util.List;

public class PMEventInfo {
    private long publicMoney; // 	公益金总额
    private long userDonatePublicMoney; // 	用户捐献公益金
    private List<CouponRecordItem> couponRecordList; // 	公益金列表

    public long getPublicMoney() {
        return publicMoney;
    }

    public void setPublicMoney(long publicMoney) {
        this.publicMoney = publicMoney;
    }

    public long getUserDonatePublicMoney() {
        return userDonatePublicMoney;
    }

    public void setUserDonatePublicMoney(long userDonatePublicMoney) {
        this.userDonatePublicMoney = userDonatePublicMoney;
    }

    public List<CouponRecordItem> getCouponRecordList() {
        return couponRecordList;
    }

    public void setCouponRecordList(List<CouponRecordItem> couponRecordList) {
        this.couponRecordList = couponRecordList;
    }
    
}
