package com.renvitec.sync.ui.sync.viewmodel;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.baselib.repository.ColorPointRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseAdapter;
import unnamed.BleDevice;
import unnamed.BleManager;
import unnamed.ColorItemAdapter;
import unnamed.ColorMusic;
import unnamed.ColorPoint;
import unnamed.DeviceIcons;
import unnamed.GroupAdapter;
import unnamed.Logger;
import unnamed.RecyclerHolder;
import unnamed.a4;
import unnamed.gm;
import unnamed.k70;
import unnamed.m70;

public class ColorViewModel extends BaseViewModel {
    public String tag = "ColorViewModel";
    public List<ColorPoint> items = new ArrayList<>();
    public GroupAdapter groupAdapter;
    public ColorItemAdapter colorItemAdapter;
    public MutableLiveData<List<ColorPoint>> itemsLiveData = new MutableLiveData<>();
    public MutableLiveData<ColorPoint> selectedItemLiveData = new MutableLiveData<>();
    public BleDevice device;
    public int position;

    private void refreshColorAdapter(Boolean data) throws Exception {
        colorItemAdapter.setItems(items);
        colorItemAdapter.notifyItemsChanged();

    }

    /**
     * Seeds a group that has no stored points: one ColorPoint per entry of the group's
     * colorValues, each with groupId = position, and inserts them. Example: three colorValues at
     * position 1 give three points with groupId 1.
     */
    private Boolean loadOrSaveItems(List<ColorPoint> colorPoints) throws Exception {

        if (colorPoints.isEmpty()) {
            ColorMusic music = groupAdapter.getItems().get(position);
            int[] colorValues = music.getColorValues();
            for (int i = 0; i < colorValues.length; i++) {
                ColorPoint colorPoint = new ColorPoint();
                colorPoint.setColorValue(colorValues[i]);
                colorPoint.setGroupId(position);
                items.add(colorPoint);
            }
            ColorPointRepository.Companion.getInstance().insertColorPoints(items.toArray(new ColorPoint[0])).t();
        } else {
            items.addAll(colorPoints);
        }
        // Needs at least one point: with no stored points and empty colorValues, get(0) throws.
        selectedItemLiveData.postValue(items.get(0));
        itemsLiveData.postValue(items);
        return true;
    }

    private k70 loadItemsAt(Boolean data) throws Exception {
        return ColorPointRepository.Companion.getInstance().queryColorPoints(position);
    }

    private Boolean applyDevice(List<BleDevice> devices) throws Exception {
        // Takes the last device. An empty list keeps the previous device.
        if (!devices.isEmpty())
            device = devices.get(devices.size() - 1);
        return true;
    }

    /**
     * Clears items first because loadOrSaveItems appends to it; without this, switching groups
     * would mix the points of several groups. The device is resolved before the group's points are
     * queried.
     */
    public final void loadItems() {
        items.clear();
        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(DeviceIcons.iconMapper.getModelIds())
                .q(this::applyDevice).c(this::loadItemsAt).q(this::loadOrSaveItems)
                .r(a4.a())
                .u(this::refreshColorAdapter);
    }

    public void loadGroups() {

        ColorPointRepository.Companion.getInstance().queryColorMusics().a(new m70<List<ColorMusic>>() {
            @Override
            public void a() {
                loadItems();
            }

            @Override
            public void b(List<ColorMusic> colorMusics) {
                if (!colorMusics.isEmpty()) {
                    groupAdapter.setItems(colorMusics);
                    groupAdapter.notifyItemsChanged();
                }
            }

            @Override
            public void d(gm disposable) {}

            @Override
            public void onError(Throwable e) {}
        });
    }

