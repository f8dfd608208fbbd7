/*
 * Loads, edits and saves the colour points of one colour group, then sends the group's colours to
 * the last stored device of the prefix model. loadGroups fills groupAdapter with the stored
 * ColorMusic groups, and only on completion calls loadItems, which reads the points stored for the
 * group at position, or builds them from the group's colorValues, and shows them in
 * colorItemAdapter. Add, delete and move handlers edit colorItemAdapter's list. onSaveClick
 * deletes the group's stored points, writes the edited colours back into the ColorMusic, sends
 * them, inserts the points last posted to itemsLiveData and posts "back". Both adapters must be
 * set before any load, and position selects the group in every query.
 */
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
import unnamed.IconMapper;
import unnamed.GroupAdapter;
import unnamed.Logger;
import unnamed.RecyclerHolder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

public class ColorViewModel extends BaseViewModel {
    public String tag = "ColorViewModel";
    /**
     * Shared working list: loadItems clears it, loadOrSaveItems fills it, and that same list
     * object is posted to itemsLiveData and handed to colorItemAdapter.
     */
    public List<ColorPoint> items = new ArrayList<>();
    public GroupAdapter groupAdapter;
    public ColorItemAdapter colorItemAdapter;
    public MutableLiveData<List<ColorPoint>> itemsLiveData = new MutableLiveData<>();
    public MutableLiveData<ColorPoint> selectedItemLiveData = new MutableLiveData<>();
    public BleDevice device;
    /**
     * Index of the selected group in groupAdapter, also written as the groupId of every point
     * created here and used as the key for querying and deleting stored points.
     */
    public int position;

    /**
     * Last step of loadItems, run on the main thread; the Boolean from loadOrSaveItems is ignored.
     */
    private void refreshColorAdapter(Boolean data) throws Exception {
        colorItemAdapter.setItems(items);
        colorItemAdapter.notifyDataSetChanged();

    }

    private Boolean loadOrSaveItems(List<ColorPoint> colorPoints) throws Exception {

        if (colorPoints.isEmpty()) {
            // Only reached when the group has no stored points, so the ColorMusic at position must
            // already be in groupAdapter, which is why loadGroups calls loadItems from onComplete.
            ColorMusic music = groupAdapter.getItems().get(position);
            int[] colorValues = music.getColorValues();
            // One point per stored colour: colorValues of length 3 gives three points with those
            // colours in the same order.
            for (int i = 0; i < colorValues.length; i++) {
                ColorPoint colorPoint = new ColorPoint();
                colorPoint.setColorValue(colorValues[i]);
                colorPoint.setGroupId(position);
                items.add(colorPoint);
            }
            // The seeded points are stored once so the next load finds them; the insert runs on
            // its own and its result is not awaited.
            ColorPointRepository.Companion.getInstance().insertColorPoints(items.toArray(new ColorPoint[0])).subscribe();
        } else {
            // Stored points are taken as they are, in the order the query returns them.
            items.addAll(colorPoints);
        }
        // A group saved with no points and no colorValues has none to select.
        if (!items.isEmpty()) selectedItemLiveData.postValue(items.get(0));
        // Posting the shared list keeps itemsLiveData pointing at the same object the adapter
        // shows.
        itemsLiveData.postValue(items);
        return true;
    }

    private ObservableSource<List<ColorPoint>> loadItemsAt(Boolean data) throws Exception {
        // Reads position when the chain reaches this step, after applyDevice has stored the
        // device.
        return ColorPointRepository.Companion.getInstance().queryColorPoints(position);
    }

    /**
     * Keeps the last device of the list; an empty list leaves any earlier device in place.
     */
    private Boolean applyDevice(List<BleDevice> devices) throws Exception {
        if (!devices.isEmpty())
            device = devices.get(devices.size() - 1);
        return true;
    }

    public final void loadItems() {
        // Cleared first so that switching groups replaces the old group's points instead of
        // appending to them.
        items.clear();
        // Steps in order: look up the device, query the points of group position, seed or copy
        // them into items, then refresh the adapter on the main thread.
        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(IconMapper.INSTANCE.getPrefix())
                .map(this::applyDevice).flatMapObservable(this::loadItemsAt).map(this::loadOrSaveItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshColorAdapter);
    }

