/*
 * A NestedScrollView that stops intercepting touches while the attached color wheel reports a
 * selection, so drags on the wheel reach the wheel instead of scrolling the page.
 */
package com.renvitec.sync.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.renvitec.baselib.view.DimmerColorWheelView;

public class MyScrollView extends androidx.core.widget.NestedScrollView {
    public DimmerColorWheelView colorWheelView;

    public MyScrollView(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one with defStyleAttr 0.
        this(context, null);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // colorWheelView is dereferenced without a check, so setDimmerColorWheelView must be
        // called before the first touch arrives.
        return  colorWheelView.hasSelection() ? false : super.onInterceptTouchEvent(ev);
    }

    public void setDimmerColorWheelView(DimmerColorWheelView dimmerColorWheelView) {
        this.colorWheelView = dimmerColorWheelView;
    }
}
