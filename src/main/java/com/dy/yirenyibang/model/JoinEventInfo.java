/*
 * Carries two int values for an event, read through getters; both stay zero until filled.
 */
package com.dy.yirenyibang.model;

/** Progress counts of an event. */
public class JoinEventInfo {
    private int eventStatus;
    private int joinNum;

    public int getEventStatus() {
        return eventStatus;
    }

    public int getJoinNum() {
        return joinNum;
    }
}
