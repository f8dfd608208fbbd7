/*
 * Edits colors within a group. The "position" extra, defaulting to 0, preselects a group in the
 * horizontal group list and is passed to ColorViewModel. A group adapter and a color grid adapter
 * are both handed to the view model before loadGroups is called. An observer on itemsLiveData
 * rebuilds the grid layout whenever the items change. Any state change reported to onStateChanged
 * closes the screen.
 */
package com.renvitec.sync.ui.sync;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitec.baselib.base.BaseBVMActivity;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.sync.viewmodel.ColorViewModel;

import unnamed.ActColorEditBinding;
import unnamed.ColorItemAdapter;
import unnamed.ColorGridDecoration;
import unnamed.DensityUtil;
import unnamed.GroupAdapter;
import unnamed.SpacingItemDecoration;
import unnamed.StatusBarUtils;

public class EditColorActivity extends BaseBVMActivity<ActColorEditBinding, ColorViewModel> {
    public ColorItemAdapter gridAdapter;
    public GroupAdapter colorAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_color_edit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getBinding().getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0); // 状态栏高度内边距
        getBinding().setViewModel(getViewModel());

        // Defaults to the first group when no position is passed.
        int position = getIntent().getIntExtra("position", 0);

        // Links the scroll view to the color wheel inside it.
        getBinding().scrollView.setDimmerColorWheelView(getBinding().colorWheel);
        // 列表数据 和 适配器
        colorAdapter = new GroupAdapter();
        getBinding().groupList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Spacing left over after 32dp of padding and four 72dp items: on a 1080px screen at 3x
        // density, 1080 − 96 − 864 = 120px, which the decoration spreads across a row of four.
        int itemSpacing = DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 32) - DensityUtil.dp2px(this, 72) * 4;
        getBinding().groupList.addItemDecoration(new SpacingItemDecoration(itemSpacing, 4));
        getBinding().groupList.setAdapter(colorAdapter);
        // Set before loadGroups so the chosen group is already marked when data arrives.
        colorAdapter.selectedPosition = position;
        // 格子数据 和 适配器
        gridAdapter = new ColorItemAdapter();
        gridAdapter.cornerRadius = getResources().getDimensionPixelOffset(R.dimen.angle_rounded);
        // The grid starts with five columns. The observer below later replaces it with one column
        // per item (one while there are none) each time the items change.
        getBinding().colorGrid.setLayoutManager(new GridLayoutManager(this, 5));
        getBinding().colorGrid.addItemDecoration(new ColorGridDecoration());
        getBinding().colorGrid.setAdapter(gridAdapter);

        // Uses the same position as the adapter's selection, so both agree on the starting group.
        getViewModel().setPosition(position);

        getViewModel().setGroupAdapter(colorAdapter);
        getViewModel().setColorItemAdapter(gridAdapter);

        // Called only after both adapters are set on the view model.
        getViewModel().loadGroups();

        // 监听 ColorViewModel 中的数据变化
        getViewModel().itemsLiveData.observe(this, items -> {
            // 在这里将数据应用到控件上
            // 例如，更新 RecyclerView 布局管理器
            getBinding().colorGrid.setLayoutManager(new GridLayoutManager(EditColorActivity.this, Math.max(1, items.size())));
        });


    }

    @Override
    public ColorViewModel createViewModel() {
        return new ColorViewModel();
    }

    @Override
    public void onStateChanged(Object state) {
        // Any state value, whatever it holds, ends this screen.
        finish();
    }

    @Override
    public void onDataChanged(Object data) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void onBusyChanged(boolean busy) {

    }

    @Override
    public void navigate(Object target) {

    }
}
