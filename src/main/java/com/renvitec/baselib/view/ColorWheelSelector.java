/*
 * Draws a marker for one or more devices or groups held in dataList, with two looks chosen by
 * isSelected. When selected, it draws the large background, the current colour masked into a
 * circle, then either the first item's device-type icon in black or white for contrast or the item
 * count as text, and finally the ring on top. When unselected, it draws a smaller background,
 * masked colour and ring at the bottom centre. layerBitmap and overlayBitmap are created in
 * onSizeChanged and repainted by updatePaintColor, so colour changes made before the first layout
 * are only stored. The list mutators reload the badge and redraw, and syncColorsToItems hands
 * every item's current colour to all items.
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

import unnamed.BleDevice;
import unnamed.BleGroup;
import unnamed.CmdItem;
import unnamed.ColorHelper;
import unnamed.DeviceIcons;
import unnamed.Logger;

public class ColorWheelSelector extends AppCompatImageView {
    public String tag = "ColorWheelSelector";
    //存放设备对象的容器（BleDevice|BleGroup）
    public List<CmdItem> dataList = new ArrayList<>();
    public Bitmap selectedBackground;
    public Bitmap selectedRingBitmap;
    public Bitmap unselectedBackground;
    public Bitmap unselectedMaskAlpha;
    public Bitmap unselectedRingBitmap;
    public Bitmap badgeBitmap;//等效徽标
    /**
     * View-sized fill of the current colour, shown through whichever mask is drawn.
     */
    public Bitmap layerBitmap;
    public Bitmap overlayBitmap;//等效徽标
    public Bitmap selectedMaskAlpha;
    public Bitmap selectedMaskBitmap, unselectedMaskBitmap;
    /**
     * selectedRect and badgeRect follow the view size in onSizeChanged; unselectedRect and
     * unselectedRingRect are fixed from the bitmap sizes in the constructor.
     */
    public RectF selectedRect, unselectedRect, unselectedRingRect, backgroundRect;
    public RectF badgeRect;
    public int offsetY;
    public int textSize;
    /**
     * onSizeChanged treats 0 as unset and replaces it with black.
     */
    public int color;
    public Paint backgroundPaint, layerPaint, textPaint;
    public int selectedWidth;
    public int selectedHeight;
    public int defaultHeight, defaultWidth;

    public ColorWheelSelector(Context context) {
        this(context, null);
    }

    public ColorWheelSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWheelSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = getResources().getDimensionPixelOffset(R.dimen.selector_text_size);
        //加载选中状态的位图
        selectedBackground = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_background, getContext().getTheme())).getBitmap();
        selectedRingBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_ring, getContext().getTheme())).getBitmap();
        selectedMaskBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_mask, getContext().getTheme())).getBitmap();
        selectedMaskAlpha = selectedMaskBitmap.extractAlpha();
        backgroundRect = new RectF(0, 0, selectedBackground.getWidth(), selectedBackground.getHeight());
        // The middle half of the ring bitmap in each direction, raised 10 px; onSizeChanged
        // recomputes it from the view size in the same way.
        badgeRect = new RectF(selectedRingBitmap.getWidth() / 4, selectedRingBitmap.getHeight() / 4 - 10, selectedRingBitmap.getWidth() * 3 / 4, selectedRingBitmap.getHeight() * 3 / 4 - 10);
        offsetY = getResources().getDimensionPixelOffset(R.dimen.selector_offset_y);
        // Starting bounds only; onSizeChanged centres this rectangle in the view.
        selectedRect = new RectF(offsetY, offsetY, selectedRingBitmap.getWidth(), selectedRingBitmap.getHeight());
        //未选中drawable
        unselectedBackground = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_unselected_background, getContext().getTheme())).getBitmap();
        unselectedRingBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_unselected_ring, getContext().getTheme())).getBitmap();
        unselectedMaskBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.selector_unselected_mask, getContext().getTheme())).getBitmap();
        unselectedMaskAlpha = unselectedMaskBitmap.extractAlpha();
        // Bottom-centred inside the selected background's box: centred on its width, with its
        // bottom edge on that box's bottom edge.
        unselectedRect = new RectF(selectedBackground.getWidth() / 2 - unselectedBackground.getWidth() / 2, selectedBackground.getHeight() - unselectedBackground.getHeight(), selectedBackground.getWidth() / 2 + unselectedBackground.getWidth() / 2, selectedBackground.getHeight());
        // A square as wide as the unselected mask, centred on the middle of unselectedRect; the
        // mask's width is used for both axes.
        unselectedRingRect = new RectF(selectedBackground.getWidth() / 2 - unselectedMaskBitmap.getWidth() / 2, unselectedRect.top + unselectedBackground.getHeight() / 2 - unselectedMaskBitmap.getWidth() / 2, selectedBackground.getWidth() / 2 + unselectedMaskBitmap.getWidth() / 2, unselectedRect.bottom - unselectedBackground.getHeight() / 2 + unselectedMaskBitmap.getWidth() / 2);
        Logger.d(tag, "mBitmapCycle :" + selectedRingBitmap.getWidth() + "," + selectedRingBitmap.getHeight() + " mBitmapCycleUnchecked:" + unselectedRingBitmap.getWidth() + "," + unselectedRingBitmap.getHeight());

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setFilterBitmap(false);
        layerPaint.setAntiAlias(true);
        layerPaint.setDither(true);
        //默认颜色为黑色
        updatePaintColor(Color.BLACK);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedWidth = getResources().getDimensionPixelOffset(R.dimen.selector_width);
        selectedHeight = getResources().getDimensionPixelOffset(R.dimen.selector_height);
        defaultWidth = getResources().getDimensionPixelOffset(R.dimen.selector_width);
        defaultHeight = getResources().getDimensionPixelOffset(R.dimen.selector_height);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    //添加新数据
    public void addData(CmdItem item) {
        dataList.add(item);
        // The badge icon comes from the first item only, and only while no badge has been loaded.
        loadBadgeBitmap();
        invalidate();
    }

    //添加新数据
    public void addAllData(List<CmdItem> list) {
        dataList.addAll(list);
        loadBadgeBitmap();
        invalidate();
    }


    /**
     * Grows the view from half size to full size around the bottom centre; the pivot reads the
     * current width and height, so the view must already be laid out.
     */
    public final void playScaleAnimation(final int millis) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 0.5f, 1.0f);
        ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 0.5f, 1.0f);
        setPivotX(getWidth() / 2);
        setPivotY(getHeight());
        set.play(x).with(y);
        set.setDuration(millis);
        set.start();
    }

    public final void loadBadgeBitmap() {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Once loaded, the badge is kept through later list changes, so it shows the icon of
        // whichever item was first when data first arrived.
        if (badgeBitmap == null) {
            int resId = DeviceIcons.INSTANCE.getIconResId(dataList.get(0).getDeviceType());
            badgeBitmap = ((BitmapDrawable) getResources().getDrawable(resId, getContext().getTheme())).getBitmap();
        }
    }

    /**
     * Compares the first item with other's current colour; this needs a non-empty list and an
     * other of the same class as that first item, otherwise get or the cast throws.
     */
    public boolean isSameDataAs(Object other) {
        Object item = dataList.get(0);
        if (item instanceof BleDevice) {
            return ((BleDevice) item).matches(((BleDevice) other).getCurrentColor());
        }
        if (item instanceof BleGroup) {//组
            return ((BleGroup) item).matches(((BleGroup) other).getCurrentColor());
        }
        return false;
    }

    public float getCommonHeight() {
        // Falls back to the selector_height dimension until the view has been measured.
        return getMeasuredHeight() == 0 ? defaultHeight : getMeasuredHeight();
    }

    public float getCommonWidth() {
        return getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth();
    }

    public List<CmdItem> getDataList() {
        return dataList;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void removeData(CmdItem item) {
        // The loaded badge is kept as it is.
        dataList.remove(item);
        invalidate();
    }

    public void setAllDataChecked(boolean checked) {
        if (dataList.isEmpty()) {
            return;
        }
        for (CmdItem item : dataList) {
            item.setChecked(checked);
        }
    }

    //判断是否是同一组的数据，等同于把其下的设备颜色统一
    public void syncColorsToItems() {
        // A single item gets null instead of an array; otherwise slot i holds item i's current
        // colour, and slots for items that are neither a device nor a group stay 0.
        final int[] sameColors = dataList.size() == 1 ? null : new int[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            Object item = dataList.get(i);
            if (item instanceof BleDevice) {//把颜色统一
                if (sameColors != null)
                    sameColors[i] = ((BleDevice) item).getCurrentColor();
            } else if (item instanceof BleGroup) {
                if (sameColors != null)
                    sameColors[i] = ((BleGroup) item).getCurrentColor();
            }
        }
        //设置各个item的colors与选中设备一致
        for (int i = 0; i < dataList.size(); i++) {
            // Every device and group receives the same array, so each item sees the colours of the
            // whole set.
            Object item = dataList.get(i);
            if (item instanceof BleDevice) {//把颜色统一
                ((BleDevice) item).setSyncColors(sameColors);
            } else if (item instanceof BleGroup) {
                ((BleGroup) item).setSyncColors(sameColors);
            }
        }
    }

    //改变颜色
    public void updatePaintColor(int color) {
        Logger.d(tag, "updatePaintColor:" + color);
        this.color = color;
        // Null until the first onSizeChanged.
        if (layerBitmap != null) {
            layerBitmap.eraseColor(color);
        }
        //等效占位图片的颜色根据选取的颜色反色选择
        if (overlayBitmap != null) {
            final boolean isLight = ColorHelper.INSTANCE.isLightColor(color);
            overlayBitmap.eraseColor(isLight ? Color.BLACK : Color.WHITE);
        }
        if (textPaint != null) {
            final boolean isLight = ColorHelper.INSTANCE.isLightColor(color);
            textPaint.setColor(isLight ? Color.BLACK : Color.WHITE);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both branches follow the same sequence of layer, DST_IN and reset, only with different
        // bitmaps and rectangles.
        if (isSelected()) {
            canvas.drawBitmap(selectedBackground, null, backgroundRect, backgroundPaint);
            // The saved layer confines DST_IN to the colour fill, so the background underneath
            // survives.
            int layerId = canvas.saveLayer(selectedRect, layerPaint);
            // 把选中的Bitmap(layerBitmap) 画上去
            canvas.drawBitmap(layerBitmap, null, selectedRect, layerPaint);
            // DST_IN keeps the fill only where the mask is opaque, which produces the coloured
            // circle.
            layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            //  再把selectedMaskBitmap画上去

            canvas.drawBitmap(selectedMaskBitmap, null, selectedRect, layerPaint);
            // layerPaint is shared by every draw here, so the mode is cleared before the next one.
            layerPaint.setXfermode(null);
            canvas.restoreToCount(layerId);
            // A second layer makes the badge's DST_IN cut only overlayBitmap and not the colour
            // circle beneath it.
            int badgeLayerId = canvas.saveLayer(badgeRect, layerPaint);
            // Exactly one item shows its icon; zero or several items show the count, so an empty
            // list draws "0".
            if (dataList.size() == 1) {
                if (badgeBitmap != null) {
                    // overlayBitmap is solid black or solid white, as set by updatePaintColor;
                    // masking it with the icon's alpha gives the icon in that contrast colour.
                    canvas.drawBitmap(overlayBitmap, null, badgeRect, layerPaint);
                    layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(badgeBitmap, null, badgeRect, layerPaint);
                    layerPaint.setXfermode(null);
                }
            } else {
                String sizeStr = String.valueOf(dataList.size());
                float textW = textPaint.measureText(sizeStr);
                // Centres the text vertically, then lifts it 10 px to match the badge: with height
                // 160, ascent -30 and descent 8, the baseline is (160-38)/2+30-10 = 81.
                int baseY = (int) ((getMeasuredHeight() - (textPaint.descent() - textPaint.ascent())) / 2 - textPaint.ascent()) - 10;
                canvas.drawText(sizeStr, (getMeasuredWidth() - textW) / 2, baseY, textPaint);
            }
            canvas.restoreToCount(badgeLayerId);
            // Drawn last so that the ring covers the edge of the masked colour.
            canvas.drawBitmap(selectedRingBitmap, null, selectedRect, layerPaint);
        } else {
            // Unselected look: the smaller background at the bottom centre, with the fill masked
            // into unselectedRingRect.
            canvas.drawBitmap(unselectedBackground, null, unselectedRect, backgroundPaint);
            int layerId = canvas.saveLayer(unselectedRingRect, layerPaint);
            canvas.drawBitmap(layerBitmap, null, unselectedRingRect, layerPaint);
            layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(unselectedMaskBitmap, null, unselectedRingRect, layerPaint);
            layerPaint.setXfermode(null);
            canvas.restoreToCount(layerId);
            canvas.drawBitmap(unselectedRingBitmap, null, unselectedRingRect, layerPaint);
        }
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres a ring-sized rectangle using integer division; for example, w=120, h=160 and an
        // 80x80 ring give 20,40 to 100,120.
        selectedRect.left = w / 2 - selectedRingBitmap.getWidth() / 2;
        selectedRect.top = h / 2 - selectedRingBitmap.getHeight() / 2;
        selectedRect.right = w / 2 + selectedRingBitmap.getWidth() / 2;
        selectedRect.bottom = h / 2 + selectedRingBitmap.getHeight() / 2;
        // The middle half of the view in each direction, raised 10 px: for a 120x160 view it is
        // 30,30 to 90,110.
        badgeRect.left = w / 4;
        badgeRect.right = w * 3 / 4;
        badgeRect.top = h / 4 - 10;
        badgeRect.bottom = h * 3 / 4 - 10;
        // Both bitmaps are created on the first layout, whether or not data has been added.
        if (layerBitmap == null) {
            layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        if (overlayBitmap == null) {
            overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Paints both new bitmaps, which earlier colour calls could not reach.
        updatePaintColor(color == 0 ? Color.BLACK : color);
        Logger.d(tag, "onSizeChanged");
        if (isSelected()) {
            // A view already selected at its first layout snaps in with a 20 ms scale rather than
            // the 200 ms one.
            playScaleAnimation(20);
        }
    }

    /**
     * Replaces the list rather than appending to it; the badge is kept if one is already loaded.
     */
    public void setDataList(List<CmdItem> list) {
        dataList.clear();
        dataList.addAll(list);
        loadBadgeBitmap();
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        Logger.d(tag, "setSelected");
        final boolean wasSelected = isSelected();
        super.setSelected(selected);
        // Animates only on a real change to selected.
        if (wasSelected == selected) {
            return;
        }
        // Skipped before measurement because the pivot would come from a zero size; onSizeChanged
        // handles that case.
        if (getMeasuredWidth() == 0) {
            return;
        }
        if (selected) {
            playScaleAnimation(200);
        }
    }
}