    public void loadGroups() {

        ColorPointRepository.Companion.getInstance().queryColorMusics().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ColorMusic>>() {
            @Override
            public void onComplete() {
                // The group list must be complete before points are loaded, because seeding reads
                // groupAdapter's items.
                loadItems();
            }

            @Override
            public void onNext(List<ColorMusic> colorMusics) {
                // An empty query result leaves whatever groups the adapter already holds.
                if (!colorMusics.isEmpty()) {
                    groupAdapter.setItems(colorMusics);
                    groupAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {}

            @Override
            public void onError(Throwable e) {}
        });
    }

    /**
     * Rebuilds the group's colorValues from the adapter's points in display order, stores the
     * ColorMusic, then sends them for group position + 1, so position 0 is sent as 1. With no
     * device stored nothing is sent.
     */
    private Boolean syncColorMusic(Boolean data) throws Exception {
        List<Integer> array = new ArrayList<>();
        for (ColorPoint item : colorItemAdapter.getItems()) {
            array.add(item.getColorValue());
        }
        // The boxed list is turned into an int array so it can be stored as colorValues and sent.
        Integer[] colors = array.toArray(new Integer[array.size()]);
        ColorMusic colorMusic = groupAdapter.getItems().get(position);
        colorMusic.setColorValues(Arrays.stream(colors).mapToInt(Integer::valueOf).toArray());
        //更新ColorMusic
        ColorPointRepository.Companion.getInstance().updateColorMusics(colorMusic).subscribe();
        BleManager.Companion.getInstance().sendCmdWithArray(device == null ? null : device.getDeviceId(), 0, position + 1, colorMusic.getColorValues());
        return data;
    }

    private ObservableSource<Boolean> saveItems(Boolean aBoolean) throws Exception {
        // The points saved are the list last posted by loadOrSaveItems, addColorItem or
        // onDeleteClick.
        List<ColorPoint> items = itemsLiveData.getValue();
        return ColorPointRepository.Companion.getInstance().insertColorPoints(items.toArray(new ColorPoint[0]));
    }

    private void navigateBack(Boolean aBoolean) throws Exception {
        postAction("back");
    }

    public void addColorItem(View view) {
        // Copies the last point's color and coordinates; with every point deleted, a new point
        // (transparent, which the wheel shows at its centre) is added.
        List<ColorPoint> points = colorItemAdapter.getItems();
        ColorPoint item = points.isEmpty() ? new ColorPoint() : points.get(points.size() - 1);
        ColorPoint colorPoint = new ColorPoint();
        colorPoint.setColorValue(item.getColorValue());
        colorPoint.setX(item.getX());
        colorPoint.setY(item.getY());
        colorPoint.setGroupId(position);
        colorItemAdapter.addItem(colorPoint);
        // Posting the adapter's list lets saveItems store the added point.
        itemsLiveData.postValue(colorItemAdapter.getItems());
    }

    public void onBackClick(View view) {
        postAction("back");
    }

    /**
     * Ignores events with start false, and moves while every point is deleted. It changes the
     * adapter's selected point, not colorPoint. The position argument shadows the field and is
     * only logged.
     */
    public void onItemMoved(ColorPoint colorPoint, float x, float y, int color, boolean start, int position) {
        if (!start || colorItemAdapter.getItems().isEmpty())
            return;

        Logger.d(tag, "CIndex:" + colorPoint.getCIndex() + ",id:" + colorPoint.getPointId() + ",position:" + position);

        // selectedPosition indexes the adapter's list; item clicks set it, while delete and a
        // group switch reset it to 0.
        ColorPoint item = colorItemAdapter.getItems().get(colorItemAdapter.selectedPosition);
        item.setColorValue(color);
        item.setY(y);
        item.setX(x);
        colorItemAdapter.notifyItemChanged(colorItemAdapter.selectedPosition);
    }

    public void onDeleteClick(View view) {
        // Deletes the selected point, then moves the selection to the first point and redraws
        // every row.
        colorItemAdapter.removeItem(colorItemAdapter.selectedPosition);
        itemsLiveData.postValue(colorItemAdapter.getItems());
        colorItemAdapter.selectedPosition = 0;
        colorItemAdapter.notifyDataSetChanged();
    }

    public void onSaveClick(View view) {
        // The group's stored points are deleted before the insert, so saving replaces them instead
        // of adding copies; navigation back waits for the insert to emit.
        ColorPointRepository.Companion.getInstance().deleteColorPoint(position)
                .map(this::syncColorMusic)
                .flatMap(this::saveItems).doOnNext(this::navigateBack).subscribe();
    }

    public void setGroupAdapter(GroupAdapter groupAdapter) {
        this.groupAdapter = groupAdapter;
        groupAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ColorMusic>() {
            @Override
            public void onItemClick(RecyclerHolder holder, ColorMusic colorMusic, int position) {
                groupAdapter.selectedPosition = position;
                // The old row is redrawn before position changes and the new row after, so both
                // highlights update.
                groupAdapter.notifyItemChanged(ColorViewModel.this.position);
                setPosition(position);
                groupAdapter.notifyItemChanged(ColorViewModel.this.position);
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
                colorItemAdapter.notifyDataSetChanged();
                // Publishes the clicked point so observers can show its colour.
                selectedItemLiveData.postValue(colorPoint);
            }
        });
    }
}
