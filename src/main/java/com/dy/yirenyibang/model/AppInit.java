/*
 * Holds one app version record and builds it from a JSON object through Gson. The rest of the
 * class is plain get/set access to the fields. parseJSON turns the org.json object back into text,
 * and Gson then fills fields whose names match the keys. A key the class lacks is ignored. A
 * missing key leaves the field at its default: 0 for numbers, null for strings.
 */
package com.dy.yirenyibang.model;

import com.google.gson.Gson;

import org.json.JSONObject;

public class AppInit {
    private long createTime;
    private int upgradeType;
    private long updateTime;
    private int systemType;
    private int status;
    private String remark;
    private String operationUserId;
    private String versionNo;
    private int versionId;
    private String downloadUrl;

    /**
     * A null jsonObject throws NullPointerException at toString. A JSON number that cannot be read
     * as an int, such as one out of range, makes Gson throw JsonSyntaxException. A new Gson is
     * created on every call.
     */
    public static AppInit parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), AppInit.class);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperationUserId() {
        return operationUserId;
    }

    public void setOperationUserId(String operationUserId) {
        this.operationUserId = operationUserId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
