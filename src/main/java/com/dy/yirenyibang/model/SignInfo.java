/*
 * Holds an event id and the name, phone, email, address and content a member entered, all as
 * read-only Strings.
 */
package com.dy.yirenyibang.model;

/** Sign-up details of an event member. */
public class SignInfo {
    private String eventId;
    private String name;
    private String phone;
    private String email;
    private String address;
    private String content;

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }
}
