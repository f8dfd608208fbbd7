/*
 * Maps a touch point on a diamond-shaped palette image to dimmer positions and colors.
 * onSizeChanged sets the diamond's four corner points and the usable height and width that every
 * geometry method reads, so those methods give meaningful results only after the first size
 * change. getDimmerInfo clamps x to the padded width and y to the diamond edges. buildDimmerInfo
 * then picks one or more height bands from the device model and line height. For each band,
 * calculateDimmerInfo tests the point against a family of sloped lines to choose a slot, and that
 * slot's color and position number go into the returned DimmerPointInfo.
 */
package com.renvitec.baselib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvitec.baselib.R;

import unnamed.DensityUtil;
import unnamed.DeviceIcons;
import unnamed.DimmerPointInfo;
import unnamed.Logger;

public class DimmerPositionPalette extends AppCompatImageView {
    public PointF currentPoint = new PointF();
    public PointF leftPoint = new PointF();
    public PointF rightPoint = new PointF();
    public PointF bottomPoint = new PointF();

    public int horizontalPadding;
    public int verticalOffset;
    /**
     * calculateDimmerInfo tests these curve indices in order. Each band's indices, colors,
     * selected colors and positions arrays are read at the same slot, so the four arrays of a band
     * must have equal length: 3 for top and mid, 5 for bottom.
     */
    public int[] topIndices = {
            1, 4, 5
    };
    public int[] midIndices = {
            1, 4, 5
    };
    public int[] bottomIndices = {
            1, 2, 3, 4, 5
    };
    public int[] topColors = {
            0xFF70B9E0,
            0xFFB03E99,
            0xFFE07236,
    };
    public int[] midColors = {
            0xFF3A39BC,
            0xFFBA352C,
            0xFFF6E56B,
    };
    public int[] bottomColors = {
            0xFFE26ABA,
            0xFFB6342C,
            0xFFDB652E,
            0xFFEBC64D,
            0xFFB7D154,
    };
    public int[] topSelectedColors = {
            0xFFFAD5FE,
            0xFFDA9C42,
            0xFFFAD5FE,
    };
    public int[] midSelectedColors = {
            0xFFEA335F,
            0xFFB22467,
            0xFFEA335F,
    };
    public int[] bottomSelectedColors = {
            0xFF092191,
            0xFFCB2B76,
            0xFFB9266D,
            0xFFD82D58,
            0xFF5529A2,
    };

    public float usableHeight;
    public float usableWidth;

    /**
     * These are the position numbers reported for each slot. For full-type models, buildDimmerInfo
     * folds bottom positions 4, 5 and 6 into 5.
     */
    public int[] topPositions = {1, 10, 9};
    public int[] midPositions = {2, 11, 8};
    public int[] bottomPositions = {3, 4, 5, 6, 7};

    public Bitmap backgroundBitmap;

    public DimmerPositionPalette(Context context) {
        this(context, null);
    }

    public DimmerPositionPalette(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DimmerPositionPalette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalPadding = DensityUtil.dp2px(context, 16);
        verticalOffset = DensityUtil.dp2px(context, 0);
    }

    public PointF getCurrentPoint() {
        return currentPoint;
    }

    public DimmerPointInfo getDimmerInfo(float x, float y, int lineHeight, int wallHeight, String model, boolean selected) {
        // x is pinned to [horizontalPadding, measuredWidth - horizontalPadding] before y is
        // clamped, because clampToCurve's edge lines span only that width.
        if (x < horizontalPadding) {
            x = horizontalPadding;
        } else if (x > getMeasuredWidth() - horizontalPadding) {
            x = getMeasuredWidth() - horizontalPadding;
        }

        //x、y均转换为曲线范围内的坐标
        y = clampToCurve(x, y);

        return buildDimmerInfo(x, y, lineHeight, wallHeight, model, selected);
    }

