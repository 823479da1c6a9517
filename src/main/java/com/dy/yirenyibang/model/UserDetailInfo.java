/*
 * Holds a user's profile: names, avatar and signature, int type and flag codes, int account
 * counters, contact details and region. Counters and identity fields have getters only, while the
 * editable profile fields (name, avatar, signature, follow flag, address, link contacts, the three
 * social fields, province and city) also have setters, so a profile screen can update its copy in
 * place after a save. Int fields default to zero and Strings to null until filled.
 */
package com.dy.yirenyibang.model;

/** User profile and account counts. */
public class UserDetailInfo {
    private String userId;
    private String nickName;
    private String name;
    private String realName;
    private String headImageUrl;
    private String signature;
    /**
     * authType and userType are int codes here, unlike the String authType in SignIn.
     */
    private int authType;
    private int userType;
    /**
     * An int used as a flag, the only flag with a setter, so the follow state can change in place.
     */
    private int isAttention;
    private int isMsg;
    /**
     * The counters from here to pushNum have getters only, so they change only when a fresh object
     * is loaded.
     */
    private int affectNum;
    private int attentionUserNum;
    private int fansUserNum;
    private int coupon;
    private int publicMoney;
    private int joinNum;
    private int pushNum;
    /**
     * Read-only like the counters above.
     */
    private int registerType;
    /**
     * email, phone and telephone have no setters, while the link contact fields below do.
     */
    private String email;
    private String phone;
    private String telephone;
    private String address;
    private String linkemail;
    private String linkphone;
    private String wb;
    private String wx;
    private String web;
    private String province;
    private String city;
    /**
     * Unlike province and city, county has no setter, so a region edit through setters leaves it
     * unchanged.
     */
    private String county;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return name;
    }

    /**
     * One of the few identity fields with a setter; nickName and realName have none.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getAuthType() {
        return authType;
    }

    public int getUserType() {
        return userType;
    }

    public int getIsAttention() {
        return isAttention;
    }

    /**
     * Lets a follow or unfollow update this copy without reloading the profile.
     */
    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getIsMsg() {
        return isMsg;
    }

    public int getAffectNum() {
        return affectNum;
    }

    public int getAttentionUserNum() {
        return attentionUserNum;
    }

    public int getFansUserNum() {
        return fansUserNum;
    }

    public int getCoupon() {
        return coupon;
    }

    public int getPublicMoney() {
        return publicMoney;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getPushNum() {
        return pushNum;
    }

    public int getRegisterType() {
        return registerType;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkemail() {
        return linkemail;
    }

    public void setLinkemail(String linkemail) {
        this.linkemail = linkemail;
    }

    public String getLinkphone() {
        return linkphone;
    }

    public void setLinkphone(String linkphone) {
        this.linkphone = linkphone;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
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

    /**
     * Read-only, unlike the province and city above.
     */
    public String getCounty() {
        return county;
    }
}
