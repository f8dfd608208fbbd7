/*
 * Gives a CardView a GradientDrawable background built from CustomShape XML attributes: rounded
 * rectangle corners, a solid fill or a two-colour linear gradient, an optional solid or dashed
 * stroke, and a colour filter that lowers saturation to 0.85. The setters change that same
 * drawable after creation; setStrokeColor and setStrokeWith also store the new stroke value in a
 * field.
 */
package com.renvitec.baselib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.renvitec.baselib.R;

public class CustomShapeCardView extends CardView {
    private int solidColor;
    private int strokeColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int shape;
    private float strokeWidth;
    private float cornerRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float dashWidth;
    private float dashGap;
    private int gradientOrientation;

    private GradientDrawable background;

    public CustomShapeCardView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public CustomShapeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CustomShapeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    @SuppressLint("ResourceType")
    public void initFromAttributes(Context context, AttributeSet attrs) {
        // Without attributes, background stays null; setGradientColor, setSolidColor and
        // applyStroke check for that.
        if (attrs == null) {
            return;
        }

        TypedArray taCustomShapeAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomShape, 0, 0);

        // Colours are read as plain integers, and 0 means unset, so a colour that is explicitly
        // fully transparent black is treated as not given.
        solidColor = taCustomShapeAttrs.getInteger(R.styleable.CustomShape_cs_solidColor, 0);
        gradientStartColor = taCustomShapeAttrs.getInteger(R.styleable.CustomShape_cs_gradientStartColor, 0);
        gradientEndColor = taCustomShapeAttrs.getInteger(R.styleable.CustomShape_cs_gradientEndColor, 0);
        strokeColor = taCustomShapeAttrs.getInteger(R.styleable.CustomShape_cs_strokeColor, 0);
        strokeWidth = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_strokeWidth, 0f);
        cornerRadius = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_cornerRadius, 0f);
        topLeftRadius = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_topLeftRadius, 0f);
        topRightRadius = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_topRightRadius, 0f);
        bottomLeftRadius = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_bottomLeftRadius, 0f);
        bottomRightRadius = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_bottomRightRadius, 0f);
        dashWidth = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_dashWidth, 0f);
        dashGap = taCustomShapeAttrs.getDimension(R.styleable.CustomShape_cs_dashGap, 0f);
        // The default 3 maps to BR_TL in applyGradientOrientation.
        gradientOrientation = taCustomShapeAttrs.getInteger(R.styleable.CustomShape_cs_gradientOrientation, 3);
        shape = taCustomShapeAttrs.getInt(R.styleable.CustomShape_cs_shape, GradientDrawable.RECTANGLE);

        background = new GradientDrawable();
        background.setShape(shape);
        background.setGradientRadius(1);

        // Only RECTANGLE gets corner radii; any other shape keeps the drawable's default corners.
        switch (shape) {
            // 矩形形状被建立
            case GradientDrawable.RECTANGLE:
                background.setShape(GradientDrawable.RECTANGLE);
                // A non-zero cornerRadius overrides the per-corner values. Otherwise
                // setCornerRadii takes x/y pairs clockwise from top-left, so topLeft 8 and the
                // rest 0 round only that corner.
                if (cornerRadius != 0f) {
                    background.setCornerRadius(cornerRadius);
                } else {
                    background.setCornerRadii(new float[]{
                            topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                            bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
                }
                break;
        }

        // 修改饱和度
        ColorMatrix colorMatrix = new ColorMatrix();
        // 饱和度， 0灰度图像，1原图
        colorMatrix.setSaturation(0.85f);
        // 创建ColorMatrixColorFilter对象
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        // The filter applies to whatever the drawable draws, including the stroke.
        background.setColorFilter(filter);
        // Fill order: a non-zero solid colour wins; a gradient needs both ends non-zero; otherwise
        // the fill is transparent.
        if (solidColor != 0) {// 纯色
            background.setColor(solidColor);
        } else if (gradientStartColor != 0 && gradientEndColor != 0) { // 渐变
            int[] gradientColors = {gradientStartColor, gradientEndColor};
            background.setColors(gradientColors);
            applyGradientOrientation();
        } else {// 默认透明
            background.setColor(Color.TRANSPARENT);
        }
        applyStroke();
        setBackground(background);

        // Recycled only after every attribute has been read.
        taCustomShapeAttrs.recycle();
    }

    private void applyGradientOrientation() {
        // A negative orientation leaves the gradient as it is; values outside 0 to 7 set the
        // linear type but keep the current orientation.
        if (gradientOrientation < 0) return;
        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 方向
        switch (gradientOrientation) {
            case 0:
                background.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                break;
            case 1:
                background.setOrientation(GradientDrawable.Orientation.TR_BL);
                break;
            case 2:
                background.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                break;
            case 3:
                background.setOrientation(GradientDrawable.Orientation.BR_TL);
                break;
            case 4:
                background.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                break;
            case 5:
                background.setOrientation(GradientDrawable.Orientation.BL_TR);
                break;
            case 6:
                background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                break;
            case 7:
                background.setOrientation(GradientDrawable.Orientation.TL_BR);
                break;
        }
        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * A stroke is drawn only when both width and colour are non-zero, and it is dashed only when
     * both dash width and gap are non-zero. The width is cut to an int, so 2.6 px becomes 2 px.
     */
    public void applyStroke() {
        if (background == null) return;
        if (strokeWidth != 0f && strokeColor != 0) {
            if (dashGap != 0f && dashWidth != 0f) {
                background.setStroke((int) strokeWidth, strokeColor, dashWidth, dashGap);
            } else {
                background.setStroke((int) strokeWidth, strokeColor);
            }
        } else {
            // 默认无边框
            background.setStroke(0, 0);
        }
    }

    public void setGradientColor(int[] colors) {
        // Fewer than two colours are ignored, and so is any call when no background was built.
        if (colors.length < 2) return;
        if (background != null) {
            background.setColors(colors);
            // 给背景颜色设置渐变属性
            applyGradientOrientation();
        }
    }

    public void setSolidColor(int fillColor) {
        // A colour of 0 is ignored; otherwise setColor replaces any gradient with this single
        // fill.
        if (fillColor != 0) {
            if (background != null) {
                background.setColor(fillColor);
                applyGradientOrientation();
            }
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        applyStroke();
    }

    /**
     * The width is in pixels; applyStroke uses it only together with a non-zero strokeColor.
     */
    public void setStrokeWith(int strokeWith) {
        this.strokeWidth = strokeWith;
        applyStroke();
    }
}
