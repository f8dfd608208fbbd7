/*
 * Scans for Bluetooth devices and lets the user sync one by long-pressing its floating bubble and
 * dragging it onto a drop area. Each time the view model's devicesData list grows, the observer
 * binds each new device to the first of the five pooled FlyViews not yet on screen, adds it to
 * flyContainer and bounces it in. onTouchEvent picks the bubble under the finger and starts a 500
 * ms timer. The timer's message to handler turns on drag mode, so the following moves carry the
 * bubble, and releasing it over dropArea syncs that device. String events from the view model
 * drive the delete, edit and deleting dialogs, while a blur overlay in flyContainer is added and
 * removed around them.
 */
package com.renvitec.sync.ui.search;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.search.viewmodel.SearchViewModel;
import com.renvitec.sync.ui.sync.PositionActivity;
import com.renvitec.sync.view.FlyView;
import com.github.mmin18.widget.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppSetup;
import unnamed.ActivitySearchLightBinding;
import androidx.databinding.DataBindingUtil;
import unnamed.BleDevice;
import unnamed.BleManager;
import unnamed.DensityUtil;
import unnamed.DeviceListAdapter;
import unnamed.DialogDeleteLightBinding;
import unnamed.DialogDeletingBinding;
import unnamed.DialogInputBinding;
import unnamed.IntentKeys;
import unnamed.Logger;
import unnamed.SpaceItemDecoration;
import unnamed.StatusBarUtils;
import unnamed.ViewTouchHelper;

public class SearchLightActivity extends BaseBVMActivity<ActivitySearchLightBinding, SearchViewModel> {
    /**
     * Shown as a horizontal card list and also handed to the view model; its device count decides
     * emptyVisible when drag mode ends.
     */
    public DeviceListAdapter deviceAdapter;
    /**
     * Built lazily on the first setBlurVisible call and then reused; it is shown or hidden by
     * adding it to or removing it from flyContainer.
     */
    public RealtimeBlurView blurView;
    /**
     * Each of the three dialogs is created on first use and kept for reuse.
     */
    public Dialog deleteDialog;
    public Dialog editDialog;
    public Dialog deletingDialog;
    public ObjectAnimator rotateAnimator;
    /**
     * Taken from EXTRA_SOURCE; null sets the back button, the next label and where "next" goes.
     */
    public String extraValue;

    /**
     * Filled once by createFlyViews and never shrunk; a pool view is free when activeViews does
     * not hold it.
     */
    public List<FlyView> freeViews = new ArrayList<>();
    /**
     * The observer treats its size as the number of devices already shown, so the next new device
     * is the one at that index.
     */
    public List<FlyView> activeViews = new ArrayList<>();

    /**
     * Bounds of the selected bubble at ACTION_DOWN, used to snap it back when it is released
     * outside the drop area.
     */
    public int originLeft;
    public int originRight;
    public int originTop;
    public int originBottom;
    public FlyView selectedView;
    /**
     * Set only while dragging; at ACTION_UP it decides between syncing and snapping back.
     */
    public boolean overTarget;
    public boolean dragging;

