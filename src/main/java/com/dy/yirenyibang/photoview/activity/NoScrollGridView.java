package com.dy.yirenyibang.photoview.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.dy.yirenyibang.common.FullGridView;

/**
 * A grid of pictures as tall as all its rows.
 */
public class NoScrollGridView extends FullGridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
