/*
 * Holds one home-page entry as seven String fields, each exposed only through a getter; nothing in
 * the class assigns them, so any field left unfilled stays null.
 */
package com.dy.yirenyibang.model;

/** An entry of the help home page. */
public class HelpPersonHomeItem {
    private String mainTitle;
    private String subtitle;
    private String tag;
    private String imageUrl;
    /**
     * type is kept as a String here, so callers compare it as text rather than as a number.
     */
    private String type;
    private String outsideId;
    private String pubTypeId;

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getOutsideId() {
        return outsideId;
    }

    public String getPubTypeId() {
        return pubTypeId;
    }
}
