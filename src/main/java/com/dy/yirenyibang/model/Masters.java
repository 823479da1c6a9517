/*
 * Holds a nickname and a head image address, both read-only through getters and null until filled.
 */
package com.dy.yirenyibang.model;

/** A circle master. */
public class Masters {
    private String nickName;
    private String headImageUrl;

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }
}
