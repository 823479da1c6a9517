/*
 * Holds one report: a title, a long creation time and a list of image addresses that stays null if
 * not filled.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** A progress report. */
public class ProgressDoing {
    private String title;
    private long createTime;
    private List<String> imageUrls;

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
