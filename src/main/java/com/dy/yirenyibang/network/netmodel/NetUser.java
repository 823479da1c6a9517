package com.dy.yirenyibang.network.netmodel;

/**
 * Holds one token string with a plain getter and setter.
 */
public class NetUser {
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
