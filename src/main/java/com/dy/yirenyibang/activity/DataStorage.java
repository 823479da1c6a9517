/*
 * Holds values that one screen sets and other screens read, in a single instance for the whole
 * process. Nothing is saved to disk, so every field starts at false, null or 0 each time the
 * process starts. Fields change only through the setters, which do no checking and no locking, so
 * a value written on one thread is not guaranteed to be visible on another.
 */
package com.dy.yirenyibang.activity;

import com.dy.yirenyibang.model.UserDetailInfo;

/**
 * What the screens share while the app runs: the logged-in user, the picked area, the server's
 * time and the comment being answered.
 */
public class DataStorage {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same object.
     */
    private static final DataStorage INSTANCE = new DataStorage();

    /**
     * False until a caller marks the user logged in. Setting it back to false clears nothing here,
     * so userId, authType, userType and the details keep the last user's values until they are
     * overwritten.
     */
    private boolean logInState;
    private String userId;
    private String authType;
    private String userType;
    private String headImageUrl;
    private String userName;
    /**
     * Null until set, so readers must allow for that; the benefit screen falls back to 0 when it
     * is null.
     */
    private UserDetailInfo userDetailInfo;
    private String province;
    private String city;
    private String county;
    /**
     * Two independent flags. Nothing here keeps them consistent with each other or with province,
     * city and county; a caller that changes one must update the others itself.
     */
    private boolean areas;
    private boolean unlimitedAreas;
    private String parentId;
    /**
     * The last value a caller passed in, and 0 until the first setServerTime. It is stored as
     * given and never converted or compared here.
     */
    private long serverTime;

    public static DataStorage getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return logInState;
    }

    public void setLogInState(boolean logInState) {
        this.logInState = logInState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserDetailInfo getUserDetailInfo() {
        return userDetailInfo;
    }

    public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
        this.userDetailInfo = userDetailInfo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public boolean isAreas() {
        return areas;
    }

    public void setAreas(boolean areas) {
        this.areas = areas;
    }

    public boolean isUnlimitedAreas() {
        return unlimitedAreas;
    }

    public void setUnlimitedAreas(boolean unlimitedAreas) {
        this.unlimitedAreas = unlimitedAreas;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
