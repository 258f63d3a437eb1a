// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): wraps its content; a pull down at the top refreshes, a pull up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true, loadMoreWhenNotFull = true, noMoreData;
    private final int touchSlop;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    // Loading on reaching the list end is not rebuilt; the app only turns it off.
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    /** Starts a refresh; one that nothing listens for ends by itself after 3 s. */
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        state = RefreshState.Refreshing;
        if (refreshListener != null) refreshListener.onRefresh(this);
        else postDelayed(this::finishRefresh, 3000);
        return true;
    }

    private boolean autoLoadMore() {
        if (state != RefreshState.None || !canLoadMore()) return false;
        state = RefreshState.Loading;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        // The state goes back to None at once, and no header is drawn here; the library first
        // keeps a finishing state while it animates the header closed.
        if (state == RefreshState.Refreshing) state = RefreshState.None;
        noMoreData = false;
        return this;
    }

    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) state = RefreshState.None;
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        noMoreData = true;
        return this;
    }

    private boolean canScroll(int direction) {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(direction);
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null && !canScroll(1)
                && (loadMoreWhenNotFull || canScroll(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None) {
            float dy = e.getY() - downY;
            return dy > touchSlop && !canScroll(-1) || dy < -touchSlop && canLoadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the release is judged, against twice the touch slop from the press; the library
        // makes the header follow the finger and refreshes only when it is pulled past its trigger
        // height.
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = e.getY() - downY;
            if (dy > 2 * touchSlop && !canScroll(-1)) autoRefresh();
            else if (dy < -2 * touchSlop) autoLoadMore();
        }
        return true;
    }
}
