/*
 * Hides this list and shows a separate empty view whenever the adapter has no items, and the
 * reverse once it has some. The adapter observer and both setters all lead into checkEmpty. That
 * method does nothing until both an empty view and an adapter are set, so setEmptyView and
 * setAdapter may be called in either order.
 */
package com.fenlenia.lsplat.loVedork.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that shows its empty view instead of itself while its adapter is empty. */
public class RecyclerViewForEmpty extends RecyclerView {
    private View emptyView;
    /**
     * Only onChanged is overridden, so notifyDataSetChanged updates the empty view but item-range
     * notifications such as notifyItemInserted do not.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }
    };

    public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is unregistered from the old adapter first, so a replaced adapter can no
        // longer toggle this view.
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView == null || getAdapter() == null) return;
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
