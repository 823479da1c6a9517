/*
 * Carries one coupon with its organisation and amount. It is Serializable, so it can be put into
 * an Intent extra or a Bundle.
 */
package com.dy.yirenyibang.model;

import java.io.Serializable;

/** A public-money coupon. */
public class CouponRecordItem implements Serializable {
    private String couponRecordId;
    private String orgName;
    private long num;
    /**
     * Travels with the object when it is serialized, so a checked state survives being passed
     * between screens.
     */
    private boolean isChecked;

    public String getCouponRecordId() {
        return couponRecordId;
    }

    public String getOrgName() {
        return orgName;
    }

    public long getNum() {
        return num;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
