/*
 * Draws a colour swatch marker: a background image, then a fill of the current dim colour cut to
 * the mask image's shape, then the ring image on top. The fill lives in layerBitmap, which
 * onSizeChanged creates at the view's size and setDimColor repaints, so a setDimColor call before
 * the first layout only stores the colour. onSizeChanged also centres layerRect, the shared target
 * of the fill, mask and ring. setSelected plays a bouncing scale-in when the view becomes selected
 * after it has been measured. A ColorPoint and an index can be bound and read back.
 */
package com.renvitec.baselib.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvitec.baselib.R;

import unnamed.ColorHelper;
import unnamed.ColorPoint;

/**
 * 颜色选择器
 */
public class ColorDimmerSelector extends AppCompatImageView {
    /**
     * Current fill colour as ARGB; onSizeChanged treats 0 as unset and replaces it with black.
     */
    public int color;
    public Bitmap backgroundBitmap;//背景位图
    public Bitmap cycleBitmap;
    public RectF backgroundRect;
    public int offsetY;
    public Paint backgroundPaint, layerPaint, textPaint;
    public Bitmap layerBitmap;// 图层 位图
    public Bitmap maskBitmap;
    public Bitmap maskAlphaBitmap;
    public RectF layerRect;
    public int textSize;
    public int defaultHeight, defaultWidth;
    public Bitmap ringBitmap;
    public int selectedWidth;
    public int selectedHeight;
    public ColorPoint colorPoint;
    public int index;


    public ColorDimmerSelector(Context context) {
        this(context, null);
    }

    public ColorDimmerSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ColorDimmerSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = getResources().getDimensionPixelOffset(R.dimen.selector_text_size);
        //加载选择器位图
        backgroundBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_background, getContext().getTheme())).getBitmap();
        cycleBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_ring, getContext().getTheme())).getBitmap();
        maskBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_mask, getContext().getTheme())).getBitmap();
        backgroundRect = new RectF(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());

        maskAlphaBitmap = maskBitmap.extractAlpha();
        offsetY = getResources().getDimensionPixelOffset(R.dimen.selector_offset_y);
        // Starting bounds only; onSizeChanged replaces all four edges with a rectangle centred in
        // the view.
        layerRect = new RectF(offsetY, offsetY, cycleBitmap.getWidth(), cycleBitmap.getHeight());
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setFilterBitmap(false);

        // This runs before textPaint is created and before layerBitmap exists, so here it only
        // records the colour; the two null checks in setDimColor are what let this call pass.
        setDimColor(Color.BLACK);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#44000000"));
        selectedWidth = getResources().getDimensionPixelOffset(R.dimen.selector_width);
        selectedHeight = getResources().getDimensionPixelOffset(R.dimen.selector_height);
        defaultWidth = getResources().getDimensionPixelOffset(R.dimen.selector_width);
        defaultHeight = getResources().getDimensionPixelOffset(R.dimen.selector_height);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
    }

    /**
     * Binding a non-null ColorPoint loads ringBitmap.
     */
    public void bindColorPoint(final ColorPoint colorPoint, final int index) {
        this.colorPoint = colorPoint;
        this.index = index;
        // ensureRingBitmap returns at once when colorPoint is null, so binding null leaves any
        // earlier ringBitmap in place.
        ensureRingBitmap();
        invalidate();
    }

    /**
     * Scales the view from 60% to full size with a bounce, pivoting on the bottom centre so it
     * grows upward; the pivot reads the current width and height, so the view must already be laid
     * out.
     */
    public final void playScaleAnimation(final int millis) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 0.6f, 1.f);
        ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 0.6f, 1.f);
        setPivotX(getWidth() / 2);
        setPivotY(getHeight());
        set.play(x).with(y);
        set.setInterpolator(new BounceInterpolator());
        set.setDuration(millis);
        set.start();
    }

    public final void ensureRingBitmap() {
        if (colorPoint == null) {
            return;
        }
        if (ringBitmap == null) {
            // Loaded only once; later bindings keep the first bitmap.
            ringBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_ring, getContext().getTheme())).getBitmap();
        }
    }

    public void onSelectionChanged(boolean selected) {
    }

    /**
     * Fills layerBitmap with the colour and chooses black text for light colours and white text
     * for dark ones.
     */
    public void setDimColor(int color) {
        this.color = color;
        if (layerBitmap != null) {
            layerBitmap.eraseColor(color);
        }
        if (textPaint != null) {
            final boolean isLight = ColorHelper.INSTANCE.isLightColor(color);
            textPaint.setColor(isLight ? Color.BLACK : Color.WHITE);
        }
        invalidate();
    }

    public ColorPoint getColorPoint() {
        return colorPoint;
    }

    public float getCommonHeight() {
        // Falls back to the selector_height dimension until the view has been measured.
        return getMeasuredHeight() == 0 ? defaultHeight : getMeasuredHeight();
    }

    public float getCommonWidth() {
        return getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth();
    }

    public int getIndex() {
        return index;
    }

    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(backgroundBitmap, null, backgroundRect, backgroundPaint);
        // The offscreen layer makes the DST_IN step below clear only the layer's own pixels, so
        // the background drawn above survives.
        int layerId = canvas.saveLayer(layerRect, layerPaint);
        canvas.drawBitmap(layerBitmap, null, layerRect, layerPaint);
        // DST_IN keeps the colour fill only where the mask is opaque, scaled by the mask's alpha,
        // which cuts the fill to the mask's shape.
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, null, layerRect, layerPaint);
        // layerPaint is reused for the ring draw below, so the mode must be cleared first.
        layerPaint.setXfermode(null);
        canvas.restoreToCount(layerId);
        // Drawn after the layer is merged so that the ring sits on top of the masked colour.
        canvas.drawBitmap(cycleBitmap, null, layerRect, layerPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres a ring-sized rectangle using integer division: for w=120, h=160 and an 80x80
        // ring it becomes 20,40 to 100,120.
        layerRect.left = w / 2 - cycleBitmap.getWidth() / 2;
        layerRect.top = h / 2 - cycleBitmap.getHeight() / 2;
        layerRect.right = w / 2 + cycleBitmap.getWidth() / 2;
        layerRect.bottom = h / 2 + cycleBitmap.getHeight() / 2;

        // Created only at the first size; later resizes keep the first bitmap's dimensions.
        if (layerBitmap == null) {
            layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Fills the new bitmap, because earlier setDimColor calls had nothing to paint.
        setDimColor(color == 0 ? Color.BLACK : color);
        // A view that was already selected before its first layout gets its entrance animation
        // here.
        if (isSelected()) {
            playScaleAnimation(300);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        final boolean wasSelected = isSelected();
        super.setSelected(selected);
        // Animates only on a real change from unselected to selected.
        if (wasSelected == selected) {
            return;
        }
        // Before measurement the pivot would come from a zero size, so the animation is left to
        // onSizeChanged.
        if (getMeasuredWidth() == 0) {
            return;
        }
        if (selected) {
            playScaleAnimation(300);
        }


    }
}
