/*
 * Holds the personal and registration details sent for verification, plus a list of image entries.
 * Every field is a String except the list, and all are read-only through getters.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** Submitted verification data. */
public class QueryAttestationUserInfo {
    private String realName;
    private String sex;
    private String birthday;
    private String idcard;
    private String type;
    private String typeName;
    private String registrationNO;
    /**
     * Each element holds an image address and a rate string; the list is null, not empty, when
     * unfilled.
     */
    private List<QueryAttestationUserInfoImageUrl> imageUrl;

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getRegistrationNO() {
        return registrationNO;
    }

    public List<QueryAttestationUserInfoImageUrl> getImageUrl() {
        return imageUrl;
    }
}
