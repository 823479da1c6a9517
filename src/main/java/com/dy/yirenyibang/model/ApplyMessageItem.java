/*
 * Holds one sign-up field by name and type, plus a selected flag that can be changed.
 */
package com.dy.yirenyibang.model;

/** A sign-up field the organiser can ask for. */
public class ApplyMessageItem {
    private String name;
    private String type;
    /**
     * False until setSelected is called; the setters let a screen flip it in place.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
