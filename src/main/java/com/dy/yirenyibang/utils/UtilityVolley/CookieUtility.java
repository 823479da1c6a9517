package com.dy.yirenyibang.utils.UtilityVolley;

/**
 * The session cookie sent with requests; nothing sets one yet, so it stays empty.
 */
public class CookieUtility {
    private static final CookieUtility INSTANCE = new CookieUtility();
    private String cookie = "";

    public static CookieUtility getInstance() {
        return INSTANCE;
    }

    public String getCookie() {
        return cookie;
    }
}
