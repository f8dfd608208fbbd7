/*
 * Shows a palette image with draggable markers, each standing for a group of one or more CmdItem,
 * and lets the user set the group's colour by dragging its marker over the palette. setDataList
 * builds or updates the markers. dispatchTouchEvent then drives the gestures: a press picks the
 * marker under the finger, a drag of more than 10 px moves it within maxRadius of the wheel
 * center, and each step reads a colour from the palette. Releasing over another marker merges the
 * two groups. A quick tap on a group of two or more toggles edit mode, which shows the disc wheel,
 * and its callback splits one item off into a new marker. The gestures share selectedSelector,
 * touchedSelector, editMode and tapToggleArmed, and centering only works after onSizeChanged has
 * set centerX, centerY and maxRadius.
 */
package com.renvitec.baselib.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.renvitec.baselib.R;

import unnamed.CmdItem;
import unnamed.DeviceIcons;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.ViewTouchHelper;

public class ColorWheelView extends FrameLayout implements ColorWheelPalette.PaletteSizeChangedListener {
    private ColorWheelPalette palette;
    private DiscWheelView discWheel;
    private List<ColorWheelSelector> selectors;
    private float maxRadius;
    private float centerX;
    private float centerY;
    /**
     * 1 selects the colour palette and any other value the temperature palette (see setColorType);
     * several checks for "special" devices apply only when it is 1.
     */
    private int colorType = 1;
    private Paint strokePaint;
    /**
     * Pixel distance kept between a dragged marker and the ring's edge; it is subtracted from half
     * the diameter in onSizeChanged.
     */
    private float selectorInset;
    private int wheelDiameter;
    /**
     * Pixel offset of the palette's top edge. It is used to turn stored palette-relative y values
     * into view coordinates, and half of it shifts the wheel center downward.
     */
    private int paletteTop;
    private ColorWheelSelector selectedSelector;
    private PointF touchPoint = new PointF();
    /**
     * Colour given to a new marker whose item has a stored colour of 0.
     */
    private int defaultColor = 0xFFFF00FF;
    private float downX, downY;
    /**
     * Marker that the dragged marker is currently over, which makes it the merge target on
     * release; null when there is none.
     */
    private ColorWheelSelector touchedSelector;
    /**
     * True for up to 100 ms after a press on a group of two or more; a release inside that window
     * counts as a tap that toggles edit mode.
     */
    private boolean tapToggleArmed = false;
    private boolean editMode = false;
    /**
     * Snapshot of the last list passed to setDataList; updateSelectors compares only its size with
     * the new list to decide between adding, refreshing and removing.
     */
    private List<CmdItem> lastDataList = new ArrayList<>();

    /**
     * Runs when the disc wheel reports that an item was split off its group. It returns early
     * unless the disc wheel has a target, which it only has in edit mode. The item leaves the old
     * group, and the old group is deselected. The item then gets its own marker at its stored
     * colour and position, and that marker becomes the selection.
     */
    private ApartChangedListener apartListener = data -> {
        ColorWheelSelector selected = discWheel.getTargetView();
        if (selected == null) {
            return;
        }
        editMode = false;
        updateDiscWheel();
        selected.removeData(data);
        selected.syncColorsToItems();
        selected.setSelected(false);
        selected.setAllDataChecked(false);
        // createSelector may already set selectedSelector when isChecked() is true; the assignment at the
        // end overrides it either way.
        ColorWheelSelector newSelector = createSelector(data, data.getCurrentColor(), data.getXPosition(), data.getYPosition(), data.isChecked());

        selectors.add(newSelector);
        boolean special = false;
        // In colour mode, a special device in the new group keeps it unselected; otherwise the
        // split-off marker is selected and all its items checked.
        if (colorType == 1) {
            CmdItem item = newSelector.getDataList().get(0);
            special = DeviceIcons.INSTANCE.isSpecialDevice(item.getModelId());
        }
        if (special) {
            newSelector.setSelected(false);
            newSelector.setAllDataChecked(false);
        } else {
            newSelector.setSelected(true);
            newSelector.setAllDataChecked(true);
        }
        newSelector.syncColorsToItems();
        selectedSelector = newSelector;
    };

