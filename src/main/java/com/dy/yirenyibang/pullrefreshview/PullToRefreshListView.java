/*
 * Supplies a ListView to the pull base and tells it when the list sits at its top or bottom edge.
 * It also asks the base to load more when a scroll comes to rest at the end.
 */
package com.dy.yirenyibang.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-down refresh and pull-up or scroll-to-end loading around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base constructor has already created the list, so the listener can be attached here.
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        // && binds before ||: an empty list counts as ready; otherwise the first item must be
        // showing with its top not above the top padding.
        return listView.getChildCount() == 0 || listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        int last = listView.getChildCount() - 1;
        // Ready when the list is empty, or when the adapter's last item is visible and its bottom
        // does not pass the bottom padding.
        return last < 0 || listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(last).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when a fling or drag ends, so loading starts once per stop rather than on
        // every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
            onScrolledToEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
