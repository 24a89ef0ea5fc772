/*
 * Lays out RecyclerView items in a staggered grid like its parent, except that any exception
 * thrown during a layout pass is caught and dropped, so the pass ends without propagating it.
 */
package com.symera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CustomGridManager extends StaggeredGridLayoutManager {
    public CustomGridManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public CustomGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Reading the message has no effect; the exception is simply discarded here.
            e.getMessage();
        }
    }
}
