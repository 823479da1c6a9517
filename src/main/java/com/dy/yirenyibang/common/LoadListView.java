/*
 * Adds a hidden loading footer to a list. When scrolling stops with the last position in view, it
 * shows the footer and calls the listener once. The isLoading flag then blocks further calls until
 * loadComplete hides the footer again. The owner sets the listener, loads the next page and must
 * call loadComplete afterwards, even when loading fails, or no later page is ever asked for.
 */
package com.dy.yirenyibang.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;

/**
 * A ListView that asks its listener for the next page once it is scrolled to its last row; the
 * "loading" footer stays until loadComplete.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView tvLoading;
    private ILoadListener listener;
    private boolean isLoading;

    public interface ILoadListener {
        void onLoad();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        tvLoading = (TextView) inflate(context, R.layout.pull_to_refresh_hint, null);
        tvLoading.setText(R.string.pull_to_refresh_loading);
        tvLoading.setVisibility(View.GONE);
        footer.addView(tvLoading);
        // The footer is added as not selectable. It counts in getCount, so the last position
        // reached is the footer's own.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(ILoadListener listener) {
        this.listener = listener;
    }

    public void loadComplete() {
        isLoading = false;
        tvLoading.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 20 rows plus the footer, getCount is 21, so loading starts when
        // position 20, the footer, is in view and scrolling has stopped.
        if (scrollState == SCROLL_STATE_IDLE && listener != null && !isLoading
                && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            tvLoading.setVisibility(View.VISIBLE);
            listener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
