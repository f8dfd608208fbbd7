/*
 * Lays out up to eight DiscWheelSelector discs, one per CmdItem, on a circle at 45° steps starting
 * at the top, over a translucent disc with a white ring. On touch-down it selects the disc under
 * the finger, or keeps the current one if that is touched again. A move of more than 20 px from
 * the down point vibrates, sends the first item of the selected disc to ApartChangedListener, and
 * clears the selection. The touch events share selectedSelector, downX and downY.
 */
package com.renvitec.baselib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.renvitec.baselib.R;

import unnamed.CmdItem;
import unnamed.Logger;
import unnamed.ViewTouchHelper;

public class DiscWheelView extends FrameLayout {
  public String logTag = "DiscWheelView";
  public List<DiscWheelSelector> selectors = new ArrayList<>();
  /**
   * Null when no disc is held. handleMove clears it once a drag past the threshold is reported.
   */
  public DiscWheelSelector selectedSelector;
  public ColorWheelSelector targetSelector;

  /**
   * Position of the last ACTION_DOWN, used as the origin of the move threshold.
   */
  public float downX;
  public float downY;

  public int selectorSize;

  public Paint ringPaint;
  public Paint fillPaint;
  /** 选择器所在圆的半径。 */
  public int radius;

  /**
   * Width of the white ring. onDraw places it just outside the filled disc.
   */
  public int ringStrokeWidth;

  public ColorWheelView.ApartChangedListener apartChangedListener;

  public DiscWheelView(Context context) {
    this(context, null);
  }

  public DiscWheelView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DiscWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    selectorSize = getResources().getDimensionPixelOffset(R.dimen.disc_selector_size);
    radius = context.getResources().getDimensionPixelOffset(R.dimen.disc_wheel_radius);
    ringStrokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.disc_stroke_width);
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.parseColor("#44000000"));

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setAntiAlias(true);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setColor(Color.WHITE);
    ringPaint.setStrokeWidth(ringStrokeWidth);

    setWillNotDraw(false);
    setClickable(true);
  }

  /**
   * Selection is applied on both the view and, through setWheelColor, the colors of the first
   * item.
   */
  public final DiscWheelSelector createSelector(CmdItem data) {
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(selectorSize, selectorSize);
    // With center gravity, placeOnCircle's x and y act as offsets from the middle, since they are
    // set as translations.
    lp.gravity = Gravity.CENTER;

    // addModel runs before the view gets any size, so the mask exists when onSizeChanged creates
    // the bitmaps.
    DiscWheelSelector selector = new DiscWheelSelector(getContext());

    Logger.d(logTag, "modelId->" + data.getModelId());

    selector.addModel(data);
    selector.setWheelColor(data.getCurrentColor());
    selector.setSelected(data.isSelected());

    addView(selector, lp);

    return selector;
  }

  /**
   * Returns true while a held disc is still within the threshold, or when no disc is held. Returns
   * false when the view is gone or a drag was reported.
   */
  public final boolean handleMove(MotionEvent event) {
    if (selectedSelector == null) {
      return true;
    }

    if (getVisibility() == GONE) {
      return false;
    }
    // 产生一定的移动才做拖动处理
    float deltaX = event.getX() - downX;
    // Both deltas are measured from the down point, not from the previous move.
    float deltaY = event.getY() - downY;
    // Movement past 20 px in any direction counts, once: the disc is let go after it is reported.
    if (Math.abs(deltaX) > 20 || Math.abs(deltaY) > 20) {
      // 不显示的时候不处罚震动
      if (getVisibility() == VISIBLE) {
        // No vibration runs unless the view is VISIBLE, which skips the INVISIBLE state as well.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
      }

      if (apartChangedListener != null) {
        apartChangedListener.onApartChanged(selectedSelector.getDataList().get(0));
      }
      selectedSelector = null;

      return false;
    }

    return true;
  }

  /**
   * A null list is ignored. An empty list clears all discs and the selection.
   */
  public void setModels(List<CmdItem> models) {
    if (models == null) {
      return;
    }
    // Removes every child, and positions restart at index 0.
    removeAllViews();
    selectors.clear();
    selectedSelector = null;
    int position = 0;
    for (CmdItem data : models) {
      DiscWheelSelector selector = createSelector(data);
      placeOnCircle(selector, position);
      selectors.add(selector);
      position++;
    }
  }

  public final void placeOnCircle(DiscWheelSelector selector, int index) {
    // Angle is index×45−90 degrees, with y pointing down. Index 0 sits at (0,−r) at the top, index
    // 2 at (r,0) on the right, and index 8 wraps back onto index 0.
    double deltaX = radius * Math.cos(Math.toRadians(index * 45 - 90));
    double deltaY = radius * Math.sin(Math.toRadians(index * 45 - 90));
    selector.setTranslationX((float) (deltaX));
    selector.setTranslationY((float) (deltaY));
  }

  @SuppressLint("ClickableViewAccessibility") @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The return values of selectAt and handleMove are ignored, and every event still goes to
    // super.
    int actionCode = ev.getActionMasked();
    switch (actionCode) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        selectAt(ev);
        break;

      case MotionEvent.ACTION_MOVE:
        handleMove(ev);
        break;
    }

    return super.dispatchTouchEvent(ev);
  }

  public final boolean selectAt(MotionEvent event) {
    // Touching the held disc again keeps it. Touching anywhere else first releases the disc and
    // all of its items.
    if (selectedSelector != null) {
      if (ViewTouchHelper.INSTANCE.isTouchInView(event, selectedSelector)) {
        return true;
      }
      selectedSelector.setSelected(false);
      selectedSelector.setAllSelected(false);
      selectedSelector = null;
    }

    if (selectors.isEmpty()) {
      return false;
    }

    // The first disc in list order that contains the touch is selected, along with all of its
    // items.
    for (DiscWheelSelector selector : selectors) {
      if (ViewTouchHelper.INSTANCE.isTouchInView(event, selector)) {
        selectedSelector = selector;
        selectedSelector.setSelected(true);
        selectedSelector.setAllSelected(true);
        return true;
      }
    }

    return false;
  }

  public ColorWheelSelector getTargetView() {
    return targetSelector;
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int centerY = getHeight() / 2;
    int centerX = getWidth() / 2;

    // The ring is centered at radius plus half the stroke. With radius 100 and stroke 4 it spans
    // 100 to 104, meeting the edge of the fill.
    canvas.drawCircle(centerX, centerY, radius + ringStrokeWidth / 2, ringPaint);
    canvas.drawCircle(centerX, centerY, radius, fillPaint);
  }

  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Reapplies the translations, which depend only on radius and index and so stay centered under
    // center gravity.
    for (int i = 0; i < selectors.size(); i++) {
      DiscWheelSelector selector = selectors.get(i);
      placeOnCircle(selector, i);
    }
  }

  public void setApartChangedListener(ColorWheelView.ApartChangedListener apartChangedListener) {
    this.apartChangedListener = apartChangedListener;
  }

  public void setSelectedChangedListener(
      ColorWheelView.SelectedChangedListener selectedChangedListener) {}

  public void setTargetView(ColorWheelSelector targetView) {
    this.targetSelector = targetView;
  }
}
