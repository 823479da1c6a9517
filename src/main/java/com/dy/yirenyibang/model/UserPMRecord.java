/*
 * Holds a record's name, a long amount and a long creation time, all read-only through getters.
 */
package com.dy.yirenyibang.model;

/** A public-money record. */
public class UserPMRecord {
    private String name;
    private long publicMoney;
    private long createTime;

    public String getName() {
        return name;
    }

    public long getPublicMoney() {
        return publicMoney;
    }

    public long getCreateTime() {
        return createTime;
    }
}
