/*
 * Named group of images; count is a separate field and is not computed from imageList.
 */
package com.dy.yirenyibang.photoalbum;

import java.util.List;

/**
 * 类名称：ImageBucket
 * 类功能描述：图片
 */
public class ImageBucket {

    public int count = 0;// 图片的数量
    public List<ImageItem> imageList;// 图片
    public String bucketName;

}
