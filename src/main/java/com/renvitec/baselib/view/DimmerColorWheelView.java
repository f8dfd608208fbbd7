/*
 * Shows a colour wheel image with draggable markers, each tied to a ColorPoint, and reports the
 * colour under a dragged marker. The constructor adds a ColorWheelPalette at the bottom centre.
 * setData and setDataList replace the markers, each placed by initDataItem. A press picks the
 * marker under the finger with selectAt; moves drag it with moveSelector, which clamps to the
 * wheel, samples the palette and calls the listener; and a lift or cancel ends the drag. centerX,
 * centerY and wheelRadius, reset in onSizeChanged, are shared by placement and dragging.
 */
package com.renvitec.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.renvitec.baselib.R;

import unnamed.ColorPoint;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.ViewTouchHelper;

public class DimmerColorWheelView extends FrameLayout
  implements ColorWheelPalette.PaletteSizeChangedListener {
  /**
   * Reused on every move to hold the clamped touch position in this view's coordinates.
   */
  public PointF touchPoint = new PointF();

  /**
   * The gap kept between the wheel edge and the farthest point a marker can be dragged.
   */
  public float selectorInset;
  /**
   * 0 until onSizeChanged sets it; until then every drag is clamped onto the centre.
   */
  public float wheelRadius;
  /**
   * The colour given to markers whose ColorPoint colour is transparent.
   */
  public int defaultColor = Color.MAGENTA;
  public int selectedColor;
  public ColorWheelPalette palette;
  public List<ColorDimmerSelector> selectors;
  /**
   * The marker being dragged; moveSelector does nothing while this is null.
   */
  public ColorDimmerSelector selectedSelector;
  public int paletteSize;
  /**
   * Added to palette-relative y positions; half of it also lowers the wheel centre.
   */
  public int paletteTopOffset;
  public OnColorChangeListener changeListener;
  public float centerX;
  public float centerY;

  public DimmerColorWheelView(Context context) {
    this(context, null);
  }

  public DimmerColorWheelView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The context is cast to Activity to read the screen width, so the view must be created with an
   * Activity context.
   */
  public DimmerColorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Fixed sizes in dp converted to pixels: a 359dp square palette, a 17dp inset and a 42dp top
    // offset.
    selectorInset = DensityUtil.dp2px(context, 17f);
    paletteSize = DensityUtil.dp2px(context, 359f);
    paletteTopOffset = DensityUtil.dp2px(context, 42f);
    LayoutParams params = new LayoutParams(paletteSize, paletteSize);
    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    palette = new ColorWheelPalette(context);
    palette.setPaletteSizeChanged(this);
    addView(palette, params);
    palette.setPaletteResource(R.drawable.palette_color);
    selectors = new ArrayList<>();
    setClickable(true);
    // The starting centre, used for markers placed before layout. With the sizes above, centerY is
    // 179.5 + 21 = 200.5dp, expressed in pixels.
    centerX = DensityUtil.getScreenWidth((Activity)context) * 0.5f;
    centerY = paletteSize * 0.5f + paletteTopOffset * 0.5f;
  }

  /**
   * Each marker is a new child view sized from the selector dimensions; the caller keeps track of
   * it, as in selectors.
   */
  public final ColorDimmerSelector createSelector() {
    LayoutParams params = new LayoutParams(getResources().
      getDimensionPixelOffset(R.dimen.selector_width), getResources().
      getDimensionPixelOffset(R.dimen.selector_height));
    ColorDimmerSelector selector = new ColorDimmerSelector(getContext());
    addView(selector, params);
    return selector;
  }

  /**
   * notify both marks the marker as selected and makes it the dragged marker. x and y are stored
   * on the point and treated as palette-relative. If either is exactly 0, or the colour is
   * transparent, the marker goes to the wheel centre, in the latter case with defaultColor.
   */
  public final ColorDimmerSelector initDataItem(ColorPoint point,int color,float x,float y,boolean notify,int index) {
    ColorDimmerSelector selector = createSelector();
    selector.setSelected(notify);
    selector.onSelectionChanged(notify);
    selector.bindColorPoint(point, index);
    if (notify) {
      selectedSelector = selector;
    }
    point.setXPosition(x);
    point.setYPosition(y);
    Logger.d("DimmerColorWheelView",
      "initDataItem xPosition:" + x + ",yPosition:" + y + ",centerX:" + centerX + ",centerY:" +
        centerY);
    if (color != Color.TRANSPARENT) {
      if (x != 0 && y != 0) {
        placeSelector(x, y, color, selector, false);
      } else {
        // Converts the view-space centre to palette space, since placeSelector adds the palette's
        // left edge back.
        placeSelector(centerX - palette.getLeft(), centerY - palette.getTop(), color, selector,
          false);
      }
    } else {
      placeSelector(centerX - palette.getLeft(), centerY - palette.getTop(), defaultColor,
        selector, false);
    }
    return selector;
  }

  /**
   * Every item is added with notify true, so the last one in the list ends up as selectedSelector.
   */
  public final void addSelectors(List<ColorPoint> dataList) {
    for (ColorPoint value : dataList) {
      ColorDimmerSelector selector =
        initDataItem(value, value.getColor(), value.getXPosition(), value.getYPosition(), true,
          value.getIndex());
      selectors.add(selector);
    }
  }

  /**
   * Selection and dragging run here, before super passes the event on to the children, so they
   * work whichever child is under the finger.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        selectAt(event);
        break;
      case MotionEvent.ACTION_MOVE:
        moveSelector(event);
        break;
      case MotionEvent.ACTION_CANCEL:
      // A lift or cancel applies one final move, which also notifies the listener, before dropping
      // the selection.
      case MotionEvent.ACTION_UP:
        moveSelector(event);
        clearSelection();
        break;
    }
    return super.dispatchTouchEvent(event);
  }

  public boolean hasSelection() {
    return selectedSelector != null;
  }

  public void placeSelector(float x, float y, int color, ColorDimmerSelector selector,
    boolean fromUser) {
    // x and y are palette-relative; the palette's left edge and paletteTopOffset shift them into
    // this view's coordinates.
    setSelectorPosition(x + palette.getLeft(), y + paletteTopOffset, selector);
    setSelectorColor(color, selector);
  }

  public void moveSelector(MotionEvent event) {
    if (selectedSelector == null) {
      return;
    }
    // Worked clamp: with wheelRadius 100 and a touch 120 right of and 160 below the centre, the
    // distance is 200. Both offsets scale by 0.5 to (60, 80), which lies on the rim.
    float distXFromCenter = event.getX() - centerX;
    float distYFromCenter = event.getY() - centerY;
    double distFromCenter = Math.sqrt((distXFromCenter * distXFromCenter) + (distYFromCenter * distYFromCenter));
    if (distFromCenter > wheelRadius) {
      distXFromCenter *= wheelRadius / distFromCenter;
      distYFromCenter *= wheelRadius / distFromCenter;
    }

    touchPoint.x = distXFromCenter + centerX;
    touchPoint.y = distYFromCenter + centerY;
    setSelectorPosition(touchPoint.x, touchPoint.y, selectedSelector);
    // The colour is sampled in palette coordinates, and the listener receives the same
    // coordinates.
    float pickerX = touchPoint.x - palette.getX();
    float pickerY = touchPoint.y - palette.getY();

    selectedColor = palette.getColorAt(pickerX, pickerY);
    setSelectorColor(selectedColor, selectedSelector);
    if (changeListener != null) {
      ColorPoint point = selectedSelector.getColorPoint();
      changeListener.onColorChanged(point, pickerX, pickerY, selectedColor, true,
        selectedSelector.getIndex());
    }
  }

  /**
   * Ends a drag; later moves are ignored until selectAt finds a marker again.
   */
  public void clearSelection() {
    selectedSelector = null;
    selectedColor = Color.TRANSPARENT;
  }

  public final void setSelectorPosition(float eventX, float eventY, ColorDimmerSelector selector) {
    if (selector == null) {
      return;
    }
    Logger.d("DimmerColorWheelView", "eventX:" + eventX + ",eventY:" + eventY);
    // Centres the marker horizontally on the point and puts its bottom edge there, shifted by its
    // offsetY.
    selector.setX(eventX - (selector.getCommonWidth() / 2f));
    selector.setY(eventY - selector.getCommonHeight() + selector.getOffsetY());
  }

  public final void setSelectorColor(int color, ColorDimmerSelector selector) {
    if (selector == null) {
      return;
    }
    selector.setDimColor(color);
  }

  /**
   * The first marker under the finger, in list order, wins. If none is hit, selectedSelector stays
   * null and the colour call below returns early. Always returns true.
   */
  public final boolean selectAt(MotionEvent event) {
    selectedSelector = null;
    for (ColorDimmerSelector selector : selectors) {
      if (ViewTouchHelper.INSTANCE.isTouchInView(event, selector)) {
        selectedSelector = selector;
        // The marker keeps its own colour while held, not the one cleared at the last lift.
        selectedColor = selector.color;
        break;
      }
    }
    setSelectorColor(selectedColor, selectedSelector);
    return true;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    MeasureSpec.getSize(widthMeasureSpec);
    MeasureSpec.getSize(heightMeasureSpec);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    Logger.d("DimmerColorWheelView",
      w + "," + h + "," + oldw + "," + oldh + "," + paletteTopOffset);
    super.onSizeChanged(w, h, oldw, oldh);
    w = w - getPaddingLeft() - getPaddingRight();
    h = h - getPaddingTop() - getPaddingBottom();
    wheelRadius = (paletteSize * 0.5f) - selectorInset;
    if (wheelRadius < 0) {
      return;
    }
    centerX = w * 0.5f;
    centerY = h * 0.5f + paletteTopOffset * 0.5f;
    Logger.d("DimmerColorWheelView", "centerY:" + centerY + ",paletteSize:" + paletteSize);
  }

  public void setChangedListener(OnColorChangeListener listener) {
    changeListener = listener;
  }

  @Override
  public void onChanged() {

  }

  /**
   * Replaces all markers with one for the given point; null keeps the current markers.
   */
  public void setData(ColorPoint colorPoint) {
    if (colorPoint == null) {
      return;
    }
    removeView(selectedSelector);
    for (ColorDimmerSelector view : selectors) {
      removeView(view);
    }
    selectors.clear();
    ColorDimmerSelector selector =
      initDataItem(colorPoint, colorPoint.getColor(), colorPoint.getXPosition(),
        colorPoint.getYPosition(), true, colorPoint.getIndex());
    selectors.add(selector);
  }

  /**
   * Removes every marker and adds one per item; a null or empty list keeps the current markers.
   */
  public void setDataList(List<ColorPoint> dataList) {
    if (dataList == null || dataList.isEmpty()) {
      return;
    }
    removeView(selectedSelector);
    for (ColorDimmerSelector view : selectors) {
      removeView(view);
    }
    selectors.clear();
    if (selectors.isEmpty()) {
      addSelectors(dataList);
    }
  }

  /**
   * Receives the dragged point, the sampled position in palette coordinates, its colour, a
   * fromUser flag and the marker's index.
   */
  public interface OnColorChangeListener {
    void onColorChanged(ColorPoint point, float xPosition, float yPosition, int color,
      boolean fromUser, int index);
  }
}
