/*
 * Draws one disc for a group of CmdItems. The base is an offscreen bitmap holding a filled circle
 * in the wheel color with a white ring. Over the middle half of the view goes a white or black
 * overlay, cut to the shape of a mask chosen by the first item's model. onSizeChanged creates the
 * bitmaps using the mask's config, so addModel or setDataList must load the mask before the first
 * layout. A change of selection animates the scale between 0.9 and 1.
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

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import com.renvitec.baselib.R;

import unnamed.CmdItem;
import unnamed.ColorUtil;
import unnamed.DeviceIcons;

/**
 * Its drawing depends on the bitmaps and canvas created in onSizeChanged, and onDraw uses them
 * without checking for null.
 */
public class DiscWheelSelector extends AppCompatImageView {
  public List<CmdItem> dataList = new ArrayList<>();

  public int strokeWidth;
  /**
   * Offscreen disc. setWheelColor paints the fill into it through baseCanvas, and onDraw adds the
   * ring.
   */
  public Bitmap baseBitmap;
  /**
   * Full-size bitmap erased to a single color. onDraw draws it only inside maskRect before
   * masking.
   */
  public Bitmap overlayBitmap;
  public Canvas baseCanvas;

  /**
   * Loaded once from the first item's model and kept even if the data list changes later.
   */
  public Bitmap maskBitmap;
  public Paint bitmapPaint;
  public Paint fillPaint;
  public Paint strokePaint;
  /**
   * Centered square covering the middle half of each dimension, where the icon is composited.
   */
  public RectF maskRect;
  public RectF bounds;


  public int outerPadding;
  public int innerPadding;

  public int defaultWidth;
  public int defaultHeight;
  public int wheelColor;

  public DiscWheelSelector(Context context) {
    this(context, null);
  }

  public DiscWheelSelector(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DiscWheelSelector(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.disc_stroke_width);
    maskRect = new RectF();
    bounds = new RectF();

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.parseColor("#44000000"));

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setFilterBitmap(false);

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(Color.WHITE);
    strokePaint.setStrokeWidth(strokeWidth);


    outerPadding = getResources().getDimensionPixelOffset(R.dimen.disc_outer_padding);
    innerPadding = getResources().getDimensionPixelOffset(R.dimen.disc_inner_padding);
    defaultWidth = getResources().getDimensionPixelOffset(R.dimen.disc_selector_size);
    defaultHeight = getResources().getDimensionPixelOffset(R.dimen.disc_selector_size);

    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * Adding more items never changes the mask once one is loaded.
   */
  public void addModel(CmdItem data) {
    dataList.add(data);
    loadMaskBitmap();
    invalidate();
  }

