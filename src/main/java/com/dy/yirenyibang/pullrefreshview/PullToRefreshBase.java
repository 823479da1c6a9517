/*
 * Wraps a subclass-made scrolling view in a vertical LinearLayout between a header and a footer
 * hint row. Touch interception decides, at the first move beyond the touch slop, whether a pull
 * down or up starts. onTouchEvent then sizes the chosen row to half the finger's travel, and on
 * release it either starts a refresh or load or hides the row. The refreshing and loading flags
 * block a second request until the matching complete call clears them. Subclasses report edge
 * state through the two isReady methods and report scroll-to-end through onScrolledToEnd.
 */
package com.dy.yirenyibang.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;

/**
 * A refreshable view between two hint rows. Pulling down at its top asks the listener to refresh;
 * pulling up at its end, or with scroll load reaching its end, asks for more while more data is
 * said to exist. Each hint row stays until the matching ...RefreshComplete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called from touch or scroll handling; each call leaves its hint row showing until the view
     * is told the work is complete.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    /**
     * Pixel distance the halved pull must reach before a release triggers the request.
     */
    private final int threshold;
    /**
     * System touch slop, so small finger jitter never starts a pull.
     */
    private final int touchSlop;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    /**
     * Gates pull-up and scroll loading only; pull-down refresh ignores it.
     */
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * Finger Y at ACTION_DOWN, the origin of every pull distance.
     */
    private float downY;
    // the hint row that follows the finger, null while no pull is going on
    private TextView pulled;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both rows come from the same layout, whose root must be a TextView for these casts to
        // succeed.
        header = (TextView) inflate(context, R.layout.pull_to_refresh_hint, null);
        footer = (TextView) inflate(context, R.layout.pull_to_refresh_hint, null);
        // The subclass hook runs here, inside the base constructor, so it must not rely on
        // subclass fields, which are not yet set.
        refreshableView = createRefreshableView(context);
        addView(header);
        // Zero height with weight 1 lets the content fill whatever space the two hint rows leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    /**
     * Package-private hook for subclasses; does nothing while a load runs, while scroll loading is
     * off, or when no more data exists.
     */
    void onScrolledToEnd() {
        if (scrollLoadEnabled && hasMoreData && !loading) {
            startLoading();
        }
    }

    private void startLoading() {
        loading = true;
        showHint(footer, LayoutParams.WRAP_CONTENT, R.string.pull_to_refresh_loading);
        listener.onPullUpToRefresh(this);
    }

    /**
     * The layout params are changed in place, so requestLayout is needed for the new height to
     * take effect.
     */
    private void showHint(TextView hint, int height, int text) {
        hint.getLayoutParams().height = height;
        hint.setText(text);
        hint.setVisibility(VISIBLE);
        hint.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture clears any pull left over from the previous one.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled == null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && pullRefreshEnabled && !refreshing && isReadyForPullDown()) {
                pulled = header;
            } else if (dy < -touchSlop && pullLoadEnabled && hasMoreData && !loading && isReadyForPullUp()) {
                pulled = footer;
            }
        }
        // Returning true takes the rest of the gesture away from the child view and routes it to
        // onTouchEvent.
        return pulled != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulled == null) {
            return super.onTouchEvent(ev);
        }
        // Half of the finger's travel, so the row grows slower than the finger; e.g. 200 px of
        // travel gives 100, which counts as far once the threshold is 100 or less.
        int distance = (int) Math.abs(ev.getY() - downY) / 2;
        boolean far = distance >= threshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulled == header) {
                    showHint(header, distance, far ? R.string.pull_to_refresh_release_refresh : R.string.pull_to_refresh_pull_down);
                } else {
                    showHint(footer, distance, far ? R.string.pull_to_refresh_release_load : R.string.pull_to_refresh_pull_up);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release past the threshold starts the request; a short pull just hides the row
                // again.
                if (far && pulled == header) {
                    refreshing = true;
                    showHint(header, LayoutParams.WRAP_CONTENT, R.string.pull_to_refresh_refreshing);
                    listener.onPullDownToRefresh(this);
                } else if (far) {
                    startLoading();
                } else {
                    pulled.setVisibility(GONE);
                }
                // Clearing pulled lets the next gesture pick a direction afresh.
                pulled = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulled.setVisibility(GONE);
                pulled = null;
                break;
        }
        // Consumes every event of a pull.
        return true;
    }
}
