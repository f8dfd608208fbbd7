/*
 * Builds a GradientDrawable background for a ConstraintLayout from the CustomShape XML attributes,
 * and lets code change corners, stroke and fill afterwards. applyAttributes reads every attribute
 * into the public fields, builds backgroundDrawable and installs it with setBackground. The
 * setters then change that same drawable in place. The fields are shared state: applyStroke and
 * applyOrientation read them instead of taking arguments, so setStrokeColor and setStrokeWith
 * store their value before reapplying.
 */
package com.renvitec.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvitec.baselib.R;

/**
 * 自定义形状constraintlayout.
 *
 */
public class CustomShapeConstraintLayout extends ConstraintLayout {

  /**
   * Colour fields treat 0 as unset, so fully transparent black cannot be chosen as a stroke, solid
   * or gradient colour through them.
   */
  public int strokeColor;
  /**
   * Dimension fields hold pixels, as TypedArray.getDimension converts them from the XML units.
   */
  public float strokeWidth;
  /**
   * When non-zero, this uniform radius overrides the four per-corner radii below.
   */
  public float cornerRadius;
  public float topLeftRadius;
  public float topRightRadius;
  public float bottomLeftRadius;
  public float bottomRightRadius;
  public float dashGap;
  public float dashWidth;
  public int solidColor;
  public int gradientStartColor;
  public int gradientEndColor;
  /**
   * An index from 0 to 7 that applyOrientation maps to a direction; the XML default 3 gives
   * bottom-right to top-left.
   */
  public int gradientOrientation;
  /**
   * A GradientDrawable shape constant; corner radii are applied only when it is RECTANGLE.
   */
  public int shape;
  /**
   * The setters check this for null before use, but applyOrientation does not, so it may only run
   * once the drawable exists.
   */
  public GradientDrawable backgroundDrawable;

  public CustomShapeConstraintLayout(Context context) {
    super(context);
    applyAttributes(context, null);
  }