    public DimmerPointInfo buildDimmerInfo(float x, float y, int lineHeight, int wallHeight, String model, boolean selected) {
        DimmerPointInfo info = new DimmerPointInfo();

        info.setX(x);
        info.setY(y);
        // Full-type models report two positions from different bands. The thresholds
        // usableHeight/6 and usableHeight/3 match calculateDimmerInfo's band limits, so the
        // heights passed below select the top (usableHeight/6), mid (usableHeight/3) or bottom
        // (usableHeight/2) band directly.
        if (DeviceIcons.INSTANCE.isFullType(model)) {
            // Short line: the mid-band position comes first, then the top-band color and position,
            // so positions hold [mid, top] and colors hold only the top color.
            if (lineHeight <= usableHeight / 2 / 3f) {
                int[] result = calculateDimmerInfo(x, y, (int) (usableHeight / 2 / 3f * 2), selected);
                info.getPositions().add(result[1]);

                result = calculateDimmerInfo(x, y, (int) (usableHeight / 2 / 3f), selected);
                info.getColors().add(result[0]);
                info.getPositions().add(result[1]);
            } else if (lineHeight <= usableHeight / 2 / 3f * 2) {
                int[] result = calculateDimmerInfo(x, y, (int) (usableHeight / 2), selected);
                if (result[1] == 4 || result[1] == 5 || result[1] == 6) {
                    info.getPositions().add(5);
                } else {
                    info.getPositions().add(result[1]);
                }

                result = calculateDimmerInfo(x, y, (int) (usableHeight / 2 / 3f), selected);
                info.getPositions().add(result[1]);

                result = calculateDimmerInfo(x, y, (int) (usableHeight / 2 / 3f * 2), selected);
                info.getColors().add(result[0]);
            } else {
                int[] result = calculateDimmerInfo(x, y, lineHeight, selected);
                info.getColors().add(result[0]);
                if (result[1] == 4 || result[1] == 5 || result[1] == 6) {
                    info.getPositions().add(5);
                } else {
                    info.getPositions().add(result[1]);
                }

                result = calculateDimmerInfo(x, y, (int) (usableHeight / 2 / 3f * 2), selected);
                info.getPositions().add(result[1]);
            }
        } else if (DeviceIcons.INSTANCE.isHalfType(model)) {
            int[] result = calculateDimmerInfo(x, y, (int) (usableHeight / 2 / 3f), selected);
            info.getColors().add(result[0]);
            info.getPositions().add(result[1]);
        } else {
            int[] result = calculateDimmerInfo(x, y, lineHeight, selected);
            info.getColors().add(result[0]);
            info.getPositions().add(result[1]);
        }

        return info;
    }

    /**
     * Returns {color, position}. lineHeight picks the band (at most usableHeight/6 is top, at most
     * usableHeight/3 is mid, otherwise bottom), selected picks the highlight palette, and the slot
     * is the first index whose curve y is at or above y on screen.
     */
    public final int[] calculateDimmerInfo(float x, float y, int lineHeight, boolean selected) {
        int[] result = new int[2];
        int[] currentPositions;
        int[] currentIndices;
        int[] currentColor;
        Logger.d("=====", usableHeight + " calculateDimmerInfoInner viewHeight：" + lineHeight);
        if (lineHeight <= usableHeight / 2 / 3f) {
            currentIndices = topIndices;
            currentColor = selected ? topSelectedColors : topColors;
            currentPositions = topPositions;
        } else if (lineHeight <= usableHeight / 2 / 3f * 2) {
            currentIndices = midIndices;
            currentColor = selected ? midSelectedColors : midColors;
            currentPositions = midPositions;
        } else {
            currentIndices = bottomIndices;
            currentColor = selected ? bottomSelectedColors : bottomColors;
            currentPositions = bottomPositions;
        }

        // Example with a 432×600 view, horizontalPadding 16 and verticalOffset 0 (usableHeight
        // 600, usableWidth 400) at x = 216: curve 1 lies at 549.6 and curve 4 at 362.4. So y = 400
        // fails index 0, stops at index 1 and gives position 10 in the top band.
        int index = 0;
        for (; index < currentIndices.length; index++) {
            float curveY = getCurveY(currentIndices[index], x);
            if (y >= curveY) {
                break;
            }
        }

        // A y above every curve leaves the loop without a match and falls back to the last slot.
        if (index == currentIndices.length) {
            index = currentIndices.length - 1;
        }

        Logger.d("=====", "calculateDimmerInfoInner Position：" + currentPositions[index]);
        result[0] = currentColor[index];
        result[1] = currentPositions[index];

        return result;
    }

