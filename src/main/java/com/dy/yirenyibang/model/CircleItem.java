/*
 * Carries a circle as shown in the circle list.
 */
package com.dy.yirenyibang.model;

/** A circle in the circle list. */
public class CircleItem {
    private String circleId;
    private String name;
    private String descs;
    private String headPhoto;
    /**
     * Kept as a String, while CircleDetailsItem keeps the count as an int, so parse it before
     * doing any arithmetic.
     */
    private String count;

    public String getCircleId() {
        return circleId;
    }

    public String getName() {
        return name;
    }

    public String getDescs() {
        return descs;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getCount() {
        return count;
    }
}
