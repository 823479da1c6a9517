/*
 * Serializable record of one image's id, thumbnail path, full path and selection flag, which
 * starts unselected.
 */
package com.dy.yirenyibang.photoalbum;

import java.io.Serializable;

/**
 * 类名称：ImageItem
 * 类功能描述：图片
 */
public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

}
