package com.dy.yirenyibang.selectdate;

import android.content.Context;

/**
 * A pop-up date picker; OK writes the choice as "yyyy年MM月dd日".
 */
public class PopMenuDate extends PopMenuTime {

    public PopMenuDate(Context context) {
        super(context, "yyyy年MM月dd日", false);
    }
}
