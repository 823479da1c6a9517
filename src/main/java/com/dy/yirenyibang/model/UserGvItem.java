/*
 * Pairs an int image resource with a label for one grid cell; the image can be swapped later, the
 * label cannot.
 */
package com.dy.yirenyibang.model;

/** A cell of the me-tab grid. */
public class UserGvItem {
    private int img;
    private String text;

    /**
     * Sets both fields at once, because text has no setter and is fixed from here on.
     */
    public UserGvItem(int img, String text) {
        this.img = img;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }
}
