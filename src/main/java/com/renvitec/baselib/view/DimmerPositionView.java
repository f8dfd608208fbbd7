/*
 * Shows a palette image with one selector view per BLE device on top of it, and turns touches into
 * selector moves and selections. setModels either refreshes the data of the existing selectors or
 * rebuilds them all: TV-circle models get a light selector and other models get a vertical one. On
 * touch-down, dispatchTouchEvent hit-tests the selectors and selects one. Later events in the
 * gesture drag the selected selector, relatively in height mode and absolutely otherwise, and
 * report the new position and palette colors to MoveChangeListener. The events share selectedModel
 * and lastTouchY.
 */
package com.renvitec.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renvitec.baselib.R;

import unnamed.BleDevice;
import unnamed.DensityUtil;
import unnamed.DeviceIcons;
import unnamed.DimmerPointInfo;
import unnamed.Logger;
import unnamed.ViewTouchHelper;

/**
 * Main view that manages the dimmer palette and device selector helpers
 */
public class DimmerPositionView extends FrameLayout implements DimmerPositionPalette.OnPaletteSizeChangedListener {

  /**
   * Created and added in initPalette before any selector exists, so it is the bottom child and the
   * selectors draw above it.
   */
  public DimmerPositionPalette palette;

  /**
   * Y of the previous touch event. dispatchTouchEvent sets it on down and after each drag step, so
   * dragSelectorRelative sees only the change since the last event.
   */
  public float lastTouchY;

  /**
   * One selector per device. setModels uses whether the first incoming model is already a key to
   * choose between refreshing and rebuilding.
   */
  public Map<BleDevice, DimmerPositionSelector> selectors = new HashMap<>();
  /**
   * Null when nothing is selected. selectModel, setModels and dispatchTouchEvent's drag paths all
   * read or clear it.
   */
  public BleDevice selectedModel;
  public int paletteHeight;
  public int marginPx;
  public MoveChangeListener moveListener;
  public SelectChangeListener selectListener;
  // 判断当前的高度模式
  public boolean heightModel;