  /** 进行缩小动画。 */
  public final void animateScaleDown(int duration) {
    // Always animates from 1 to 0.9 around the view's center, whatever the current scale is.
    AnimatorSet scaleSet = new AnimatorSet();
    ObjectAnimator imageViewAnimX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f);
    ObjectAnimator imageViewAnimY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f);
    setPivotX(getWidth() / 2);
    setPivotY(getHeight() / 2);
    scaleSet.play(imageViewAnimX).with(imageViewAnimY);
    scaleSet.setDuration(duration);
    scaleSet.start();
  }

  /** 进行放大动画。 */
  public final void animateScaleUp(int duration) {
    // Mirror of animateScaleDown, from 0.9 back to 1.
    AnimatorSet scaleSet = new AnimatorSet();
    ObjectAnimator imageViewAnimX = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1f);
    ObjectAnimator imageViewAnimY = ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1f);
    setPivotX(getWidth() / 2);
    setPivotY(getHeight() / 2);
    scaleSet.play(imageViewAnimX).with(imageViewAnimY);
    scaleSet.setDuration(duration);
    scaleSet.start();
  }

  /**
   * Loads the mask bitmap once, based on the model of the first item.
   */
  public final void loadMaskBitmap() {
    // The drawable behind the mask resource must be a BitmapDrawable, because of the cast.
    if (dataList != null && !dataList.isEmpty() && maskBitmap == null) {
      int resMask = DeviceIcons.INSTANCE.getMaskResId(dataList.get(0).getModelId());
      BitmapDrawable maskDrawable =
          (BitmapDrawable) getResources().getDrawable(resMask, getContext().getTheme());
      maskBitmap = maskDrawable.getBitmap();
    }
  }

  /**
   * Changes only the items' flags; the view's own selected state is untouched.
   */
  public void setAllSelected(boolean selected) {
    if (dataList.isEmpty()) {
      return;
    }
    for (CmdItem data : dataList) {
      data.setSelected(selected);
    }
  }

  /**
   * Falls back to the dimension default before the view is measured.
   */
  public float getCommonHeight() {
    return getMeasuredHeight() == 0 ? defaultHeight : getMeasuredHeight();
  }

  public float getCommonWidth() {
    return getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth();
  }

  public List<CmdItem> getDataList() {
    return dataList;
  }

  /**
   * The color is stored so onSizeChanged can repaint it, and nothing is painted before the base
   * canvas exists.
   */
  public void setWheelColor(int color) {
    this.wheelColor = color;

    if (baseCanvas != null) {
      fillPaint.setColor(color);
      // Uses the smaller side: for a 100×100 view with a 4 px stroke, the fill is centered at
      // (50,50) with radius 48. The old fill is painted over, not erased.
      int min = getWidth() > getHeight() ? getHeight() : getWidth();
      baseCanvas.drawCircle(
          min / 2, min / 2, min / 2 - strokeWidth / 2, fillPaint);
    }

    if (overlayBitmap != null) {
      boolean darkColor = ColorUtil.INSTANCE.isDark(color);
      // Dark wheel colors get a white overlay, others black. The mask then cuts it to the icon
      // shape.
      overlayBitmap.eraseColor(darkColor ? Color.WHITE : Color.BLACK);
    }

    invalidate();
  }

  /**
   * The ring is redrawn into the base bitmap on each draw, and it uses the width for both center
   * coordinates.
   */
  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    baseCanvas.drawCircle(
        getWidth() / 2, getWidth() / 2, getWidth() / 2 - strokeWidth / 2, strokePaint);

    // 1.Draw a layer of bottom background to ensure no transparency
    bitmapPaint.setXfermode(null);
    // The base bitmap is stretched to bounds, so after a later resize the bitmap made for the
    // first size is scaled to fit.
    canvas.drawBitmap(baseBitmap, null, bounds, bitmapPaint);

    // 2.Save the bottom, so that the next two layers will be placed on the base layer
    int layerId = canvas.saveLayer(maskRect, bitmapPaint);

    // 3.Draw the color layer, then cut it with the mask
    if (overlayBitmap != null) {
      // Within the saved layer, DST_IN keeps the overlay only where the mask is opaque, which
      // gives an icon in the overlay color.
      canvas.drawBitmap(overlayBitmap, null, maskRect, bitmapPaint);
    }

    if (maskBitmap != null) {
      bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(maskBitmap, null, maskRect, bitmapPaint);
      bitmapPaint.setXfermode(null);
    }

    // 4.Restore the canvas to its state before saveLayer
    canvas.restoreToCount(layerId);
  }

  /**
   * bounds keeps left and top at 0. A 100 px view gives a mask rect from 25 to 75 on each axis.
   */
  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds.right = w;
    bounds.bottom = h;
    maskRect.left = w / 4;
    maskRect.right = w * 3 / 4;
    maskRect.top = h / 4;
    maskRect.bottom = h * 3 / 4;
    // Bitmaps are created once, at the first size, using the mask's config, so the mask must
    // already be loaded.
    if (baseBitmap == null) {
      baseBitmap = Bitmap.createBitmap(w, h, maskBitmap.getConfig());
      baseCanvas = new Canvas(baseBitmap);
    }
    if (overlayBitmap == null) {
      overlayBitmap = Bitmap.createBitmap(w, h, maskBitmap.getConfig());
    }
    // An unset color of 0 is painted as black.
    int color = wheelColor == 0 ? Color.BLACK : wheelColor;
    setWheelColor(color);

    // The 20 ms animation brings the scale in line with the selected state once the size is known.
    if (isSelected()) {
      animateScaleUp(20);
    } else {
      animateScaleDown(20);
    }
  }

  /**
   * Copies the items into the view's own list.
   */
  public void setDataList(List<CmdItem> dataList) {
    this.dataList.clear();
    this.dataList.addAll(dataList);

    loadMaskBitmap();
    invalidate();
  }

  @Override public void setSelected(boolean selected) {
    boolean wasSelected = isSelected();
    super.setSelected(selected);

    // Animates only on a real change after measurement. Before that, onSizeChanged sets the scale.
    if (wasSelected == selected) {
      return;
    }

    if (getMeasuredWidth() == 0) {
      return;
    }

    if (selected) {
      animateScaleUp(200);
    } else {
      animateScaleDown(200);
    }
  }
}
