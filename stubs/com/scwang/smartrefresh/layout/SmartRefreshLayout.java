// Stand-in for the pull-to-refresh library: a vertical layout of its header and its content; a
// pull down on the content, when it is at its top, shows the header and calls the listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshListener listener;
    private float downY;
    private boolean refreshing;
    private final int touchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ClassicsHeader getRefreshHeader() {
        // Child 0 must be the ClassicsHeader and child 1 the content, or the cast fails;
        // SmartRefreshLayout finds its header among the children by type.
        return (ClassicsHeader) getChildAt(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getRefreshHeader().setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        View content = getChildAt(1);
        return !refreshing && event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) return true;
        float pulled = event.getY() - downY;
        boolean enough = pulled > getRefreshHeader().getLineHeight() * 3;
        ClassicsHeader header = getRefreshHeader();
        if (event.getAction() == MotionEvent.ACTION_MOVE && pulled > 0) {
            // The header only appears and pushes the content down; unlike the library, nothing
            // moves with the finger.
            header.setVisibility(VISIBLE);
            header.showState(enough ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLING, false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (enough && event.getAction() == MotionEvent.ACTION_UP) {
                refreshing = true;
                header.showState(ClassicsHeader.REFRESH_HEADER_REFRESHING, false);
                if (listener != null) listener.onRefresh(this);
            } else {
                header.setVisibility(GONE);
            }
        }
        return true;
    }

    /** Ends the refresh after delayed milliseconds; a success counts as the last update. */
    @Override
    public RefreshLayout finishRefresh(final int delayed, final boolean success) {
        postDelayed(() -> {
            getRefreshHeader().showState(success ? ClassicsHeader.REFRESH_HEADER_FINISH : ClassicsHeader.REFRESH_HEADER_FAILED, success);
            refreshing = false;
            postDelayed(() -> {
                if (!refreshing) getRefreshHeader().setVisibility(GONE);
            }, 400);
        }, delayed);
        return this;
    }
}
