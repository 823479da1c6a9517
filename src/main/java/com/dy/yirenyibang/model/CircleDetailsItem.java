/*
 * Carries a circle's name, description, picture, rule, member count, join flag and masters.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** Circle details. */
public class CircleDetailsItem {
    private String name;
    private String descs;
    private String headPhoto;
    private String rule;
    /**
     * The count is the only field with a setter, so a screen can change the member count in place
     * without reloading.
     */
    private int count;
    private String isJoinCircle;
    /**
     * May be null when no masters are given, so check it before iterating.
     */
    private List<Masters> masters;

    public String getName() {
        return name;
    }

    public String getDescs() {
        return descs;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getRule() {
        return rule;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIsJoinCircle() {
        return isJoinCircle;
    }

    public List<Masters> getMasters() {
        return masters;
    }
}