    /**
     * Rebuilds the group's colorValues from the adapter's points in display order, stores the
     * ColorMusic, then sends them for group position + 1, so position 0 is sent as 1. Needs device
     * to be set.
     */
    private Boolean syncColorMusic(Boolean data) throws Exception {
        List<Integer> array = new ArrayList<>();
        for (ColorPoint item : colorItemAdapter.getItems()) {
            array.add(item.getColorValue());
        }
        Integer[] colors = array.toArray(new Integer[array.size()]);
        ColorMusic colorMusic = groupAdapter.getItems().get(position);
        colorMusic.setColorValues(Arrays.stream(colors).mapToInt(Integer::valueOf).toArray());
        //更新ColorMusic
        ColorPointRepository.Companion.getInstance().updateColorMusics(colorMusic).t();
        BleManager.Companion.getInstance().sendCmdWithArray(device.getId(), 0, position + 1, colorMusic.getColorValues());
        return data;
    }

    private k70 saveItems(Boolean aBoolean) throws Exception {
        List<ColorPoint> items = itemsLiveData.getValue();
        return ColorPointRepository.Companion.getInstance().insertColorPoints(items.toArray(new ColorPoint[0]));
    }

    private void navigateBack(Boolean aBoolean) throws Exception {
        postAction("back");
    }

    public void addColorItem(View view) {
        // Copies the last point's color and coordinates, so the adapter must hold at least one
        // point.
        ColorPoint item = colorItemAdapter.getItems().get(colorItemAdapter.getItems().size() - 1);
        ColorPoint colorPoint = new ColorPoint();
        colorPoint.setColorValue(item.getColorValue());
        colorPoint.setX(item.getX());
        colorPoint.setY(item.getY());
        colorPoint.setGroupId(position);
        colorItemAdapter.addItem(colorPoint);
        itemsLiveData.postValue(colorItemAdapter.getItems());
    }

    public void onBackClick(View view) {
        postAction("back");
    }

    /**
     * Ignores events with start false. It changes the adapter's selected point, not colorPoint.
     * The position argument shadows the field and is only logged.
     */
    public void onItemMoved(ColorPoint colorPoint, float x, float y, int color, boolean start, int position) {
        if (!start)
            return;

        Logger.debug(tag, "CIndex:" + colorPoint.getCIndex() + ",id:" + colorPoint.getPointId() + ",position:" + position);

        ColorPoint item = colorItemAdapter.getItems().get(colorItemAdapter.selectedPosition);
        item.setColorValue(color);
        item.setY(y);
        item.setX(x);
        colorItemAdapter.refreshItem(colorItemAdapter.selectedPosition);
    }

    public void onDeleteClick(View view) {
        colorItemAdapter.removeItem(colorItemAdapter.selectedPosition);
        itemsLiveData.postValue(colorItemAdapter.getItems());
        // Selection falls back to the first point after a removal.
        colorItemAdapter.selectedPosition = 0;
        colorItemAdapter.notifyItemsChanged();
    }

    /**
     * The group's stored points are deleted before the current list is inserted, so saving twice
     * does not duplicate them. Navigating back runs last.
     */
    public void onSaveClick(View view) {
        ColorPointRepository.Companion.getInstance().deleteColorPoint(position)
                .q(this::syncColorMusic)
                .c(this::saveItems).j(this::navigateBack).t();
    }

    public void setGroupAdapter(GroupAdapter groupAdapter) {
        this.groupAdapter = groupAdapter;
        groupAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ColorMusic>() {
            @Override
            public void onItemClick(RecyclerHolder holder, ColorMusic colorMusic, int position) {
                groupAdapter.selectedPosition = position;
                // Redraws the previously selected row before position changes, then redraws the
                // newly selected one.
                groupAdapter.refreshItem(ColorViewModel.this.position);
                setPosition(position);
                groupAdapter.refreshItem(ColorViewModel.this.position);
                //item点击
                colorItemAdapter.selectedPosition = 0;
                loadItems();
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setColorItemAdapter(ColorItemAdapter colorItemAdapter) {
        this.colorItemAdapter = colorItemAdapter;
        colorItemAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ColorPoint>() {
            @Override
            public void onItemClick(RecyclerHolder holder, ColorPoint colorPoint, int position) {
                colorItemAdapter.selectedPosition = position;
                colorItemAdapter.notifyItemsChanged();
                selectedItemLiveData.postValue(colorPoint);
            }
        });
    }
}