    public interface ApartChangedListener {
        void onApartChanged(CmdItem item);
    }

    public interface ChangedListener {
    }

    public interface SelectedChangedListener {
    }

    public ColorWheelView(@NonNull Context context) {
        this(context, null);
    }

    public ColorWheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff000000);
        strokePaint.setAntiAlias(true);

        // The sizes are given in dp and converted to pixels so the layout scales with screen
        // density.
        selectorInset = DensityUtil.dp2px(context, 17);
        wheelDiameter = DensityUtil.dp2px(context, 359);
        paletteTop = DensityUtil.dp2px(context, 105);

        // The palette is a square wheelDiameter on each side, pinned to the bottom center of this
        // layout.
        LayoutParams wheelLp = new LayoutParams(wheelDiameter, wheelDiameter);
        wheelLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        palette = new ColorWheelPalette(context);
        palette.setPaletteSizeChanged(this);
        addView(palette, wheelLp);
        // Called only after palette exists, because it sets the palette's image.
        setColorType(this.colorType);
        LayoutParams discLp = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.disc_wheel_size), getResources().getDimensionPixelOffset(R.dimen.disc_wheel_size));
        // Half of paletteTop, the same downward shift that onSizeChanged adds to centerY, so the
        // disc wheel lines up with the wheel center.
        discLp.topMargin = paletteTop / 2;
        discLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        discWheel = new DiscWheelView(context);
        addView(discWheel, discLp);
        discWheel.setVisibility(GONE);
        discWheel.setApartChangedListener(apartListener);
        selectors = new ArrayList<>();
        // Being clickable makes the inherited touch handling report the press as handled, so this
        // view keeps receiving the MOVE and UP events that dispatchTouchEvent relies on.
        setClickable(true);
    }

    /**
     * While dragging, this marks selector as the merge target if the touch lies inside its bounds,
     * with a 50 ms vibration. The dragged marker itself is skipped. The bounds come from
     * getX/getY, so they include any translation set by positionSelector.
     */
    private void selectTouched(MotionEvent event, ColorWheelSelector selector) {
        if (selector == selectedSelector) return;
        Rect rect = new Rect((int) selector.getX(), (int) selector.getY(), (int) selector.getX() + selector.getMeasuredWidth(), (int) selector.getY() + selector.getMeasuredHeight());
        if (rect.contains((int) event.getX(), (int) event.getY())) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            touchedSelector = selector;
            selector.setSelected(true);
        }
    }

    @Override
    public void onChanged() {
        for (ColorWheelSelector selector : selectors) {
            CmdItem item = selector.getDataList().get(0);
            if (item.getXPosition() == 0 && item.getYPosition() == 0) {
                setSelectorColor(centerX - palette.getLeft(), centerY - palette.getTop(), item.getCurrentColor(), selector, false);
            } else {
                setSelectorColor(item.getXPosition(), item.getYPosition(), item.getCurrentColor(), selector, false);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside edit mode this view takes every event, so markers never receive touches
        // directly; in edit mode the disc wheel gets them.
        return !editMode;
    }

    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tapToggleArmed = false;
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.d("=====", "ColorWheelView dispatchTouchEvent");
        boolean canTouch = ViewTouchHelper.INSTANCE.hitTest(ev, discWheel);
        // In edit mode, events go straight to the children, except a release outside the disc
        // wheel, which falls through to the switch and leaves edit mode.
        if (editMode && (canTouch || ev.getAction() != MotionEvent.ACTION_UP)) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchedSelector = null;
                tapToggleArmed = false;
                selectAtTouch(ev);
                // A press on a group of two or more opens the tap window; the delayed message
                // closes it after 100 ms.
                if (selectedSelector != null && selectedSelector.getDataList().size() >= 2) {
                    tapToggleArmed = true;
                    delayHandler.sendEmptyMessageDelayed(0, 100);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = ev.getX() - downX;
                float yDiff = ev.getY() - downY;
                // Movement within 10 px of the press point, or any movement while the tap window
                // is open, is ignored, so a short tap never moves the marker.
                if (!tapToggleArmed && (Math.abs(xDiff) > 10 || Math.abs(yDiff) > 10)) {
                    moveSelected(ev);
                    updateTouchedSelector(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release inside the tap window enters edit mode, and a release while in edit
                // mode leaves it. Any other release places the marker one last time and merges it
                // into the target, if there is one.
                if (tapToggleArmed || editMode) {
                    editMode = !editMode;
                    updateDiscWheel();
                } else {
                    moveSelected(ev);
                    mergeSelectors();
                }
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        Logger.d("=====", "ColorWheelView dispatchTouchEvent " + handled);
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.d("ColorWheelView", w + "," + h + "," + oldw + "," + oldh + "," + palette.getTop());
        super.onSizeChanged(w, h, oldw, oldh);

        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Keeps selectors inside the ring. Example: if dp2px gives 718 px for the diameter and 34
        // px for the inset, maxRadius is 359 - 34 = 325 px.
        maxRadius = wheelDiameter * 0.5f - selectorInset;
        if (maxRadius < 0) {
            return;
        }
        centerX = width / 2f;
        // The center sits paletteTop/2 px below the middle of the view and 2 px higher still.
        // Example: height 1000 and paletteTop 210 give 500 + 105 - 2 = 603.
        centerY = height / 2f + paletteTop / 2f - 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("ColorWheelView", MeasureSpec.getSize(widthMeasureSpec) + "," + MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Moves every item of the dragged group into the group it was dropped on and removes the
     * dragged marker. It needs selectedSelector to be set, which holds because touchedSelector is
     * only set while a selection exists.
     */
    public void mergeSelectors() {
        if (touchedSelector == null) return;
        List<CmdItem> oldList = selectedSelector.getDataList();
        // Merged groups are capped at 8 items. Example: 5 items dropped onto 4 would make 9, so
        // the merge is refused with a toast and the target is unhighlighted.
        if (oldList.size() + touchedSelector.getDataList().size() > 8) {
            Toast.makeText(getContext(), "最多只能合并8个灯", Toast.LENGTH_SHORT).show();
            touchedSelector.setSelected(false);
            return;
        }
        removeView(selectedSelector);
        selectors.remove(selectedSelector);
        touchedSelector.addAllData(oldList);
        touchedSelector.syncColorsToItems();
        selectedSelector = touchedSelector;
        // The merged group becomes the selection, and all its items are checked.
        selectedSelector.setAllDataChecked(true);
    }

    public void setChangedListener(ChangedListener listener) {
    }

    public void setSelectedChangedListener(SelectedChangedListener listener) {
        if (discWheel != null) {
            discWheel.setSelectedChangedListener(listener);
        }
    }

    /**
     * The palette image is replaced but markers are not moved or recoloured; onChanged does that
     * when the palette reports a size change.
     */
    public void setColorType(int colorType) {
        this.colorType = colorType;
        if (colorType == 1) {
            palette.setPaletteResource(R.drawable.palette_color);
        } else {
            palette.setPaletteResource(R.drawable.palette_temperature);
        }
    }

    /**
     * xPosition and yPosition are palette-relative; adding palette.getLeft() and paletteTop turns
     * them into this view's coordinates before the marker is placed and recoloured.
     */
    public void setSelectorColor(float xPosition, float yPosition, int color, ColorWheelSelector selector, boolean notifyChanged) {
        Logger.d("ColorWheelView", "setColor->" + color + ",xPosition:" + xPosition + ",yPosition:" + yPosition + ",palette.getTop():" + palette.getTop() + ",palette.getLeft():" + palette.getLeft() + ",paletteTop:" + paletteTop);

        positionSelector(xPosition + palette.getLeft(), yPosition + paletteTop, selector);
        applyColor(colorType, color, selector);
    }

    /**
     * Markers are hidden while the disc wheel grows from half size and fades in over 300 ms,
     * because they are added after the disc wheel and would draw over it.
     */
    private void showWithAnimation(View view) {
        selectors.forEach(v -> {
            v.setVisibility(GONE);
        });
        view.setVisibility(VISIBLE);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhX, pvhAlpha);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Shrinks and fades the disc wheel out over 300 ms; the end callback hides it and shows the
     * markers again.
     */
    private void hideWithAnimation(View view) {
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhX, pvhAlpha);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Edit mode entered again while hiding keeps the disc wheel shown.
                if (editMode) return;
                view.setVisibility(GONE);
                selectors.forEach(v -> {
                    v.setVisibility(VISIBLE);
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The disc wheel is only shown or hidden for a selected group of two or more items. It only
     * has a target view in edit mode, which is what lets apartListener act.
     */
    private void updateDiscWheel() {
        if (selectedSelector == null) return;
        if (selectedSelector.getDataList().size() <= 1) return;
        if (editMode) {
            showWithAnimation(discWheel);
        } else {
            hideWithAnimation(discWheel);
        }
        discWheel.setModels(selectedSelector.getDataList());
        discWheel.setTargetView(editMode ? selectedSelector : null);
    }

    /**
     * A null or empty list removes every marker. Otherwise the first call builds markers, and
     * later calls update the existing ones against lastDataList.
     */
    public void setDataList(List<CmdItem> dataList) {
        Logger.d("ColorWheelView", "setDataList");
        if (dataList == null || dataList.isEmpty()) {
            removeView(selectedSelector);
            removeView(touchedSelector);
            for (ColorWheelSelector v : selectors) {
                removeView(v);
            }
            selectors.clear();
            return;
        }
        // lastDataList is only seeded when it is empty; after that, updateSelectors replaces it at
        // the end of every update.
        if (lastDataList.isEmpty()) {
            lastDataList.addAll(dataList);
        }
        if (selectors.isEmpty()) {
            addNewSelectors(dataList);
        } else {
            updateSelectors(dataList);
        }
    }

    /**
     * Shows only items whose getType() is 1. An item matching an existing group through isSameDataAs
     * joins that group instead of getting its own selector.
     */
    private synchronized void addNewSelectors(List<CmdItem> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            CmdItem item = dataList.get(i);
            if (item.getType() != 1) continue;
            boolean select = false;
            for (ColorWheelSelector colorSelector : selectors) {
                if (colorSelector.isSameDataAs(item)) {
                    colorSelector.addData(item);
                    select = true;
                    break;
                }
            }
            if (!select) {
                ColorWheelSelector selector = createSelector(item, item.getCurrentColor(), item.getXPosition(), item.getYPosition(), item.isChecked());
                selectors.add(selector);
            }
        }
    }

    /**
     * color and (x, y) are the stored colour and position. (0,0) means the wheel center, and color 0
     * falls back to defaultColor at the center. Before the first onSizeChanged, centerX and
     * centerY are 0.
     */
    private ColorWheelSelector createSelector(CmdItem item, int color, float x, float y, boolean select) {
        // In colour mode, an item with model id LXT001 always starts unselected, whatever its
        // checked flag says.
        if (colorType == 1 && item.getModelId().equals("LXT001")) {
            select = false;
        }
        ColorWheelSelector selector = addSelector();
        selector.setSelected(select);
        selector.setAllDataChecked(select);
        if (DeviceIcons.INSTANCE.hasIconSet(item.getModelId())) {
            selector.addData(item);
        } else {
            selector.addData(item);
        }
        // A selected new marker takes over selectedSelector without deselecting the previous one;
        // callers that care deselect it themselves.
        if (select) {
            selectedSelector = selector;
        }

        if (color != 0) {
            // Example: an item with colour 0 always goes to the center with defaultColor. An item
            // with a colour and position (0,0) goes to the center with its own colour.
            if (x != 0 || y != 0) {
                setSelectorColor(x, y, color, selector, false);
            } else {
                setSelectorColor(centerX - palette.getLeft(), centerY - palette.getTop(), color, selector, false);
            }
        } else {
            setSelectorColor(centerX - palette.getLeft(), centerY - palette.getTop(), defaultColor, selector, false);
        }
        return selector;
    }

    /**
     * If the list grew, items of type 1 found in no group join a group they match through
     * isSameDataAs, as in addNewSelectors, or get new selectors. If its size is unchanged,
     * selection is refreshed from each item's isChecked(). If it shrank, selectors whose items have all
     * gone are removed.
     */
    public void updateSelectors(List<CmdItem> dataList) {
        synchronized (selectors) {
            if (dataList.size() > lastDataList.size()) {
                for (CmdItem item : dataList) {
                    if (item.getType() != 1) continue;
                    boolean contains = false;
                    for (ColorWheelSelector selector : selectors) {
                        // Membership is tested with List.contains, so an item counts as placed if
                        // an equal item is already in some group.
                        if (selector.getDataList().contains(item)) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        for (ColorWheelSelector selector : selectors) {
                            if (selector.isSameDataAs(item)) {
                                selector.addData(item);
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (!contains) {
                        ColorWheelSelector selector = createSelector(item, item.getCurrentColor(), item.getXPosition(), item.getYPosition(), item.isChecked());
                        selectors.add(selector);
                    }
                }
            } else if (dataList.size() == lastDataList.size()) {
                // In colour mode, groups that contain any special device keep their current
                // selection. Every other group is selected if any of its items is checked, and the
                // last such group in list order becomes selectedSelector.
                for (ColorWheelSelector selector : selectors) {
                    boolean special = false;
                    if (colorType == 1) {
                        for (int i = 0; i < selector.getDataList().size(); i++) {
                            special |= DeviceIcons.INSTANCE.isSpecialDevice(selector.getDataList().get(i).getModelId());
                        }
                    }
                    if (special) continue;
                    boolean check = false;
                    for (CmdItem item : selector.getDataList()) {
                        if (item.isChecked()) {
                            check = true;
                        }
                    }
                    selector.setSelected(check);
                    selector.setAllDataChecked(check);
                    if (check) {
                        this.selectedSelector = selector;
                    }
                }
            } else {
                List<Integer> indexList = new ArrayList<>();
                for (int i = 0; i < selectors.size(); i++) {
                    ColorWheelSelector selector = selectors.get(i);
                    // A marker is dropped only when none of its items remain in the new list; a
                    // group that lost only some of its items keeps them.
                    boolean needDel = true;
                    for (CmdItem item : dataList) {
                        if (selector.getDataList().contains(item)) {
                            needDel = false;
                            break;
                        }
                    }
                    if (needDel) {
                        removeView(selector);
                        indexList.add(i);
                        Logger.d("ColorWheelView", "需要删除第" + i + "项");
                    }
                }
                Logger.d("ColorWheelView", "indexList " + indexList.size() + ",pickViewList " + selectors.size());
                // Remove from the highest index down so earlier removals don't shift later indexes
                for (int k = indexList.size() - 1; k >= 0; k--) {
                    selectors.remove((int) indexList.get(k));
                }
            }
            lastDataList.clear();
            lastDataList.addAll(dataList);
        }
    }

    /**
     * Creates a marker sized from dimension resources and adds it as the last child, so it draws
     * above the palette, the disc wheel and earlier markers.
     */
    private ColorWheelSelector addSelector() {
        LayoutParams lp = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.selector_width), getResources().getDimensionPixelOffset(R.dimen.selector_height));
        ColorWheelSelector colorSelector = new ColorWheelSelector(getContext());
        addView(colorSelector, lp);
        return colorSelector;
    }

    public void moveSelected(MotionEvent e) {
        if (selectedSelector == null) return;
        // In colour mode, a group whose first item is a special device cannot be dragged.
        if (colorType == 1 && DeviceIcons.INSTANCE.isSpecialDevice(selectedSelector.getDataList().get(0).getModelId())) {
            return;
        }

        float x = e.getX() - centerX;
        float y = e.getY() - centerY;
        double distance = Math.sqrt(x * x + y * y);

        // Constrain the selector to the maximum allowed radius
        if (distance > maxRadius) {
            x *= maxRadius / distance;
            y *= maxRadius / distance;
        }

        touchPoint.x = centerX + x;
        touchPoint.y = centerY + y;
        positionSelector(touchPoint.x, touchPoint.y, selectedSelector);

        // The colour is sampled in the palette's own coordinates, using getX/getY, which include
        // any translation of the palette.
        final float xPosition = touchPoint.x - palette.getX();
        final float yPosition = touchPoint.y - palette.getY();

        int color = palette.getColorAt(xPosition, yPosition);
        if (colorType == 2) {
            palette.getTemperatureAt(xPosition, yPosition);
        }
        applyColor(colorType, color, selectedSelector);
    }

    /**
     * A press on the current selection keeps it. A press anywhere else leaves edit mode and clears
     * the selection, then picks the first marker in list order that is hit, skipping special
     * groups in colour mode.
     */
    private boolean selectAtTouch(MotionEvent event) {
        if (selectedSelector != null) {
            boolean canTouch = ViewTouchHelper.INSTANCE.hitTest(event, selectedSelector);
            if (canTouch) {
                return true;
            }
            if (editMode) {
                editMode = false;
                updateDiscWheel();
            }
            selectedSelector.setSelected(false);
            selectedSelector.setAllDataChecked(false);
            selectedSelector = null;
        }
        if (selectors.isEmpty()) return false;

        for (ColorWheelSelector selector : selectors) {
            boolean special = false;
            if (colorType == 1) {
                for (int i = 0; i < selector.getDataList().size(); i++) {
                    special |= DeviceIcons.INSTANCE.isSpecialDevice(selector.getDataList().get(i).getModelId());
                }
            }
            if (special) continue;

            boolean canTouch = ViewTouchHelper.INSTANCE.hitTest(event, selector);
            if (canTouch) {
                selectedSelector = selector;
                selector.setSelected(true);
                selectedSelector.setAllDataChecked(true);
                return true;
            }
        }
        return false;
    }

    public void updateTouchedSelector(MotionEvent event) {
        if (selectedSelector == null) return;
        // If there is no merge target yet, every marker is tested. Once there is one, it is kept
        // until the finger leaves its bounds, and then it is unhighlighted.
        if (touchedSelector == null) {
            selectors.forEach(v -> {
                selectTouched(event, v);
            });
        } else {
            Rect rect = new Rect((int) touchedSelector.getX(), (int) touchedSelector.getY(), (int) touchedSelector.getX() + touchedSelector.getMeasuredWidth(), (int) touchedSelector.getY() + touchedSelector.getMeasuredHeight());
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                touchedSelector.setSelected(false);
                touchedSelector = null;
            }
        }
    }

    private void positionSelector(float xPosition, float yPosition, ColorWheelSelector colorSelector) {
        if (colorSelector == null) {
            return;
        }

        // The marker is centered horizontally on the point, and its bottom is moved up by
        // getOffsetY above it. Example: width 40, height 60 and offset 5 at (200,300) give X 180
        // and Y 245.
        colorSelector.setX(xPosition - colorSelector.getCommonWidth() / 2f);
        colorSelector.setY(yPosition - colorSelector.getCommonHeight() + colorSelector.getOffsetY());
    }

    private void applyColor(int colorType, int color, ColorWheelSelector colorSelector) {
        if (colorSelector == null) {
            return;
        }
        colorSelector.updatePaintColor(color);
    }
}
