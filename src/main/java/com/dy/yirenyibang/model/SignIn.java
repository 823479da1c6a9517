/*
 * Holds a nickname, head image address and auth type, all Strings read through getters.
 */
package com.dy.yirenyibang.model;

/** A signed-in participant. */
public class SignIn {
    private String nickName;
    private String headImageUrl;
    private String authType;

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getAuthType() {
        return authType;
    }
}