    // Keeps y between the upper and lower edge lines of the palette area at the given x
    public final float clampToCurve(float x, float y) {
        // The edges form a diamond with corners at leftPoint, currentPoint (top), rightPoint and
        // bottomPoint. Comparing y with the horizontal line through the side corners picks the
        // upper or lower half, and only that half's edge is enforced, so points inside pass
        // unchanged. Example (432×600, padding 16): x = 116, y = 100 is upper-left, the edge there
        // is 450 - 0.75 × 100 = 375, so y becomes 375.
        float newY = y;
        float topCurveY = getHeight() / 2f + usableHeight / 4;
        float bottomCurveY = getHeight() / 2f + usableHeight / 2;

        if (x <= getWidth() / 2f && y <= topCurveY) {
            topCurveY = (getHeight() / 2f + usableHeight / 4) - usableHeight / 2 / usableWidth * (x - horizontalPadding);
            if (y <= topCurveY) {
                newY = topCurveY;
            }
        } else if (x > getWidth() / 2f && y <= topCurveY) {
            bottomCurveY = getHeight() / 2f + usableHeight / 2 / usableWidth * (x - getWidth() / 2f);
            if (y <= bottomCurveY) {
                newY = bottomCurveY;
            }
        } else if (x <= getWidth() / 2f && y > topCurveY) {
            bottomCurveY = (getHeight() / 2f + usableHeight / 4) + usableHeight / 2 / usableWidth * (x - horizontalPadding);
            if (y >= bottomCurveY) {
                newY = bottomCurveY;
            }
        } else {
            bottomCurveY = bottomCurveY - usableHeight / 2 / usableWidth * (x - getWidth() / 2f);
            if (y >= bottomCurveY) {
                newY = bottomCurveY;
            }
        }

        return newY;
    }

    /**
     * Ignores both arguments and returns the vertical centre, which is the diamond's top corner.
     */
    public final float getCenterY(int position, float x) {
        return getHeight() / 2f;
    }

    /**
     * Curve p has slope usableHeight / (2 × usableWidth). Raising p subtracts usableHeight/20 and
     * shifts the line right by width/10, so at every x a larger p gives a smaller, higher y;
     * calculateDimmerInfo's ascending indices therefore scan from the lowest curve up.
     */
    public final float getCurveY(int position, float x) {
        //计算曲线上数值范围内Y坐标
        return getHeight() / 2f + usableHeight / 4 - position * usableHeight / 4 / 5 + usableHeight / 2 / usableWidth * (x - getWidth() * position / 2f / 5);
    }

    public int getWallHeight() {
        return getMeasuredHeight() / 2 - verticalOffset;
    }

    /**
     * Equals the top-band limit, so passing it to calculateDimmerInfo selects the top band.
     */
    public int getTVLightLineHeight() {
        return (int) (usableHeight / 2 / 3f);
    }

    public DimmerPointInfo getTVLightPosition() {
        DimmerPointInfo info = new DimmerPointInfo();
        // x is a quarter of the width shifted right by the selected_point_height dimension, and y
        // is the vertical centre. The result carries one fixed color and position 1.
        float x = getWidth() / 4f + getResources().getDimensionPixelOffset(R.dimen.selected_point_height);
        float y = getCenterY(0, x);
        info.setX(x);
        info.setY(y);
        info.getColors().add(0xFF4388EE);
        info.getPositions().add(1);
        return info;
    }

    public void setPaletteImage(int resId) {
        setImageResource(resId);

        // The resource must decode to a BitmapDrawable; otherwise the cast throws
        // ClassCastException.
        backgroundBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // These are the diamond's corners, used by clampToCurve. The top corner is at the centre,
        // the left and right corners sit at the padded edges a quarter of usableHeight below
        // centre, and the bottom corner is at h - verticalOffset.
        currentPoint.x = w / 2f;
        currentPoint.y = h / 2f;

        leftPoint.x = horizontalPadding;
        leftPoint.y = h / 2f + (h - 2 * verticalOffset) / 4f;

        rightPoint.x = w - horizontalPadding;
        rightPoint.y = h / 2f + (h - 2 * verticalOffset) / 4f;

        bottomPoint.x = w / 2f;
        bottomPoint.y = h - verticalOffset;

        // Every geometry method reads these values, and they stay 0 until the first size change.
        // They are set before the listener runs so it sees the new geometry.
        usableHeight = getHeight() - 2 * verticalOffset;
        usableWidth = getWidth() - 2 * horizontalPadding;

        if (sizeChangedListener != null) {
            sizeChangedListener.onPaletteSizeChanged(w, h);
        }
    }

    public OnPaletteSizeChangedListener sizeChangedListener;

    public void setPaletteSizeChanged(OnPaletteSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public interface OnPaletteSizeChangedListener {
        void onPaletteSizeChanged(int w, int h);
    }
}
