/*
 * A row of dot images, one per page, with only the dot at index marked as selected. Each setter
 * stores its value and rebuilds every dot through updateDots, so setting both values rebuilds
 * twice. Dots are recreated rather than updated in place.
 */
package com.renvitec.sync.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvitec.sync.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

public class MyIndicator extends LinearLayout {
    /**
     * Zero-based; any value outside 0..pageSize-1 leaves every dot unselected.
     */
    public int index;
    public int pageSize;
    public List<ImageView> dots = new ArrayList<>();

    public MyIndicator(Context context) {
        super(context);
    }

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void updateDots() {
        // Clearing both the list and the children keeps repeated calls from stacking dots.
        dots.clear();
        removeAllViews();
        // One LayoutParams object is shared by all dots; 3 dp on each side gives 6 dp between
        // neighbours.
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dp2px(getContext(), 3);
        llp.setMargins(margin, 0, margin, 0);
        // A pageSize of zero or less produces no dots.
        for (int i = 0; i < pageSize; i++) {
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(llp);
            view.setImageResource(R.drawable.select_indication);
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            dots.add(view);
            addView(view);
        }
    }

    public void setIndex(int index) {
        this.index = index;
        updateDots();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        updateDots();
    }
}