    public Timer pressTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so this
     * runs on the UI thread even though the timer fires elsewhere.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Vibrator mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            mVibrator.vibrate(50);
            dragging = true;
            setMoveMode(true);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.act_search_light;
    }

    @Override
    public SearchViewModel createViewModel() {
        return new SearchViewModel();
    }

    /**
     * Five bubbles hang below flyAnchor: two 54 dp down and 24 dp in from the left and right
     * edges, one centred 16 dp down, and two 164 dp down and 56 dp in. They only enter the pool
     * here; the observer adds them to the screen.
     */
    private void createFlyViews(){
        FlyView view1 = new FlyView(this);
        // ConstraintLayout resolves constraints by view id, so each bubble needs its own id.
        view1.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A constraint target of 0 is the parent layout.
        params1.leftToLeft = 0;
        params1.leftMargin = DensityUtil.dp2px(this, 24);
        params1.topToBottom = getBinding().flyAnchor.getId();
        params1.topMargin = DensityUtil.dp2px(this, 54);
        view1.setLayoutParams(params1);

        FlyView view2 = new FlyView(this);
        view2.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.leftToLeft = 0;
        // Pinning both the left and right edges to the parent centres this bubble horizontally.
        params2.rightToRight = 0;
        params2.topToBottom = getBinding().flyAnchor.getId();
        params2.topMargin = DensityUtil.dp2px(this, 16);
        view2.setLayoutParams(params2);

        FlyView view3 = new FlyView(this);
        view3.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params3 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.rightToRight = 0;
        params3.rightMargin = DensityUtil.dp2px(this, 24);
        params3.topToBottom = getBinding().flyAnchor.getId();
        params3.topMargin = DensityUtil.dp2px(this, 54);
        view3.setLayoutParams(params3);

        FlyView view4 = new FlyView(this);
        view4.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.leftToLeft = 0;
        params4.leftMargin = DensityUtil.dp2px(this, 56);
        params4.topToBottom = getBinding().flyAnchor.getId();
        params4.topMargin = DensityUtil.dp2px(this, 164);
        view4.setLayoutParams(params4);

        FlyView view5 = new FlyView(this);
        view5.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params5 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.rightToRight = 0;
        params5.rightMargin = DensityUtil.dp2px(this, 56);
        params5.topToBottom = getBinding().flyAnchor.getId();
        params5.topMargin = DensityUtil.dp2px(this, 164);
        view5.setLayoutParams(params5);

        freeViews.add(view1);
        freeViews.add(view2);
        freeViews.add(view3);
        freeViews.add(view4);
        freeViews.add(view5);
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        getBinding().getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        getBinding().setViewModel(getViewModel());

        bindExtraState();
        // One linear 0 to 360 degree turn every 1500 ms, restarting forever; it only starts in
        // startRotation.
        rotateAnimator = ObjectAnimator.ofFloat(getBinding().ivScan, "rotation", new float[]{0, 360});
        rotateAnimator.setDuration(1500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        deviceAdapter = new DeviceListAdapter();
        getBinding().rvDevices.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        getBinding().rvDevices.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_device_divide_space6)));
        getBinding().rvDevices.setAdapter(deviceAdapter);
        deviceAdapter.setDevices(new ArrayList<>());
        getViewModel().setCardAdapter(deviceAdapter);
        getViewModel().loadSavedDevices();

        // The pool must exist before the observer runs, because the observer draws views from it.
        createFlyViews();
        getViewModel().devicesData.observe(this, new Observer<List<BleDevice>>() {
            @Override
            public void onChanged(final List<BleDevice> bleDevices) {
                // Only devices past the ones already shown get a view, so an update with the same
                // number of devices or fewer adds nothing. Each takes the first pool view not on
                // screen (a dropped view's slot is reused); the view model lists at most five.
                if (bleDevices.size() <= activeViews.size()) return;
                // addView puts new bubbles on top of the blur, so while a dialog is open the blur
                // is taken out first and added back last to stay the topmost child.
                if (deleteDialog != null && deleteDialog.isShowing() || editDialog != null && editDialog.isShowing()) {
                    setBlurVisible(false);
                }
                for (int i = activeViews.size(); i < bleDevices.size(); i++) {
                    final FlyView view = freeViews.stream().filter(v -> !activeViews.contains(v)).findFirst().get();
                    view.setBleData(bleDevices.get(i));
                    try {
                        // If adding or animating throws, the view leaves activeViews again so its
                        // pool slot stays free.
                        activeViews.add(view);
                        getBinding().flyContainer.addView(view);
                        playBounceAnimation(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                        activeViews.remove(view);
                    }
                }
                if (deleteDialog != null && deleteDialog.isShowing() || editDialog != null && editDialog.isShowing()) {
                    setBlurVisible(true);
                }
            }
        });

        // On first use the mask screen opens with request code 1, and scanning waits for its
        // RESULT_OK in onActivityResult.
        if (!AppSetup.Companion.getInstance().isMaskShown()) {
            startActivityForResult(new Intent(this, MaskActivity.class), 1);
        } else {
            startRotation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the refresh button's click handling on every resume, including the first one right
        // after initViews.
        getBinding().btnRefresh.callOnClick();
    }

    @Override
    public void onDestroy() {
        // Scanning and listeners are stopped before the base class tears down.
        getViewModel().stopScan();
        getViewModel().releaseListeners();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("--------", this.toString() + " onPause");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves the mask unmarked and the scan not started.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppSetup.Companion.getInstance().setMaskShown(true);
            startRotation();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onHideEvent(Object event) {
        if (event.equals("back")) {
            finish();
        }
    }

    @Override
    public void onEvent(Object event) {
        // Clearing activeViews makes the next devicesData update rebuild the bubbles from index 0.
        if (event.equals("refresh")) {
            removeActiveViews();
        } else if (event.equals("showDeleteDialog")) {
            showDeleteDialog();
        } else if (event.equals("delete")) {
            // The blur stays on through the deleting dialog; the toast shown after delSuccess or
            // delFail removes it.
            deleteDialog.dismiss();
            showDeletingDialog();
        } else if (event.equals("cancel")) {
            deleteDialog.dismiss();
            setBlurVisible(false);
        } else if (event.equals("showEditDialog")) {
            showEditDialog();
        } else if (event.equals("save")) {
            // The blur is not removed here; showToast's delayed callback removes it 1800 ms later.
            editDialog.dismiss();
            showToast(R.layout.dialog_success);
        } else if (event.equals("delSuccess")) {
            deletingDialog.dismiss();
            showToast(R.layout.dialog_delete_success);
        } else if (event.equals("delFail")) {
            deletingDialog.dismiss();
            showToast(R.layout.dialog_delete_fail);
        } else if (event.equals("editCancel")) {
            editDialog.dismiss();
            setBlurVisible(false);
        } else if (event.equals("next")) {
            // With no source extra the flow goes on to PositionActivity; otherwise the screen just
            // closes back to its caller.
            if (extraValue == null) {
                startActivity(new Intent(this, PositionActivity.class));
            }
            finish();
        }
    }

    @Override
    public void setAnimating(boolean anim) {

    }

    @Override
    public void onResult(Object data) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first active bubble under the finger becomes the selection, and its address
                // is passed to BleManager as the selected device.
                for (FlyView flyView : activeViews) {
                    if (ViewTouchHelper.INSTANCE.isTouchInView(event, flyView)) {
                        selectedView = flyView;
                        BleManager.Companion.getInstance().setSelectedDevice(selectedView.getBleData().getAddress());
                        selectedView.startFlash();
                        break;
                    }
                }
                // A press that hits no bubble starts no timer and so can never start a drag.
                if (selectedView != null) {
                    originLeft = selectedView.getLeft();
                    originRight = selectedView.getRight();
                    originTop = selectedView.getTop();
                    originBottom = selectedView.getBottom();
                    // A press held for 500 ms switches to drag mode
                    pressTimer = new Timer();
                    pressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The handler sets the flag on the main thread, where the touch
                            // handling reads it.
                            handler.sendEmptyMessage(0);
                        }
                    }, 500);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (selectedView != null) {
                    if (dragging) {
                        // Centres the bubble on the finger; a 100 px wide bubble at x = 300 spans
                        // 250 to 350.
                        selectedView.layout(x - selectedView.getMeasuredWidth() / 2, y - selectedView.getMeasuredHeight() / 2,
                                x + selectedView.getMeasuredWidth() / 2, y + selectedView.getMeasuredHeight() / 2);
                        overTarget = ViewTouchHelper.INSTANCE.isTouchInView(event, getBinding().dropArea);
                    } else if (!ViewTouchHelper.INSTANCE.isTouchInView(event, selectedView) && pressTimer != null) {
                        pressTimer.cancel();
                        pressTimer = null;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!overTarget && selectedView != null) {
                    selectedView.layout(originLeft, originTop, originRight, originBottom);
                }
                if (pressTimer != null) {
                    pressTimer.cancel();
                    pressTimer = null;
                }
                // The timer may already have fired with its message still queued; removing the
                // message stops drag mode from starting after the finger is up.
                handler.removeMessages(0);
                if (overTarget) {
                    // A drop syncs the device, and taking the bubble out of activeViews frees its
                    // pool slot for a later device.
                    getViewModel().syncDevice(selectedView.getBleData());
                    getBinding().flyContainer.removeView(selectedView);
                    activeViews.remove(selectedView);
                }
                if (dragging) {
                    setMoveMode(false);
                }
                // The gesture state is reset so the next ACTION_DOWN starts clean.
                selectedView = null;
                overTarget = false;
                dragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Drag mode hides the card list, header and bottom bar and shows the drop area and hint.
     * Leaving it hides only the drop area and hint, and posts emptyVisible as whether the adapter
     * holds no devices.
     */
    private void setMoveMode(boolean isMoveMode) {
        if (isMoveMode) {
            getBinding().rvDevices.setVisibility(View.INVISIBLE);
            getBinding().searchHeader.setVisibility(View.GONE);
            getBinding().bottomBar.setVisibility(View.GONE);
            getBinding().dropArea.setVisibility(View.VISIBLE);
            getBinding().tvDropHint.setVisibility(View.VISIBLE);
            getBinding().tvTitle.setText(R.string.title_search_light_move);
        } else {
            getBinding().dropArea.setVisibility(View.GONE);
            getBinding().tvDropHint.setVisibility(View.GONE);

            getViewModel().emptyVisible.postValue(deviceAdapter.getDevices().size() == 0);
            getBinding().tvTitle.setText(R.string.title_search_light);
        }
    }

    /**
     * The bubbles stay in freeViews, so they can be bound to devices again.
     */
    private void removeActiveViews() {
        for (FlyView flyView : activeViews) {
            getBinding().flyContainer.removeView(flyView);
        }
        activeViews.clear();
    }

    private void bindExtraState() {
        extraValue = getIntent().getStringExtra(IntentKeys.EXTRA_SOURCE);
        if (extraValue == null) {
            getBinding().btnBack.setVisibility(View.GONE);
            getBinding().tvNext.setText(R.string.next);
        } else {
            getBinding().btnBack.setVisibility(View.VISIBLE);
            getBinding().tvNext.setText(R.string.complete);
        }
    }

    /**
     * Adding the blur while it is already attached throws, and that exception is caught, so
     * repeated calls with true do nothing more.
     */
    private void setBlurVisible(boolean isVisible) {
        if (blurView == null) {
            blurView = new RealtimeBlurView(this, null);
            blurView.setBlurRadius(DensityUtil.dp2px(this, 6));
            // A fully transparent overlay, so only the blur shows.
            blurView.setOverlayColor(Color.parseColor("#00000000"));
        }
        try {
            if (isVisible) {
                getBinding().flyContainer.addView(blurView);
            } else {
                getBinding().flyContainer.removeView(blurView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a centred short toast with a custom layout, then removes the blur 1800 ms later
     * whether or not a dialog is still open.
     */
    private void showToast(int layoutId) {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(getLayoutInflater().inflate(layoutId, null, false));
        toast.show();
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                setBlurVisible(false);
            }
        }, 1800);
    }

    /**
     * The dialog and its binding are built once; later calls only show it again.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this, R.style.TransparentDialog);
            DialogDeleteLightBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_delete_light, null, false);
            binding.setViewModel(getViewModel());
            deleteDialog.setContentView(binding.getRoot());
            deleteDialog.setCancelable(false);
            // The width can only be set after setContentView, because the view is inflated with no
            // parent and has no layout params until the dialog's window adds it.
            binding.getRoot().getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
        deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        deleteDialog.show();
        setBlurVisible(true);
    }

    private void showEditDialog() {
        if (editDialog == null) {
            editDialog = new Dialog(this, R.style.TransparentDialog);
        }

        // The content is inflated again on every call, so the input starts empty with a new
        // binding each time.
        DialogInputBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_input, null, false);
        binding.etInput.requestFocus();
        binding.setViewModel(getViewModel());
        editDialog.setContentView(binding.getRoot());
        editDialog.setCancelable(false);
        binding.getRoot().getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        editDialog.show();
        setBlurVisible(true);
    }

    private void showDeletingDialog() {
        if (deletingDialog == null) {
            deletingDialog = new Dialog(this, R.style.TransparentDialog);
            DialogDeletingBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_deleteing, null, false);
            deletingDialog.setContentView(binding.getRoot());
            deletingDialog.setCancelable(false);
            // The loading animator is started only when the dialog is first built and keeps
            // running for every later showing.
            Animator loading = AnimatorInflater.loadAnimator(this, R.animator.animation_loading);
            loading.setTarget(binding.ivLoading);
            loading.start();
            binding.getRoot().getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dialog_width_208);
            binding.getRoot().getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dialog_height_160);
        }

        deletingDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        deletingDialog.getWindow().setGravity(Gravity.CENTER);
        deletingDialog.show();
    }

    private void playBounceAnimation(@NonNull View entityView) {
        // The bubble drops 50 px and comes back while fading from half to full opacity over 200
        // ms, with a bounce interpolator.
        PropertyValuesHolder bounce = PropertyValuesHolder.ofFloat("translationY", 0, 50, 0);
        PropertyValuesHolder fade = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
        ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(entityView, fade, bounce);
        anim.setInterpolator(new BounceInterpolator());
        anim.setDuration(200);
        anim.start();
    }

    private void startRotation() {
        // The scan and the spinner start together, either right away or after the mask screen
        // returns RESULT_OK.
        getViewModel().startScan();
        rotateAnimator.start();
    }
}
