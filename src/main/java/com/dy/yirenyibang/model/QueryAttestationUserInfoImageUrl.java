/*
 * Holds an image address and a rate, both as Strings read through getters.
 */
package com.dy.yirenyibang.model;

/** A verification image. */
public class QueryAttestationUserInfoImageUrl {
    private String image;
    private String rate;

    public String getImage() {
        return image;
    }

    public String getRate() {
        return rate;
    }
}
