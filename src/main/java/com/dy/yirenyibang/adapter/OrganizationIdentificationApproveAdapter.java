/*
 * Lets an array of picture addresses feed the square-image grid.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * The pictures of a submitted organization identification.
 */
public class OrganizationIdentificationApproveAdapter extends ImageViewShowAdapter {

    public OrganizationIdentificationApproveAdapter(Context context, String[] imageUrls) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show up
        // in the grid.
        super(context, Arrays.asList(imageUrls));
    }
}
