/*
 * Shows one device as a vertical marker built from a logo, a line, an end point, a tip and a
 * shaped icon, and animates it between selected and unselected states. setData applies the
 * BleDevice's visibility and checked flags and ends in setSelected, which starts a 200 ms logo
 * scale animation. This class is that animation's listener: its start and end callbacks hide or
 * show the line, point and icon and lay them out again. updateViewHeight sizes the line and places
 * the point from a target height and the logo's scaled size. It runs on size changes, at animation
 * end and in setHeightModel. setWallHeight must come before setHeightModel or getDeviceHeight,
 * which read wallHeight.
 */
package com.renvitec.baselib.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import java.util.List;

import com.renvitec.baselib.R;

import unnamed.BleDevice;
import unnamed.DensityUtil;
import unnamed.DeviceIcons;
import unnamed.Logger;

public class DimmerPositionSelector extends FrameLayout implements Animator.AnimatorListener {
    public View pointView;
    public View lineView;
    public View logoView;
    public View tipView;
    public CustomShapeImageView shapeImageView;
    /**
     * Set by setData. getDeviceHeight, updateViewHeight and onAnimationEnd read its model id, so
     * it must be set before they run.
     */
    public BleDevice data;
    public boolean heightModel;
    public int wallHeight;
    /**
     * True between onAnimationStart and onAnimationEnd; animateLogoScale drops requests while it
     * is set.
     */
    public boolean animating;
    public String logTag = "DimmerPositionSelector";
    /**
     * updateViewHeight uses these sizes before the children have a laid-out height.
     */
    public int selectedLogoHeight;
    public int unselectedLogoHeight;
    public int selectedPointHeight;
    public int unselectedPointHeight;

    public DimmerPositionSelector(Context context) {
        this(context, null);
    }