  public CustomShapeConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs);
  }

  public CustomShapeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(context, attrs);
  }

  /**
   * Builds the background drawable from XML attributes. With no attrs, as from the one-argument
   * constructor, backgroundDrawable stays null, and setRadii, applyStroke, setGradientColor and
   * setSolidColor then leave the background alone.
   */
  public void applyAttributes(Context context, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }

    TypedArray a =
      context.getTheme()
        .obtainStyledAttributes(
          attrs, R.styleable.CustomShape, 0, 0);

    // A missing colour attribute reads as 0, which the fill branches below take as unset.
    solidColor = a.getInteger(R.styleable.CustomShape_cs_solidColor, 0);
    gradientStartColor = a.getInteger(R.styleable.CustomShape_cs_gradientStartColor, 0);
    gradientEndColor = a.getInteger(R.styleable.CustomShape_cs_gradientEndColor, 0);

    strokeColor = a.getInteger(R.styleable.CustomShape_cs_strokeColor, 0);
    strokeWidth = a.getDimension(R.styleable.CustomShape_cs_strokeWidth, 0);
    cornerRadius = a.getDimension(R.styleable.CustomShape_cs_cornerRadius, 0);
    topLeftRadius = a.getDimension(R.styleable.CustomShape_cs_topLeftRadius, 0);
    topRightRadius = a.getDimension(R.styleable.CustomShape_cs_topRightRadius, 0);
    bottomLeftRadius = a.getDimension(R.styleable.CustomShape_cs_bottomLeftRadius, 0);
    bottomRightRadius = a.getDimension(R.styleable.CustomShape_cs_bottomRightRadius, 0);
    dashGap = a.getDimension(R.styleable.CustomShape_cs_dashGap, 0);
    dashWidth = a.getDimension(R.styleable.CustomShape_cs_dashWidth, 0);
    gradientOrientation = a.getInteger(R.styleable.CustomShape_cs_gradientOrientation, 3);
    shape = a.getInt(R.styleable.CustomShape_cs_shape, GradientDrawable.RECTANGLE);
    backgroundDrawable = new GradientDrawable();
    backgroundDrawable.setShape(shape);
    // The gradient radius only matters for radial gradients; the gradients set in this class are
    // linear.
    backgroundDrawable.setGradientRadius(1f);
    if (shape == GradientDrawable.RECTANGLE) {
      backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
      // A non-zero cornerRadius rounds all four corners alike; only at 0 are the per-corner values
      // used, each corner getting equal x and y radii, so topLeftRadius 12px alone rounds just
      // that corner.
      if (cornerRadius != 0) {
        backgroundDrawable.setCornerRadius(cornerRadius);
      } else {
        //左上角，右上角，右下角，左下角.
        backgroundDrawable.setCornerRadii(
          new float[] {
            topLeftRadius,
            topLeftRadius,
            topRightRadius,
            topRightRadius,
            bottomRightRadius,
            bottomRightRadius,
            bottomLeftRadius,
            bottomLeftRadius
          });
      }
    }

    // Lowers the saturation of everything the drawable draws, fill and stroke alike, to 85%; 1
    // would leave colours unchanged and 0 would make them grey.
    ColorMatrix cm = new ColorMatrix();
    cm.setSaturation(0.85f);
    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
    backgroundDrawable.setColorFilter(filter);

    // Fill priority: a non-zero solid colour wins; otherwise both gradient ends must be non-zero
    // to form a two-stop gradient, and if either is 0 the fill is transparent.
    if (solidColor != 0) {
      backgroundDrawable.setColor(solidColor);
    } else {
      if (gradientStartColor != 0 && gradientEndColor != 0) {
        int[] colors = new int[] {gradientStartColor, gradientEndColor};
        backgroundDrawable.setColors(colors);
        applyOrientation();
      } else {
        backgroundDrawable.setColor(Color.TRANSPARENT);
      }
    }

    applyStroke();
    setBackground(backgroundDrawable);
    // recycle returns the TypedArray to a shared pool, so it must come after the last read.
    a.recycle();
  }

  /**
   * Arguments arrive as top-left, bottom-left, top-right, bottom-right, while GradientDrawable
   * takes x/y pairs clockwise from top-left, so the array below reorders them; the radius fields
   * are left unchanged.
   */
  public void setRadii(
    float topLeftRadius, float bottomLeftRadius, float topRightRadius, float bottomRightRadius) {
    if (backgroundDrawable == null) {
      return;
    }
    backgroundDrawable.setCornerRadii(
      new float[] {
        topLeftRadius,
        topLeftRadius,
        topRightRadius,
        topRightRadius,
        bottomRightRadius,
        bottomRightRadius,
        bottomLeftRadius,
        bottomLeftRadius
      });
  }

  /**
   * A negative index returns before anything changes. Values 0 to 7 move the gradient's start edge
   * clockwise from the top in 45-degree steps. Values above 7 set the linear type but keep the
   * previous direction.
   */
  public final void applyOrientation() {
    if (gradientOrientation < 0) {
      return;
    }
    backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    switch (gradientOrientation) {
      case 0:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        break;
      case 1:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        break;
      case 2:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        break;
      case 3:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
        break;
      case 4:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        break;
      case 5:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        break;
      case 6:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        break;
      case 7:
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        break;
    }

    backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
  }

  /**
   * A stroke is drawn only when width and colour are both non-zero, and dashed only when dash
   * width and gap are both non-zero. The width is cast to int, so 1.5px draws as 1px. Otherwise
   * setStroke(0, 0) removes any earlier stroke.
   */
  public void applyStroke() {
    if (backgroundDrawable == null) {
      return;
    }
    if (strokeWidth != 0 && strokeColor != 0) {
      if (dashWidth != 0 && dashGap != 0) {
        backgroundDrawable.setStroke((int) strokeWidth, strokeColor, dashWidth, dashGap);
      } else {
        backgroundDrawable.setStroke((int) strokeWidth, strokeColor);
      }
    } else {
      backgroundDrawable.setStroke(0, 0);
    }
  }

  /**
   * Fewer than two colours are ignored. mutate() runs before setColors so the change stays in this
   * drawable's own state; the new colours replace any solid fill.
   */
  public void setGradientColor(int[] colors) {
    if (colors.length < 2) {
      return;
    }
    if (backgroundDrawable != null) {
      backgroundDrawable.mutate();
      backgroundDrawable.setColors(colors);
      applyOrientation();
    }
  }

  /**
   * 0 is ignored, so this cannot clear the fill to transparent; a solid colour replaces any
   * gradient colours.
   */
  public void setSolidColor(int color) {
    if (color == 0) {
      return;
    }
    if (backgroundDrawable != null) {
      backgroundDrawable.mutate();
      backgroundDrawable.setColor(color);
    }
  }

  /**
   * Because applyStroke needs both values non-zero, a colour of 0 removes the stroke; the field
   * keeps the value even when no drawable exists.
   */
  public void setStrokeColor(int color) {
    strokeColor = color;
    applyStroke();
  }

  /**
   * The int width is stored as a float and truncated back when applied; 0 removes the stroke.
   */
  public void setStrokeWith(int width) {
    strokeWidth = width;
    applyStroke();
  }
}
