/*
 * Carries one help event for a circle's list. It can be read only through its getters.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** A help event shown in a circle. */
public class CircleDetailsHelpFragmentResult {
    private String eventId;
    private int pubTypeId;
    private String title;
    private List<String> images;
    /**
     * Boxed, so it is null when the value is absent; unboxing it into an int without a check
     * throws.
     */
    private Integer jionNum;
    private String recommendContent;
    private String province;
    /**
     * Kept as a raw number with no unit fixed here, so any formatting must agree with whoever
     * fills it.
     */
    private long deadline;
    /**
     * The status is a String while pubTypeId is an int, so compare each in its own type.
     */
    private String status;

    public String getEventId() {
        return eventId;
    }

    public int getPubTypeId() {
        return pubTypeId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }

    public Integer getJionNum() {
        return jionNum;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public String getProvince() {
        return province;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getStatus() {
        return status;
    }
}
