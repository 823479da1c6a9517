/*
 * Holds a message's int id, content and creation time as a String, plus a local selection flag
 * that list code toggles.
 */
package com.dy.yirenyibang.model;

/** A system message. */
public class UserMessageItem {
    private int bid;
    private String content;
    private String createdTime;
    /**
     * Defaults to false, so every message starts unselected.
     */
    private boolean select;

    public int getBid() {
        return bid;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
