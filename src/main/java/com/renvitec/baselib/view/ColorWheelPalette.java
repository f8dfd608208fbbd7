/*
 * Shows a palette image and maps points on the view back to that image. getColorAt reads the
 * bitmap pixel under a point, and getTemperatureAt turns the point's height into a colour
 * temperature between 2200 and 6500. Both read paletteBitmap, which only setPaletteResource
 * assigns, so that method must be called first. Size changes are reported to a single registered
 * listener.
 */
package com.renvitec.baselib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvitec.baselib.R;
import unnamed.Logger;

public class ColorWheelPalette extends ImageView{

    public Bitmap paletteBitmap;
    public PaletteSizeChangedListener paletteSizeChangedListener;
    //边距
    public int inset;

    public ColorWheelPalette(Context context) {
        this(context, null);
    }

    public ColorWheelPalette(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWheelPalette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inset = getResources().getDimensionPixelOffset(R.dimen.palette_inset);
    }

    /**
     * Inverts the image matrix to get drawable coordinates, scales them to bitmap pixels and
     * clamps each axis into range; for example, a mapped x of 150 on a 300-wide drawable over a
     * 600-wide bitmap reads column 300.
     */
    public int getColorAt(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] floats = new float[]{x, y};
        inverse.mapPoints(floats);
        Rect bounds = getDrawable().getBounds();
        float rx = (floats[0] / bounds.width()) *  paletteBitmap.getWidth();
        float ry = (floats[1] / bounds.height()) *  paletteBitmap.getHeight();
        if (rx < 0) {
            rx = 0;
        }
        if (ry < 0) {
            ry = 0;
        }
        if (rx >=  paletteBitmap.getWidth()) {
            rx =  paletteBitmap.getWidth() - 1;
        }
        if (ry >=  paletteBitmap.getHeight()) {
            ry =  paletteBitmap.getHeight() - 1;
        }
        final int imageColor =  paletteBitmap.getPixel((int)rx, (int)ry);
        Logger.d("ColorWheelPalette", "x:" + rx + ",y:" + ry + ",imageColor:" + imageColor);
        return imageColor;
    }

    /**
     * 根据Y位置获取对应的色温
     */
    public  int  getTemperatureAt(float x, float y){
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] floats = new float[]{x, y};
        inverse.mapPoints(floats);
        // Only the vertical position matters here; x is mapped but not used.
        float ry = (floats[1] / getDrawable().getBounds().height()) *  paletteBitmap.getHeight();

        if (ry < 0) {
            ry = 0;
        }

        if (ry >=  paletteBitmap.getHeight()) {
            ry =  paletteBitmap.getHeight();
        }
        final int MIN  =  2200;//起始色温
        final int MAX = 6500;//结束色温
        final int diff = MAX - MIN;// 差值

        // The inset is removed at both ends so that the scale covers the palette without its
        // margins: with a 200 px bitmap and an inset of 10, ry 100 gives round(90*4300/180+2200) =
        // 4350.
        ry = ry - inset;// 测量点减边距
        float height = paletteBitmap.getHeight() - inset * 2;
        int temperature = Math.round((ry * diff) / height + MIN);
        // Points inside the margins land outside 2200..6500 and are clamped to the nearer end.
        if (temperature < MIN) {
            temperature = MIN;
        } else if (temperature > MAX) {
            temperature = MAX;
        }
        Logger.d("ColorWheelPalette", "y:" + ry + ",temperature:" + temperature);
        return temperature;
    }

    public void setPaletteResource(int resId) {
        setImageResource(resId);
        paletteBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (paletteSizeChangedListener != null) {
            // Lets the owner recompute anything that depends on the palette's displayed size.
            paletteSizeChangedListener.onChanged();
        }
    }

    public void setPaletteSizeChanged(PaletteSizeChangedListener paletteSizeChangedListener) {
        this.paletteSizeChangedListener = paletteSizeChangedListener;
    }

    public interface PaletteSizeChangedListener {
        void onChanged();
    }
}
