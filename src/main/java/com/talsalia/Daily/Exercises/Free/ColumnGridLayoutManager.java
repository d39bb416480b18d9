package com.talsalia.Daily.Exercises.Free;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    /**
     * One-shot listener that removes itself, then recomputes the span count once the RecyclerView
     * has a width.
     */
    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // removeGlobalOnLayoutListener is the only removal method before API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns baseSpanCount unchanged when the view is gone, not laid out yet (a listener is queued
     * to retry), or the layout isn't adaptive.
     */
    protected final int calculateSpanCount(int baseSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return baseSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return baseSpanCount;
        }
        Context context = recyclerView.getContext();
        if (!DisplayUtils.isAdaptiveLayout(context)) {
            return baseSpanCount;
        }
        int width = recyclerView.getWidth();
        // The target column width is the configured grid width split into baseSpanCount columns.
        int targetColumnWidth = DisplayUtils.getTargetGridWidth(context) / baseSpanCount;
        int bestCount = Integer.MAX_VALUE;
        int previousDiff = baseSpanCount;
        int bestDiff = Integer.MAX_VALUE;
        int step = 0;
        // Pick the column count whose column width is closest to the target width
        while (step < 9) {
            int count = baseSpanCount + step;
            int diff = Math.abs((width / count) - targetColumnWidth);
            if (diff < bestDiff) {
                bestCount = count;
                bestDiff = diff;
            } else if (diff > previousDiff) {
                return bestCount;
            }
            step++;
            previousDiff = diff;
        }
        return bestCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Held weakly so the manager does not keep a detached RecyclerView alive. It is cleared on
        // detach.
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        super.setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Records the count set from outside as the base that every recalculation starts from;
        // recalculated counts are applied through super so the base is kept.
        this.spanCount = spanCount;
    }
}
