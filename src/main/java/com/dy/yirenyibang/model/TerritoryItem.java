/*
 * Holds a category id, name and selection flag, all writable. It is Serializable, so an item can
 * be put into an Intent or Bundle and passed between screens.
 */
package com.dy.yirenyibang.model;

import java.io.Serializable;

/** A channel or goods category. */
public class TerritoryItem implements Serializable {
    private String bid;
    private String name;
    /**
     * Defaults to false, so every item starts unselected.
     */
    private boolean isSelected;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this object; clearing other items' flags is up to the caller.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
