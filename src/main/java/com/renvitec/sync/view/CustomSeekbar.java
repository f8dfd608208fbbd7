/*
 * A horizontal bar whose thumb view grows in width from minWidth up to the full view width, with
 * progress mapped linearly onto that width. Finger moves reach moveThumb, which clamps the
 * position, resizes the thumb, turns the width back into a progress and reports it to the
 * listener. setProgress goes the other way and does not notify. scale is set only in
 * onSizeChanged, so setProgress before the first size change leaves the thumb at minWidth.
 */
package com.renvitec.sync.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvitec.sync.R;

import unnamed.DensityUtil;
import unnamed.Logger;

public class CustomSeekbar extends RelativeLayout {
    public View thumbView;
    public int minWidth;
    public ProgressListener listener;
    /**
     * Evaluates to 254, the progress value at full width.
     */
    public float maxProgress = 5 * 50 + 4;
    /**
     * Pixels per progress unit; stays 0 until onSizeChanged runs.
     */
    public float scale = 0;
    public String tag = "CustomSeekbar";

    public void setProgress(int p) {
        Logger.d(tag, this.getWidth() + "," + scale + "," + minWidth + ",progress " + p);
        // Example: width 282 and minWidth 28 give scale 1.0, so p = 100 sets the thumb 128 px
        // wide.
        setThumbWidth((int) (p * scale+minWidth));
    }

    public void setmListener(ProgressListener l) {
        this.listener = l;
    }

    public final void moveThumb(int x) {
        int p = 0;
        // x is measured from this view's left edge; clamping keeps the thumb between minWidth and
        // the full width.
        if (x < minWidth) {
            x = minWidth;
        } else if (x > getWidth()) {
            x = getWidth();
        }
        this.setThumbWidth(x);
        // Inverse of setProgress, truncated: x = 128 with scale 1.0 and minWidth 28 gives p = 100,
        // and x at full width gives 254.
        p = (int) ((x - minWidth) / scale);
        Logger.d(tag, this.getWidth() + "," + scale + "," + minWidth + ",progress " + p);
        if (listener != null) {
            listener.onProgress(p);
        }
    }

    public interface ProgressListener {
        void onProgress(int p);
    }

    public CustomSeekbar(Context context) {
        super(context);
        initViews();
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    public final void initViews() {
        // The thumb never gets narrower than this width, which also marks progress 0.
        minWidth = DensityUtil.dp2px(getContext(), 28);
        // The background is added before the thumb, so RelativeLayout draws the thumb over it.
        View bg = LayoutInflater.from(getContext()).inflate(R.layout.view_seekbar_bg, null);
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bg.setLayoutParams(bgParams);
        this.addView(bg);
        thumbView = LayoutInflater.from(getContext()).inflate(R.layout.view_seekbar, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.width = minWidth;
        thumbView.setLayoutParams(lp);
        this.addView(thumbView);
    }

    public final void setThumbWidth(int x) {
        // The cast holds because initViews gave thumbView RelativeLayout.LayoutParams.
        LayoutParams lpThumb = (LayoutParams) thumbView.getLayoutParams();
        lpThumb.width = x;
        thumbView.setLayoutParams(lpThumb);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only moves reposition the thumb, so a tap without dragging changes nothing. Returning
        // true for every event keeps the whole gesture in this view.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) ev.getX();
            moveThumb(x);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: width 282 and minWidth 28 give (282 - 28) / 254 = 1.0.
        scale = (getWidth() - minWidth) / maxProgress;
    }
}
