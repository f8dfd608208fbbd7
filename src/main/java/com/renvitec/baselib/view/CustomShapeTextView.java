/*
 * Gives an AppCompatTextView a GradientDrawable background built from the CustomShape XML
 * attributes, drawn desaturated and partly transparent behind the text. Each constructor passes
 * its AttributeSet to applyAttributes, which reads the attributes into the public fields, builds
 * shapeDrawable and installs it with setBackground. Afterwards only the fill can change, through
 * setGradientColor and setSolidColor. Both of those reapply the direction stored in
 * gradientOrientation.
 */
package com.renvitec.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvitec.baselib.R;

public class CustomShapeTextView extends AppCompatTextView {

  /**
   * Colour fields treat 0 as unset; dimension fields hold pixels from TypedArray.getDimension.
   */
  public int strokeColor;
  public float strokeWidth;
  /**
   * When non-zero, this overrides the per-corner radii.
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
   * Values 0 to 7 choose a linear gradient direction in applyOrientation; the default is 3.
   */
  public int gradientOrientation;
  public int shape;

  /**
   * Null when the view is built without attributes; applyOrientation uses it unchecked.
   */
  public GradientDrawable shapeDrawable;

  public CustomShapeTextView(Context context) {
    super(context);
    applyAttributes(context, null);
  }

  public CustomShapeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs);
  }

  public CustomShapeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs);
  }

  /**
   * Builds shapeDrawable from XML attributes. Without attrs it stays null, and setGradientColor and
   * setSolidColor then leave the background alone.
   */
  public void applyAttributes(Context context, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }

    TypedArray a =
      context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomShape, 0, 0);

    // Missing colour attributes read as 0 and so fall through to the next fill option below.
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
    shapeDrawable = new GradientDrawable();
    shapeDrawable.setShape(shape);
    // Corner radii are applied only to rectangles.
    if (shape == GradientDrawable.RECTANGLE) {
      shapeDrawable.setShape(GradientDrawable.RECTANGLE);
      // A non-zero cornerRadius rounds all four corners alike; at 0, each corner takes its own
      // radius as both its x and y value.
      if (cornerRadius != 0) {
        shapeDrawable.setCornerRadius(cornerRadius);
      } else {
        //左上角，右上角，右下角，左下角.
        shapeDrawable.setCornerRadii(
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

    // Saturation drops to 85% of the original for fill and stroke.
    ColorMatrix cm = new ColorMatrix();
    cm.setSaturation(0.85f);
    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
    shapeDrawable.setColorFilter(filter);
    // Alpha 216 out of 255 draws the whole background at about 85% opacity (216 / 255 ≈ 0.847), on
    // top of any alpha in the colours themselves.
    shapeDrawable.setAlpha(216);

    // Fill priority: a solid colour, then a two-stop gradient if both ends are non-zero, else
    // transparent.
    if (solidColor != 0) {
      shapeDrawable.setColor(solidColor);
    } else {
      if (gradientStartColor != 0 && gradientEndColor != 0) {
        int[] colors = new int[] {gradientStartColor, gradientEndColor};
        shapeDrawable.setColors(colors);
        applyOrientation();
      } else {
        shapeDrawable.setColor(Color.TRANSPARENT);
      }
    }

    // A stroke needs non-zero width and colour, and is dashed only with non-zero dash width and
    // gap. The width is cast to int, so 1.5px draws as 1px.
    if (strokeWidth != 0 && strokeColor != 0) {
      if (dashWidth != 0 && dashGap != 0) {
        shapeDrawable.setStroke((int) strokeWidth, strokeColor, dashWidth, dashGap);
      } else {
        shapeDrawable.setStroke((int) strokeWidth, strokeColor);
      }
    } else {
      shapeDrawable.setStroke(0, 0);
    }

    setBackground(shapeDrawable);
    // Recycled after the final read, as the TypedArray returns to a shared pool.
    a.recycle();
  }

  /**
   * Needs shapeDrawable to exist. Negative values change nothing. Values 0 to 7 step the start
   * edge clockwise from the top by 45 degrees. Above 7, only the linear type is set.
   */
  public final void applyOrientation() {
    if (gradientOrientation < 0) {
      return;
    }
    shapeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    switch (gradientOrientation) {
      case 0:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        break;
      case 1:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        break;
      case 2:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        break;
      case 3:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
        break;
      case 4:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        break;
      case 5:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        break;
      case 6:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        break;
      case 7:
        shapeDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        break;
    }
  }

  /**
   * Fewer than two colours, or no drawable, leave the background as it is. The new colours replace
   * any solid fill before the direction is reapplied.
   */
  public void setGradientColor(int[] colors) {
    if (colors.length < 2 || shapeDrawable == null) {
      return;
    }
    shapeDrawable.setColors(colors);
    applyOrientation();
  }

  /**
   * 0 is ignored, so the fill cannot return to transparent here. The later applyOrientation call
   * only changes the gradient type and direction kept in the drawable state.
   */
  public void setSolidColor(int color) {
    if (color == 0 || shapeDrawable == null) {
      return;
    }
    shapeDrawable.setColor(color);
    applyOrientation();
  }
}
