/*
 * Screen with a horizontal color list, an image that spins while the selected device is connected
 * and working, and three bottom dialogs for model, rate and signal that open on string actions
 * from the view model. onViewCreated pads for the status bar, builds the animator, wires
 * colorAdapter into the list and view model, then loads devices and registers listeners. onResume
 * reloads colors and restarts reconnect on every return. Each dialog show sends an open_blur
 * broadcast and each dismissal sends close_blur. The rate and signal dialogs are built once and
 * reused, while the model dialog is re-inflated on each show.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvitec.baselib.base.BaseVMFragment;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.sync.EditColorActivity;
import com.renvitec.sync.ui.sync.LightEmptyActivity;
import com.renvitec.sync.ui.sync.PositionActivity;
import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel;

public class SyncFragment extends BaseVMFragment<FragmentSyncBinding, SyncViewModel> {

    /**
     * Created in onViewCreated; setupListeners attaches its click listener, so it must run after.
     */
    public ColorAdapter colorAdapter;
    public StrengthAdapter strengthAdapter;
    /**
     * Built in onViewCreated; started, paused and resumed by the selectedModel observer, and
     * cancelled in onDestroyView.
     */
    public ObjectAnimator rotateAnimator;

    /**
     * Each dialog field stays null until its show method runs; the close actions in onAction
     * dismiss them, so a close must follow its show.
     */
    public Dialog modelDialog;
    public Dialog rateDialog;
    public Dialog signalDialog;

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, unlike onViewCreated, so colors
        // reload and reconnect restarts on every return.
        super.onResume();

        // 进入 页面事件
        getViewModel().loadColors();
        getViewModel().startReconnect();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sync;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // 状态栏占位，左右边距 24dp
        int sideMargin = DensityUtil.dp2px(requireContext(), 24);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext());

        // Top padding equals the status bar height so content starts below it; each side gets 24
        // dp.
        getBinding().getRoot().setPadding(sideMargin, statusBarHeight, sideMargin, 0);

        // Gives the layout's binding expressions the view model.
        getBinding().setViewModel(getViewModel());

        // 进入页面事件
        getViewModel().onPrepare();

        // 旋转图片
        rotateAnimator = ObjectAnimator.ofFloat(getBinding().rotateImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(3000); // 一圈 3000 毫秒
        rotateAnimator.setInterpolator(new LinearInterpolator()); // 匀速旋转
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 无限旋转
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART); // 重复是重新开始还是反向

        colorAdapter = new ColorAdapter();
        getBinding().colorList.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false));

        // On a 360 dp wide screen at density 1 this is 360 − 48 − 260 = 52 px left for gaps.
        int spacing = DensityUtil.getScreenWidth(requireActivity()) // 总宽度
                - DensityUtil.dp2px(requireActivity(), 48) // （左右外边距）
                - DensityUtil.dp2px(requireActivity(), 65) * 4; // item 总宽度

        // SpacingItemDecoration splits this over the three gaps between four items.
        getBinding().colorList.addItemDecoration(new SpacingItemDecoration(spacing, 4));

        getBinding().colorList.setAdapter(colorAdapter);

        getViewModel().bindAdapter(colorAdapter);

        getViewModel().loadDevices();

        // Must follow the creation of colorAdapter and rotateAnimator, since the listeners use
        // both.
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The rotation repeats forever, so it ends with the view it turns.
        rotateAnimator.cancel();
    }

    @Override
    public void onEvent(Object event) {

    }

    @Override
    public SyncViewModel createViewModel() {
        return new SyncViewModel();
    }

    /**
     * Gap space for the strength grid; on a 360 dp screen at density 1 it is 360 − 244 − 80 = 36
     * px.
     */
    public final int calculateStrengthSpacing() {
        return DensityUtil.getScreenWidth(requireActivity()) // 总宽度
                - DensityUtil.dp2px(requireActivity(), 61) * 4 // item宽度
                - DensityUtil.dp2px(requireActivity(), 40) * 2; // 外边距
    }

    public final void setupListeners() {
        colorAdapter.setListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                // Passes the tapped position as the "position" extra.
                Intent intent = new Intent(requireActivity(), EditColorActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        getViewModel().selectedModel.observe(getViewLifecycleOwner(), new Observer<BleDevice>() {
            @Override
            public void onChanged(BleDevice model) {

                // The image spins only when both connect state and work mode equal 1; any other
                // value pauses it.
                if (model.getConnectState() == 1 && model.getWorkMode() == 1) {
                    // start() covers an animator not yet running; resume() covers one paused by
                    // the else branch below.
                    if (!rotateAnimator.isRunning()) {
                        rotateAnimator.start();
                    }

                    if (rotateAnimator.isPaused()) {
                        rotateAnimator.resume();
                    }
                } else {
                    if (rotateAnimator.isRunning()) {
                        // pause() keeps the current angle, so a later resume continues from there.
                        rotateAnimator.pause();
                    }
                }
            }
        });

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onAction(Object action) {
        // Unknown action strings match no case and do nothing.
        switch (action.toString()) {
            case "goPosition":
                Intent intent = new Intent();
                if (getViewModel().stateLiveData.getValue() == getViewModel().stateFound) {
                    intent.setClass(requireActivity(), PositionActivity.class);
                } else {
                    intent.setClass(requireActivity(), LightEmptyActivity.class);
                }
                startActivity(intent);
                break;

            case "showModel":
                showModelDialog();
                break;

            case "closeModel":
                // dismiss() also fires the dismiss listener, so here and in the other close cases
                // close_blur is sent twice.
                modelDialog.dismiss();
                sendBlurBroadcast(false);
                break;

            case "showRate":
                showRateDialog();
                break;

            case "closeRate":
                rateDialog.dismiss();
                sendBlurBroadcast(false);
                break;

            case "showSignal":
                showSignalDialog();
                break;

            case "closeSignal":
                signalDialog.dismiss();
                sendBlurBroadcast(false);
                break;
        }
    }

    /**
     * Sends an implicit broadcast whose action is open_blur or close_blur.
     */
    public final void sendBlurBroadcast(boolean isOpen) {
        if (isOpen) {
            requireContext().sendBroadcast(new Intent("open_blur"));
        } else {
            requireContext().sendBroadcast(new Intent("close_blur"));
        }
    }

    public final void showModelDialog() {
        if (modelDialog == null) {
            // The Dialog object is reused, but its content is inflated again on each show and
            // replaces the earlier view.
            modelDialog = new Dialog(requireContext(), R.style.TransparentDialog);
        }

        DialogModelBinding modelBinding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.dialog_select_model,
                null,
                false);

        modelBinding.setViewModel(getViewModel());

        modelDialog.setContentView(modelBinding.getRoot());
        modelDialog.setCanceledOnTouchOutside(true);
        modelDialog.setOnDismissListener(dialog -> {
                    onModelDismiss(dialog);
                }
        );

        // Read after setContentView: a root inflated with a null parent has no layout params until
        // the dialog attaches it.
        ViewGroup.LayoutParams params = modelBinding.getRoot().getLayoutParams();
        // Set before show() so the first layout spans the screen width.
        params.width = DensityUtil.getScreenWidth(requireActivity());

        modelDialog.show();
        sendBlurBroadcast(true);

    }

    public final void showRateDialog() {
        // Built once; later calls only refresh the selection and show the same dialog.
        if (rateDialog == null) {
            rateDialog = new Dialog(requireContext(), R.style.TransparentDialog);

            DialogStrengthBinding strengthBinding = DataBindingUtil.inflate(
                    getLayoutInflater(),
                    R.layout.dialog_select_strength,
                    null,
                    false);

            strengthBinding.setViewModel(getViewModel());

            rateDialog.setContentView(strengthBinding.getRoot());
            rateDialog.setCanceledOnTouchOutside(true);
            rateDialog.setOnDismissListener(dialog -> {
                        onRateDismiss(dialog);
                    }
            );

            ViewGroup.LayoutParams params = strengthBinding.getRoot().getLayoutParams();
            params.width = DensityUtil.getScreenWidth(requireActivity());

            strengthAdapter = new StrengthAdapter();
            // Items are the rate values 0 to 3, so each item's value equals its position.
            strengthAdapter.addItem(0);
            strengthAdapter.addItem(1);
            strengthAdapter.addItem(2);
            strengthAdapter.addItem(3);

            strengthBinding.strengthList.setLayoutManager(new GridLayoutManager(requireActivity(), 4));

            int spacing = calculateStrengthSpacing();
            strengthBinding.strengthList.addItemDecoration(new GridSpacingItemDecoration(spacing, 4));

            strengthBinding.strengthList.setAdapter(strengthAdapter);

            strengthAdapter.setOnItemClickListener(
                    new BaseAdapter.OnItemClickListener<Integer>() {
                        @Override
                        public void onItemClick(RecyclerHolder holder, Integer rate, int position) {

                            // Passes the item value, not the position; they coincide for these
                            // four items.
                            getViewModel().setRate(rate);

                        }
                    }
            );
        }

        // Runs on every show so the highlighted rate follows the selected device; selectedModel
        // must hold a value here.
        int rate = getViewModel().selectedModel.getValue().getRate();

        strengthAdapter.setSelected(rate);

        rateDialog.show();
        sendBlurBroadcast(true);

    }

    @Override public void onMessage(Object msg) { }

    public final void showSignalDialog() {
        // Built once like the rate dialog, but with no refresh on later shows.
        if (signalDialog == null) {
            signalDialog = new Dialog(requireContext(), R.style.TransparentDialog);

            DialogSignalBinding signalBinding = DataBindingUtil.inflate(
                    getLayoutInflater(),
                    R.layout.dialog_select_signal_resource,
                    null,
                    false);

            signalBinding.setViewModel(getViewModel());

            signalDialog.setContentView(signalBinding.getRoot());
            signalDialog.setCanceledOnTouchOutside(true);
            signalDialog.setOnDismissListener(dialog -> {
                        onSignalDismiss(dialog);
                    }
            );

            ViewGroup.LayoutParams params = signalBinding.getRoot().getLayoutParams();

            params.width = DensityUtil.getScreenWidth(requireActivity());

        }
        signalDialog.show();
        sendBlurBroadcast(true);

    }

    /**
     * The dismiss listeners also catch dismissal by touching outside, which bypasses the close
     * actions, so the blur is cleared either way.
     */
    private void onModelDismiss(DialogInterface dialog) {
        sendBlurBroadcast(false);
    }

    private void onRateDismiss(DialogInterface dialog) {
        sendBlurBroadcast(false);
    }


    private void onSignalDismiss(DialogInterface dialog) {
        sendBlurBroadcast(false);
    }



}
