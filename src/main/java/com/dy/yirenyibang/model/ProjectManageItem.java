/*
 * Carries per-event counts, a status code, thanks-letter text and a ProgressDoing task, exposed
 * through plain get/set accessors with no validation or logic.
 */
package com.dy.yirenyibang.model;

/**
 * 义工项目管理
 * 
 */
public class ProjectManageItem {
    private String eventId;// 	活动id
    /**
     * Setters accept any int, so counts may go negative and status may hold any code. Nothing here
     * keeps joinNum, sendNum, comfirmNum and progressDoingNum consistent with one another.
     */
    private int status;// 	活动状态
    private int joinNum;// 	参加人数
    private int sendNum;// 	证书数量
    private int comfirmNum;// 	确认收获数量
    private int progressDoingNum;// 	待反馈数量
    private String thanksContent;// 	感谢信内容
    /**
     * The task object is held by reference. The getter returns that same object, so changes made
     * through it show up in this item.
     */
    private ProgressDoing progressDoing;// 	任务
    public String getEventId() {
        return eventId;
    }
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
    public int getJoinNum() {
        return joinNum;
    }
    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }
    public int getSendNum() {
        return sendNum;
    }
    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }
    public int getComfirmNum() {
        return comfirmNum;
    }
    public void setComfirmNum(int comfirmNum) {
        this.comfirmNum = comfirmNum;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getProgressDoingNum() {
        return progressDoingNum;
    }
    public void setProgressDoingNum(int progressDoingNum) {
        this.progressDoingNum = progressDoingNum;
    }
    public String getThanksContent() {
        return thanksContent;
    }
    public void setThanksContent(String thanksContent) {
        this.thanksContent = thanksContent;
    }
    public ProgressDoing getProgressDoing() {
        return progressDoing;
    }
    public void setProgressDoing(ProgressDoing progressDoing) {
        this.progressDoing = progressDoing;
    }
    
}
