/*
 * Holds an event's bid and registration type, read only through its two getters.
 */
package com.dy.yirenyibang.model;

/** A volunteer event. */
public class Event {
    private String bid;
    private String registrationType;

    public String getBid() {
        return bid;
    }

    public String getRegistrationType() {
        return registrationType;
    }
}
