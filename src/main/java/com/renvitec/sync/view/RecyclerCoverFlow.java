package com.renvitec.sync.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list shown as a cover flow (CoverFlowLayoutManger): one item in the middle, the others beside
 * it.
 */
public class RecyclerCoverFlow extends RecyclerView {
    private CoverFlowLayoutManger manager = new CoverFlowLayoutManger();

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(manager);
    }

    public void set3DItem(boolean is3D) {
        manager.is3D = is3D;
        requestLayout();
    }

    public void setIntervalRatio(float ratio) {
        manager.intervalRatio = ratio;
        requestLayout();
    }

    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnItemSelectedListener listener) {
        manager.listener = listener;
    }

    /** A new layout manager with the same settings, laid out from the first item. */
    public void reset() {
        CoverFlowLayoutManger next = new CoverFlowLayoutManger();
        next.is3D = manager.is3D;
        next.intervalRatio = manager.intervalRatio;
        next.listener = manager.listener;
        manager = next;
        setLayoutManager(manager);
    }

    public int getSelectedPos() {
        return manager.getSelectedPos();
    }

    /** True while the list scrolls or settles. */
    public boolean isSelectionLocked() {
        return getScrollState() != SCROLL_STATE_IDLE;
    }
}