  public DimmerPositionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPalette(context);
  }

  public DimmerPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPalette(context);
  }

  public DimmerPositionView(Context context) {
    super(context);
    initPalette(context);
  }

  /**
   * Updates the wall height of every selector when the palette size changes
   */
  @Override public void onPaletteSizeChanged(int w, int h) {
    // The palette calls this because initPalette registers this view with it; w and h are ignored
    // and the wall height is read from the palette instead.
    for (DimmerPositionSelector selector : selectors.values()) {
      selector.setWallHeight(palette.getWallHeight());
    }
  }

  public void setMoveChangeListener(MoveChangeListener listener) {
    this.moveListener = listener;
  }

  public void setSelectChangeListener(SelectChangeListener listener) {
    this.selectListener = listener;
  }

  /**
   * Create a selector for vertical devices
   */
  public final DimmerPositionSelector createVerticalSelector(BleDevice device) {
    // Inflated without a parent, so its size comes only from the LayoutParams passed to addView
    // below.
    DimmerPositionSelector selector =
        (DimmerPositionSelector) LayoutInflater.from(getContext()).inflate(R.layout.dimmer_position_selector, null);
    // Screen models and a stored height of 0 both fall back to the default selector height
    // dimension.
    int calHeight = device.getDimmerPositionHeight();
    if(DeviceIcons.INSTANCE.isScreen(device.getModelId())){
      calHeight = 0;
    }
    if (calHeight == 0) {
      calHeight = getResources().getDimensionPixelOffset(R.dimen.selector_default_height);
    }
    int baseWidth = getResources().getDimensionPixelOffset(R.dimen.selector_width);
    addView(selector, new LayoutParams(baseWidth, calHeight));
    selector.setData(device);
    selector.setSolidColor(device.getCurrentColor());
    selector.setSelected(device.isSelected());
    float x = device.getDimmerPositionX();
    float y = device.getDimmerPositionY();

    // An X of 0 is treated as a device that was never placed, and it gets a fixed color instead of
    // its current one.
    if(x==0){
      selector.setSolidColor(Color.parseColor("#FFE07236"));
    }else{
      selector.setSolidColor(device.getCurrentColor());
    }
    // palette initial size
    float baseX = DensityUtil.dp2px(getContext(), 375);
    // Both values are in pixels. The stored device Y is clamped against this palette size, not
    // against the palette's measured size.
    float baseY = DensityUtil.dp2px(getContext(), 246);
    Logger.i("-----",baseY+" "+y);
    // With Y 0 the selector is centered on the palette's current point, or on the middle of the
    // base size if that point is (0,0). Otherwise Y is clamped: with a 600 px base height and a
    // calHeight of 100, Y stays within 200 to 500.
    if (y == 0) {
      PointF point = palette.getCurrentPoint();
      if(point.x==0 && point.y==0){
        point.x = baseX/2;
        point.y = baseY/2;
      }
      // baseWidth / 2 and calHeight / 2 use integer division, so an odd size shifts the selector
      // by half a pixel.
      x = point.x + palette.getLeft() - baseWidth / 2;
      y = point.y + palette.getTop() - calHeight / 2;

    }else {
      if (y < baseY/2 - calHeight) {
        y = baseY/2 - calHeight;
      } else if (y > baseY - calHeight) {
        y = baseY - calHeight;
      }
    }
    Logger.i("-----"," "+y);
    selector.setX(x);
    selector.setY(y);
    return selector;
  }

  /**
   * Create selector for horizontal devices
   */
  public final DimmerPositionSelector createLightSelector(BleDevice device) {
    DimmerPositionSelector selector =
        (DimmerPositionSelector) LayoutInflater.from(getContext()).inflate(R.layout.dimmer_position_selector, null);
    // Light selectors always use the fixed light height, whatever height the device stores.
    int baseHeight = getResources().getDimensionPixelOffset(R.dimen.light_selector_height);
    int baseWidth = getResources().getDimensionPixelOffset(R.dimen.selector_width);
    addView(selector, new LayoutParams(baseWidth, baseHeight));
    selector.setData(device);
    selector.setSolidColor(device.getCurrentColor());
    selector.setSelected(device.isSelected());

    // Wait for the layout pass before placing the selector
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      // Runs after layout, when the measured sizes and the palette's position are known. It
      // removes itself at the end, so the placement happens only once.
      @Override public void onGlobalLayout() {
        // Difference between the selector's line and the palette's TV light line. It is subtracted
        // so the selector's logo lands on the palette's TV light point.
        int interval = selector.getLineHeight() - palette.getTVLightLineHeight();
        DimmerPointInfo pointInfo = palette.getTVLightPosition();
        float paletteX = pointInfo.getX() + palette.getLeft();
        float paletteY = pointInfo.getY() - selector.getLogoImageHeight() / 2.0f;
        paletteY = paletteY - palette.getTVLightLineHeight() + palette.getTop() - interval;
        float selectorX = paletteX - selector.getMeasuredWidth() / 2.0f;
        float selectorY = paletteY - selector.getLogoImageHeight() / 2.0f;
        selector.setX(selectorX);
        selector.setY(selectorY);
        selector.setColorGradient(pointInfo.getColors());

        // Reports the initial placement and colors the same way a drag does, so the listener
        // learns the position without any touch.
        if (moveListener != null) {
          moveListener.onSelectorMoved(device, selectorX, selectorY, selector.getMeasuredHeight(), pointInfo.getColors(),
              pointInfo.getPositions());
        }

        getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

    return selector;
  }

  /**
   * A null or empty list is ignored, and the existing selectors stay.
   */
  public void setModels(List<BleDevice> models) {
    if (models == null || models.isEmpty()) {
      return;
    }
    if (selectors.containsKey(models.get(0))) {
      // Matches by getId, not by map key. Each selector keeps its original key object and only
      // receives the new data.
      for (BleDevice model : selectors.keySet()) {
        for (int i = 0; i < models.size(); i++) {
          if (model.getId().equals(models.get(i).getId())) {
          selectors.get(model).setData(models.get(i));
            // If the refreshed copy of the selected device is no longer marked selected, the
            // selection is dropped. The selector's own selected state is not changed here.
            if (selectedModel != null && selectedModel.getId().equals(models.get(i).getId())) {
              if (!models.get(i).isSelected()) {//代表未选中
                selectedModel = null;//清空选中信息
              }
            }

          }
        }
      }
    } else {
      // Rebuild path: every old selector view is removed before the map is cleared, so no orphaned
      // views stay on top of the palette.
      for (DimmerPositionSelector selector : selectors.values()) {
        removeView(selector);
      }
      selectors.clear();
      selectedModel = null;
      for (BleDevice device : models) {
        DimmerPositionSelector selector;
        // TV-circle models get a fixed-size light selector placed after layout. All other models
        // get a vertical selector placed right away.
        if (DeviceIcons.INSTANCE.isTVCircle(device.getModelId())) {
          selector = createLightSelector(device);
        } else {
          selector = createVerticalSelector(device);
        }
        selector.setWallHeight(palette.getWallHeight());
        selectors.put(device, selector);
      }
    }
    // Reset the size of the selector
    setHeightModel(heightModel);
  }

  /**
   * Called from every constructor. The 16 dp margin and 124 dp height are stored in pixels.
   */
  public final void initPalette(Context ctx) {
    marginPx = DensityUtil.dp2px(ctx, 16);
    paletteHeight = DensityUtil.dp2px(ctx, 124);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Center gravity with full width keeps the palette in the middle of this view. The selector
    // positions add palette.getLeft() and getTop() to account for that.
    params.gravity = Gravity.CENTER;
    palette = new DimmerPositionPalette(ctx);
    palette.setScaleType(ImageView.ScaleType.FIT_XY);
    palette.setPaletteSizeChanged(this);
    palette.setPaletteImage(R.drawable.palette_position);
    addView(palette, params);
  }

  /**
   * Manually select some Model
   *
   * @param fromUser flag passed on to the select listener
   */
  public void selectModel(BleDevice model, boolean fromUser) {
    // Both the previous selector view and its device flag are cleared. The new device's own flag
    // is not set here, only its selector view.
    if (selectedModel != null) {
      selectors.get(selectedModel).setSelected(false);
      selectedModel.setSelected(false);
    }

    selectedModel = model;

    // A non-null model must be a key of selectors, because the result of the map lookup is used
    // directly.
    if (model != null) {
      selectors.get(model).setSelected(true);
    }

    if (selectListener != null) {
      // The listener gets the new selection, which may be null.
      selectListener.onSelected(selectedModel, fromUser);
    }
  }

  /**
   * Drag the selector light to the corresponding position
   */
  public final boolean dragSelectorAbsolute(MotionEvent event) {
    // Returns false without moving anything when nothing is selected, when the selection is a TV
    // circle, or when it has no selector.
    if (selectedModel == null) {
      return false;
    }

    if (DeviceIcons.INSTANCE.isTVCircle(selectedModel.getModelId())) {
      return false;
    }

    DimmerPositionSelector selector = selectors.get(selectedModel);
    if (selector == null) {
      return false;
    }

    // Calculate the offset according to the touch position
    float eventX = event.getX();
    float eventY = event.getY();
    // Converts the touch into palette coordinates. Y is shifted down by half the logo height plus
    // the line height, and palette.getDimmerInfo snaps that point.
    eventX = eventX - palette.getLeft();
    int logoHeight = selector.getLogoImageHeight();
    int lineHeight = selector.getLineHeight();
    eventY = eventY + logoHeight / 2.0f + lineHeight - palette.getTop();
    Logger.d("=====","selector高度："+selector.getMeasuredHeight()+","+selector.getLogoViewYPosition()+","+selector.getLogoImageHeight());
    DimmerPointInfo info = palette.getDimmerInfo(eventX, eventY,(int)(selector.getMeasuredHeight() - selector.getLogoViewYPosition()-selector.getLogoImageHeight()/2), selector.getLogoImageHeight(),selector.getData().getModelId(), heightModel);

    // Adjusting the y-axis coordinates
    float paletteX = info.getX() + palette.getLeft();
    float paletteY = info.getY() - selector.getLogoImageHeight() / 2.0f;
    paletteY = paletteY - selector.getLineHeight() + palette.getTop();
    float selectorX = paletteX - selector.getMeasuredWidth() / 2.0f;
    float selectorY = paletteY - selector.getLogoImageHeight() / 2.0f;
    selector.setX(selectorX);
    selector.setY(selectorY);
    selector.setColorGradient(info.getColors());
    selectorY = selector.getY();
    // The reported height is the part of the selector below the logo's top offset.
    int selectorHeight = (int)(selector.getMeasuredHeight() - selector.getLogoViewYPosition());
    if (moveListener != null) {
      moveListener.onSelectorMoved(selectedModel, selectorX, selectorY, selectorHeight, info.getColors(), info.getPositions());
    }
    return true;
  }

  /**
   * Drag the selector to move
   */
  public final boolean dragSelectorRelative(MotionEvent event) {
    // Screen models are excluded as well as TV circles, so only vertical non-screen selectors can
    // be dragged this way.
    if (selectedModel == null) {
      return false;
    }

    if (DeviceIcons.INSTANCE.isTVCircle(selectedModel.getModelId())) {
      return false;
    }

    if (DeviceIcons.INSTANCE.isScreen(selectedModel.getModelId())) {
      return false;
    }

    DimmerPositionSelector selector = selectors.get(selectedModel);
    if (selector == null) {
      return false;
    }

    // Implement selector movement
    float moveY = event.getY() - lastTouchY;
    // Delta since the previous event, fractions included, because lastTouchY advances on each.
    selector.moveLogoBy(moveY);

    // Find out the logical position of the point of action through the selector
    float deviceX = selector.getX() + selector.getMeasuredWidth() / 2.0f - palette.getLeft();
    // The point reported to the palette is the selector's horizontal center and its top plus the
    // line height, both made relative to the palette.
    int lineHeight = selector.getLineHeight();
    float deviceY = selector.getY() + lineHeight - palette.getTop();
    Logger.d("=====","selector高度："+selector.getMeasuredHeight()+","+selector.getLogoViewYPosition()+","+(-selector.getLogoImageHeight()));
    DimmerPointInfo pointInfo = palette.buildDimmerInfo(deviceX, deviceY,(int)(selector.getMeasuredHeight() - selector.getLogoViewYPosition()-selector.getLogoImageHeight()/2), selector.getLogoImageHeight(),selector.getData().getModelId(), heightModel);
    selector.setColorGradient(pointInfo.getColors());

    // The Y given to the listener is the logo's on-screen top, not the palette point used for the
    // colors.
    deviceY = selector.getY() + selector.getLogoViewYPosition();
    int selectorHeight = (int)(selector.getMeasuredHeight() - selector.getLogoViewYPosition());
    // Notify the listener of the event
    if (moveListener != null) {
      moveListener.onSelectorMoved(selectedModel, selector.getX(), deviceY, selectorHeight, pointInfo.getColors(), pointInfo.getPositions());
    }

    return true;
  }

  /**
   * Returns true when any eligible logo is hit, even if it was already selected. Keys are checked
   * in HashMap order, so with overlapping logos the winner is not fixed.
   */
  public final boolean selectSelectorAt(MotionEvent event) {
    for (BleDevice model : selectors.keySet()) {
      // Items of type 3 or with state 0 cannot be selected
      if (model.getType().intValue() != 3 && model.getConnectStatus().intValue() != 0) {

        DimmerPositionSelector selector = selectors.get(model);

        // Only the logo strip counts as a hit: full selector width, starting at the logo's Y
        // offset, one logo height tall.
        if (selector != null && ViewTouchHelper.INSTANCE.isTouchInArea(event, selector, (int) selector.getLogoViewYPosition(),
            selector.getMeasuredWidth(), selector.getLogoImageHeight())) {
          if (model != selectedModel) {
            selectModel(model, true);
          }

          // The press animation plays only for TV circles, or for screens while in height mode.
          if (DeviceIcons.INSTANCE.isTVCircle(selectedModel.getModelId()) || (heightModel && DeviceIcons.INSTANCE.isScreen(selectedModel.getModelId()))) {
            selector.playSelectAnimation(1.0f, 0.95f, 5.0f, 500);
          }

          return true;
        }
      }
    }

    return false;
  }

  /**
   * Switches between the height model and the default model
   */
  public void setHeightModel(boolean heightModel) {
    // The palette image changes with the mode. TV-circle selectors are skipped and keep their
    // current height mode.
    this.heightModel = heightModel;
    palette.setPaletteImage(heightModel ? R.drawable.palette_position_height : R.drawable.palette_position);
    for (DimmerPositionSelector selector : selectors.values()) {
      if (DeviceIcons.INSTANCE.isTVCircle(selector.getData().getModelId())) {
        continue;
      }
      selector.setHeightModel(heightModel);
    }
  }

  /**
   * On ACTION_DOWN the hit-test result is returned without calling super. When nothing is hit this
   * returns false, and Android then sends no further events of that gesture here.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {

    int actionCode = ev.getActionMasked();
    switch (actionCode) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = ev.getY();
        return selectSelectorAt(ev);

      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Distinguish the movement type according to the current model
        if (heightModel) {
          dragSelectorRelative(ev);
        } else {
          dragSelectorAbsolute(ev);
        }
        // Updated after the drag so the next relative step measures from this event.
        lastTouchY = ev.getY();
        break;
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * Move selector callback
   */
  public interface MoveChangeListener {
    /**
     * Receives the moved device and the selector position and height, followed by the palette's
     * color list and position list in that order.
     */
    void onSelectorMoved(BleDevice device, float x, float y, int height, List<Integer> brightness, List<Integer> cct);
  }

  /**
   * Selection change callback
   */
  public interface SelectChangeListener {
    /**
     * Notify user of selection event
     */
    void onSelected(BleDevice device, boolean fromUser);
  }
}
