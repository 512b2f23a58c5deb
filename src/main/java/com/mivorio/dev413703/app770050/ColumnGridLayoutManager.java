/*
 * Picks a grid column count for a RecyclerView so that each column's width comes as close as it
 * can to a target width from DisplayUtils. When the manager is attached, it keeps a weak reference
 * to the RecyclerView and recomputes the span count from the last one set. If the view has not
 * been measured yet (width 0), a one-shot global-layout listener runs the same calculation once
 * layout has happened. The overridden setSpanCount mirrors every change into the spanCount field,
 * which is the starting point for the next calculation.
 */
package com.mivorio.dev413703.app770050;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Last span count passed through setSpanCount; calculateSpanCount uses it as the lowest count
     * to try.
     */
    protected int spanCount;
    /**
     * Holds the attached RecyclerView only while attached, so the manager does not keep a detached
     * view alive; it is reset to an empty reference on detach.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns currentSpanCount unchanged when no view is attached, when the width is still 0, or
     * when column adjustment is disabled. Otherwise it returns the best count found by the search
     * below.
     */
    protected final int calculateSpanCount(int currentSpanCount) {
        int columnCount = currentSpanCount;
        RecyclerView recyclerView = this.recyclerRef.get();

        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                // With no width yet there is nothing to divide, so the listener recomputes after
                // layout.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener( new ColumnLayoutListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();

                if (DisplayUtils.isColumnAdjustmentEnabled(context)) {
                    final int containerWidth = recyclerView.getWidth();
                    final int targetColumnWidth = DisplayUtils.getTargetWidth(context);
                    int bestSpan = currentSpanCount,
                            bestDiff = Integer.MAX_VALUE,
                            previousDiff = Integer.MAX_VALUE,
                            span = currentSpanCount,
                            spanCountLimit = span + 9;
                    int columnWidth = 0;

                    // Try up to nine span counts and keep the one whose column width is closest to the target.
                    while (span < spanCountLimit) {
                        columnWidth = containerWidth / span;
                        int diff = Math.abs(columnWidth - targetColumnWidth);

                        if (diff < bestDiff) {
                            bestDiff = diff;
                            bestSpan = span;
                        } else if (diff > previousDiff) { // diff is getting bigger
                            break;
                        }

                        previousDiff = diff;
                        span++;
                    }

                    columnCount = bestSpan;
                } else {
                    recyclerView.getWidth();
                }
            }
        }

        return columnCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // The reference must be set before calculateSpanCount runs, because that method reads it.
        this.recyclerRef = new WeakReference<RecyclerView>(recyclerView);
        this.setSpanCount(this.calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it runs only once per registration. Older
            // platforms only have the deprecated removal method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Uses the outer manager's stored span count and reference, then applies the result to
            // whatever GridLayoutManager the view currently has.
            gridLayoutManager.setSpanCount( calculateSpanCount( ColumnGridLayoutManager.this.spanCount ) );
        }
    }

}