    public DimmerPositionSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DimmerPositionSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        selectedLogoHeight = context.getResources().getDimensionPixelSize(R.dimen.selected_logo_height);
        unselectedLogoHeight = context.getResources().getDimensionPixelSize(R.dimen.unselected_logo_height);
        selectedPointHeight = context.getResources().getDimensionPixelSize(R.dimen.selected_point_height);
        unselectedPointHeight = context.getResources().getDimensionPixelSize(R.dimen.unselected_point_height);
    }

    public final AnimatorSet createScaleAnimator(View v, float scaleFrom, float scaleTo, int pivotX, int pivotY, boolean scaleX, boolean scaleY) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXAnim = null, scaleYAnim = null;

        // Pivots are applied to the view when the set is built, not when it starts.
        v.setPivotX(pivotX);
        v.setPivotY(pivotY);

        if (scaleX) {
            scaleXAnim = ObjectAnimator.ofFloat(v, "scaleX", scaleFrom, scaleTo);
        }
        if (scaleY) {
            // scaleFrom and scaleTo are the start and end scale for both axes. If neither flag
            // is set, the set stays empty.
            scaleYAnim = ObjectAnimator.ofFloat(v, "scaleY", scaleFrom, scaleTo);
        }
        if (scaleX && scaleY) {
            set.play(scaleXAnim).with(scaleYAnim);
        } else if (scaleX) {
            set.play(scaleXAnim);
        } else if (scaleY) {
            set.play(scaleYAnim);
        }

        return set;
    }

    public void playSelectAnimation(float scaleFrom, float scaleTo, float rotateDegree, long duration) {
        // These are view animations. The scale uses the default top-left pivot, and the rotation
        // swings between -rotateDegree and +rotateDegree about the centre. Each swing lasts
        // duration/10 and runs 11 times (once plus 10 reversed repeats), so 1000 ms gives 100 ms
        // swings ending after 1100 ms.
        Animation scaleAnim = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo);
        Animation rotateAnimation = new RotateAnimation(-rotateDegree, rotateDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(duration);
        rotateAnimation.setDuration(duration / 10);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(10);
        // false lets each child keep its own interpolator, and no duration is set on the set, so
        // each child keeps its own duration too.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnim);
        set.addAnimation(rotateAnimation);

        logoView.startAnimation(set);

        // Pattern values alternate wait and vibrate times, starting with a wait: wait 50, buzz 50,
        // wait 50, buzz 50, wait 50 ms, which gives two short pulses.
        long[] pattern = {50, 50, 50, 50, 50};
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // -1代表震动一次
        vibrator.vibrate(pattern, -1);
    }

    public void setSolidColor(int color) {
        shapeImageView.setSolidColor(color);
    }

    public void setColorGradient(List<Integer> colors) {
        // Null or empty input leaves the current fill, and a single color becomes a solid fill.
        if (colors == null || colors.isEmpty()) {
            return;
        }

        if (colors.size() == 1) {
            shapeImageView.setSolidColor(colors.get(0));
        } else {
            // Colors are stored in reverse, so [a, b, c] reaches setGradientColor as [c, b, a].
            int[] array = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                array[colors.size() - 1 - i] = colors.get(i);
            }

            shapeImageView.setGradientColor(array);
        }
    }

    public void moveLogoBy(float dy) {
        float newValue = logoView.getY() + dy;
        if (newValue > getLineHeight() - getLogoImageHeight() - 20) {
            newValue = getLineHeight() - getLogoImageHeight() - 20;
        } else if (newValue < 0) {
            newValue = 0;
        }
        logoView.setY(newValue);
    }

    public BleDevice getData() {
        return data;
    }

    public int getDeviceHeight() {
        int deviceHeight = 0;
        // Half type gives wallHeight - 30. Full type divides by 3 before doubling, so 400 gives
        // 133 × 2 = 266. Any other model gives 0.
        if (DeviceIcons.INSTANCE.isHalfType(data.getModelId())) {
            deviceHeight = wallHeight - 30;
        } else if (DeviceIcons.INSTANCE.isFullType(data.getModelId())) {
            deviceHeight = wallHeight / 3 * 2;
        }

        return deviceHeight;
    }

    public int getLineHeight() {
        return lineView.getHeight();
    }

    public int getLogoImageHeight() {
        // This is the height as drawn, after the logo's current scaleY.
        return (int) (logoView.getHeight() * logoView.getScaleY());
    }

    public float getLogoViewYPosition() {
        return logoView.getY();
    }

    public void updateViewHeight(int targetLogoHeight) {
        Logger.d(logTag, DensityUtil.dp2px(getContext(), 116) +  " updateViewHeight " + targetLogoHeight + ",getHeight " + getHeight());

        boolean selected = isSelected();

        int logoViewHeight;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineView.getLayoutParams();
        // A zero height means the children have not been laid out yet, so the dimension sizes for
        // the current selected state are used. Otherwise the logo's laid-out height times its
        // scale is used.
        if (shapeImageView.getHeight() == 0) {
            logoViewHeight = selected ? selectedLogoHeight : unselectedLogoHeight;
        } else {
            logoViewHeight = (int) (logoView.getHeight() * logoView.getScaleY());
        }

        int pointViewHeight;
        if (pointView.getHeight() == 0) {
            // Only half the point's height is kept, so the line stops half a point height short of
            // the bottom.
            pointViewHeight = (selected ? selectedPointHeight : unselectedPointHeight) / 2;
        } else {
            pointViewHeight = (int) (pointView.getHeight() * pointView.getScaleY()) / 2;
        }

        Logger.d("=====", "pointHeight->" + pointViewHeight);

        // Half type: the line takes a third of the space below the logo, and the point's bottom
        // margin puts its bottom edge half a point height below the line's end. Example: target
        // 600, logo 120, half point 10 give a line of (600 - 120 - 10) / 3 = 156 and a bottom
        // margin of 600 - 156 - 120 - 10 = 314.
        if (DeviceIcons.INSTANCE.isHalfType(getData().getModelId())) {
            layoutParams.height = (targetLogoHeight - logoViewHeight - pointViewHeight) / 3;
            layoutParams.topMargin = logoViewHeight;
            FrameLayout.LayoutParams pointParams = (FrameLayout.LayoutParams) pointView.getLayoutParams();
            pointParams.bottomMargin = targetLogoHeight - layoutParams.height - logoViewHeight - pointViewHeight;
            pointView.setLayoutParams(pointParams);
        } else if (heightModel) {
            layoutParams.height = targetLogoHeight - pointViewHeight;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.height = targetLogoHeight - logoViewHeight - pointViewHeight;
            layoutParams.topMargin = logoViewHeight;
        }

        lineView.setLayoutParams(layoutParams);
    }

    public final void animateLogoScale(boolean selected) {
        // A request made while a scale animation runs is dropped; onAnimationEnd applies the final
        // isSelected state to the line, point and icon, and scales the logo again if it changed.
        if (animating) {
            return;
        }

        AnimatorSet allAnim = new AnimatorSet();
        // Selecting grows the logo from 0.3 to full size and deselecting shrinks it. The pivot is
        // the logo's top centre.
        float fromValue = selected ? 0.3f : 1;
        float endValue = selected ? 1 : 0.3f;

        float currentScaleY = logoView.getScaleY();
        // When the logo is already at the end scale, nothing runs, so no listener callback changes
        // the line, point or icon.
        if (currentScaleY == endValue) {
            return;
        }

        AnimatorSet logoAnim = createScaleAnimator(logoView, fromValue, endValue, logoView.getWidth() / 2, 0, true, true);
        allAnim.play(logoAnim);
        allAnim.setDuration(200);
        allAnim.addListener(this);
        allAnim.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        pointView = findViewById(R.id.pointView);
        lineView = findViewById(R.id.lineView);
        shapeImageView = findViewById(R.id.shapeImageView);
        logoView = findViewById(R.id.logoView);
        tipView = findViewById(R.id.tipView);
        // The line and point stay hidden until an animation ends with the view selected.
        pointView.setVisibility(GONE);
        lineView.setVisibility(GONE);
    }

    /**
     * Allows only one delayed pass per view; the flag is never reset.
     */
    public boolean layoutScheduled = false;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // On the first size change the children may not be laid out yet, so heights come from the
        // dimension sizes. The single delayed pass 50 ms later recomputes with their laid-out
        // heights.
        updateViewHeight(h);
        if (!layoutScheduled) {
            postDelayed(() -> refreshViewHeight(), 50);
            layoutScheduled = true;
        }
    }

    private void refreshViewHeight() {
        updateViewHeight(getHeight());
    }

    public void setData(BleDevice data) {
        this.data = data;
        // visibleMode 0 hides only the logo and keeps the current checked flag. Otherwise, a
        // selectMode other than 1 shows the tip, clears the icon and unchecks the device.
        // selectMode 1 shows the active or inactive icon only when the device is checked.
        if (this.data.getVisibleMode() == 0) {
            logoView.setVisibility(GONE);
        } else {
            logoView.setVisibility(VISIBLE);
            if (this.data.getSelectMode() != 1) {
                tipView.setVisibility(VISIBLE);
                shapeImageView.setImageResource(0);
                this.data.setChecked(false);
            } else {
                data.setChecked(data.isChecked());
                tipView.setVisibility(GONE);
                if (data.isChecked()) {
                    if (data.isColorful()) {
                        shapeImageView.setImageResource(DeviceIcons.INSTANCE.getActiveIconResource(this.data.getModelId()));
                    } else {
                        shapeImageView.setImageResource(DeviceIcons.INSTANCE.getInactiveIconResource(this.data.getModelId()));
                    }
                } else {
                    shapeImageView.setImageResource(0);
                }
            }
        }

        // Starts the select or deselect animation for the resulting checked state.
        setSelected(this.data.isChecked());
    }

    public void setHeightModel(boolean heightModel) {
        this.heightModel = heightModel;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // layoutParams.height is used as a pixel size, so it must be an exact height, not
        // MATCH_PARENT or WRAP_CONTENT.
        float minHeight = layoutParams.height;
        float startY = getY();
        float startLogoY = logoView.getY();
        // Growing to wallHeight moves the view up by the same amount and the logo down inside it,
        // so the bottom edge and the logo stay put on screen; shrinking uses the logo's offset in
        // reverse. Example: height 200 and wallHeight 500 give offset 300, height 500, view y -
        // 300 and logo y + 300. Switching back with logo y 300 restores height 200 and logo y 0.
        float offsetY = heightModel ? wallHeight - minHeight : - startLogoY;

        layoutParams.height = (int) (minHeight + offsetY);
        setLayoutParams(layoutParams);
        updateViewHeight(layoutParams.height);

        float newY = startY - offsetY;
        setY(newY);
        logoView.setY(startLogoY + offsetY);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so isSelected already reports the new state when the animation
        // callbacks read it.
        super.setSelected(selected);
        animateLogoScale(selected);
    }

    public void setWallHeight(int wallHeight) {
        this.wallHeight = wallHeight;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
        // Deselecting hides the line, point and icon as soon as the shrink starts; selecting waits
        // for onAnimationEnd to show them.
        if (!isSelected()) {
            lineView.setVisibility(INVISIBLE);
            pointView.setVisibility(INVISIBLE);
            shapeImageView.setImageResource(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        // Lays out the line and point again for the logo's final scaled height.
        updateViewHeight(getHeight());

        if (isSelected()) {
            lineView.setVisibility(VISIBLE);
            pointView.setVisibility(VISIBLE);
            shapeImageView.setImageResource(DeviceIcons.INSTANCE.getIconResource(data.getModelId()));
        }
        animateLogoScale(isSelected());
    }

    /**
     * Left empty because a cancelled Animator still calls onAnimationEnd, which clears animating.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
