/*
 * Centres each item at its own slot, interval pixels apart, and moves them all by one horizontal
 * offset, so the item whose slot equals offsetX sits in the middle of the list. Each layout adds
 * every item, the farthest from the middle first, and with is3D shrinks an item by up to a fifth
 * as it moves one interval away. When scrolling stops, onScrollStateChanged either smooth-scrolls
 * to the nearest slot or, once at rest on it, reports a newly selected position to the listener.
 */
package com.renvitec.sync.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays the items out side by side around the middle of the list, each the interval ratio of an
 * item's width from the next, the nearest on top and, with 3D on, the others smaller. A scroll
 * that stops between items settles on the nearest, which the listener hears as selected.
 */
public class CoverFlowLayoutManger extends RecyclerView.LayoutManager {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    boolean is3D;
    /**
     * Slot spacing as a share of the first item's measured width; it takes effect at the next
     * layout.
     */
    float intervalRatio = 0.5f;
    OnItemSelectedListener listener;
    private RecyclerView recyclerView;
    private int offsetX;
    /**
     * Pixels between the centres of neighbouring items; 0 until the first layout with items, and
     * at least 1 after it.
     */
    private int interval;
    /**
     * The last position reported or jumped to; only scrollToPosition and onScrollStateChanged
     * change it.
     */
    private int selected;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept for onScrollStateChanged, which needs the RecyclerView to start the settling
        // scroll.
        recyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // The first item alone sets the spacing: a 200-pixel-wide item with ratio 0.5 gives
        // interval 100, and Math.max keeps it at least 1 so the divisions by interval never divide
        // by zero.
        View first = recycler.getViewForPosition(0);
        measureChildWithMargins(first, 0, 0);
        interval = Math.max(1, (int) (getDecoratedMeasuredWidth(first) * intervalRatio));
        recycler.recycleView(first);
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int next = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = next - offsetX;
        offsetX = next;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) return;
        // Jumps without animation and sets selected directly, so the listener is not told of this
        // position.
        offsetX = position * interval;
        selected = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        // Scrolls by the gap between the target slot and the current offset: position 3 at
        // interval 100 from offset 120 scrolls by 180.
        view.smoothScrollBy(position * interval - offsetX, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null || getItemCount() == 0) return;
        int target = getSelectedPos();
        // Not yet on a slot: settle onto it first; the idle state that follows the settling scroll
        // then reports the selection.
        if (target * interval != offsetX) {
            recyclerView.smoothScrollBy(target * interval - offsetX, 0);
        } else if (target != selected) {
            selected = target;
            if (listener != null) listener.onItemSelected(target);
        }
    }

    public int getSelectedPos() {
        // Rounds to the nearest slot: offset 160 at interval 100 gives 1.6, so 2; before any
        // layout the stored selection is returned.
        return interval == 0 ? selected : Math.round(offsetX / (float) interval);
    }

    private int maxOffset() {
        return (getItemCount() - 1) * interval;
    }

    /** Adds the items from the farthest to the nearest, so that the nearest is drawn on top. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) order.add(i);
        // Largest distance from the middle first; items at equal distance keep their index order
        // because the sort is stable.
        Collections.sort(order, (a, b) -> Math.abs(b * interval - offsetX) - Math.abs(a * interval - offsetX));
        for (int i : order) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // Item i's centre lies at half the list width plus i * interval minus the offset, so
            // the item whose slot equals offsetX is centred.
            int left = getWidth() / 2 + i * interval - offsetX - width / 2;
            int top = (getHeight() - height) / 2;
            layoutDecorated(view, left, top, left + width, top + height);
            // Distance in intervals, capped at 1: at interval 100 an item 50 pixels off centre
            // gets 0.5 and, with 3D on, scale 0.9, while items one interval or more away stay at
            // 0.8.
            float distance = Math.min(1f, Math.abs(i * interval - offsetX) / (float) interval);
            float scale = is3D ? 1f - 0.2f * distance : 1f;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
