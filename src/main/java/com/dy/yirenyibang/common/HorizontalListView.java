/*
 * Places every view of an adapter side by side inside a horizontal scroller. All views are built
 * at once, with no recycling.
 */
package com.dy.yirenyibang.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The single child a HorizontalScrollView allows. Item views are added to this row, not to the
     * scroller itself.
     */
    private final LinearLayout row;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // Clearing the row first lets setAdapter be called again without old views piling up.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
