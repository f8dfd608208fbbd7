/*
 * Places items on a grid of pages laid side by side: item i goes to page i / (rows * columns), and
 * within that page to row cell / columns and column cell % columns, so each page fills row by row.
 * A single horizontal offset, kept between 0 and the start of the last page, is the only scroll
 * state; layout and every scroll clamp it and then rebuild the visible cells from scratch.
 */
package com.renvitec.sync.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out in pages of rows x columns cells, the pages side by side as wide as the list,
 * and scrolls horizontally.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    /**
     * Pixels scrolled from the left edge of the first page.
     */
    private int offsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int maxOffset() {
        // Ceiling division: 7 items on a 2 x 3 grid give (7 + 5) / 6 = 2 pages, so the offset can
        // reach one list width; with no items there are 0 pages and Math.max holds the limit at 0.
        int pages = (getItemCount() + rows * columns - 1) / (rows * columns);
        return Math.max(0, (pages - 1) * getWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamped again because the item count or the width may have shrunk since the last scroll.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The step is cut to what fits: at offset 900 with a maximum of 1080, dx 300 gives next
        // 1080 and 180 consumed, and returning less than dx tells RecyclerView the edge was
        // reached.
        int next = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = next - offsetX;
        offsetX = next;
        fill(recycler);
        return consumed;
    }

    /** Lays out the cells that lie in view at the current offset. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        // Pages step by the full getWidth() while cells share the padded width, so every page's
        // cells start at the left padding.
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getItemCount(); i++) {
            int cell = i % (rows * columns);
            // For example, on a 2 x 3 grid in a 1080-pixel list with no padding, item 8 is on page
            // 1 in cell 2, so left = 1080 + 2 * 360 - offsetX.
            int left = getPaddingLeft() + i / (rows * columns) * getWidth() + cell % columns * cellWidth - offsetX;
            // Cells wholly outside the list get no view at all.
            if (left + cellWidth <= 0 || left >= getWidth()) {
                continue;
            }
            int top = getPaddingTop() + cell / columns * cellHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
    }
}
