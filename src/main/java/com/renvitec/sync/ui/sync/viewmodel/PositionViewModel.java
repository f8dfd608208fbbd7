/*
 * Drives a paged screen of BLE light devices shown three per page: it loads stored devices into
 * the adapter, connects the devices of the visible page and disconnects those of the page left
 * behind. As a BleCallback it turns connection reports into connect states 1 (connected), 2
 * (connecting) and 3 (disconnected), writes them and device ids into the adapter's list, and
 * mirrors changed entries into devicesLive, which holds the visible page. Light toggles,
 * selection, blinks and palette settings go through BleManager, and toggles and palette settings
 * are saved through BleDeviceRepository. setAdapter must run before initData. Page changes arrive
 * through PageSnapHelper.Listener and schedule the new page's connect one second later.
 */
package com.renvitec.sync.ui.sync.viewmodel;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;
import com.renvitec.baselib.repository.BleDeviceRepository;
import com.renvitec.sync.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.rxjava3.core.Observable;
import unnamed.BleCallback;
import unnamed.BleDevice;
import unnamed.BleDevice2;
import unnamed.BleDeviceNew;
import unnamed.BleLightBeltDevice;
import unnamed.BleManager;
import unnamed.BleProtocolParser;
import unnamed.PageSnapHelper;
import unnamed.CmdItem;
import unnamed.ColorUtils;
import unnamed.DeviceAdapter;
import unnamed.DeviceIcons;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.IconMapper;
import unnamed.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A page is the slice from page*3 up to page*3+3 of the adapter's device list, with its end
 * clamped to the list size.
 */
public class PositionViewModel extends BaseViewModel implements PageSnapHelper.Listener, BleCallback {
    /**
     * Set through setAdapter and read without a null check in the page, callback and listener
     * code, so it must be set before initData or any page or BLE event.
     */
    public DeviceAdapter adapter;
    /**
     * Chosen in onDevicesLoaded as the last device of the model query. It is not posted to
     * selectedDeviceLive there.
     */
    public BleDevice selectedDevice;
    public MutableLiveData<BleDevice> selectedDeviceLive = new MutableLiveData<>();
    /**
     * Posted false when the rb_position tab is checked and true for any other tab.
     */
    public MutableLiveData<Boolean> tabCheckedLive = new MutableLiveData<>(false);
    /**
     * Holds the devices of the visible page, posted by connectCurrentPage as a subList view of the
     * adapter's list, so its entries are the same objects the adapter shows.
     */
    public MutableLiveData<List<BleDevice>> devicesLive = new MutableLiveData<>();
    /**
     * Posted with the whole result of queryAllDevices, and only when that result is non-empty.
     */
    public MutableLiveData<List<BleDevice>> connectedDevicesLive = new MutableLiveData<>();

    /**
     * Ceiling of the device count over 3, from calculatePageCount.
     */
    public MutableLiveData<Integer> pageCountLive = new MutableLiveData<>();
    /**
     * Zero-based index of the visible page. It starts at 0, so connectCurrentPage can unbox it
     * before any page event.
     */
    public MutableLiveData<Integer> pageLive = new MutableLiveData<>(0);

    public PageSnapHelper pageSnapHelper = new PageSnapHelper();
    public String tag = getClass().getSimpleName();
    /**
     * Addresses of every device from queryAllDevices, in the same order.
     */
    public List<String> addresses = new ArrayList<>();
    /**
     * Holds at most one pending delayed connect. onPageSelected cancels it before scheduling a new
     * one, and onCleared cancels it.
     */
    public Timer refreshTimer; // 声明一个Timer

    /**
     * Index of the page being left, or -1 before any page change. disconnectPreviousPage does
     * nothing at -1, and connectCurrentPage returns when it equals pageLive.
     */
    public int lastPageIndex = -1;
    /**
     * Reconnect attempts made for the visible page after one of its devices reports state 3. It is
     * capped at 5 and reset to 0 only in onPageSelected.
     */
    public int retryCount = 0;
    @Override
    public void onDeviceScanned(CmdItem item) {

    }
    /**
     * setAdapter must run first, because onSuccess uses adapter without a null check.
     */
    public void initData() {
        // Registering before the queries means connection reports can arrive before the list is
        // loaded, which updateDeviceConnectedStatus guards by returning while getItems() is null.
        BleManager.Companion.getInstance().addCallback(this);
        pageSnapHelper.setListener(this);
        // This query has no observeOn, so onDevicesLoaded runs on whatever thread the repository
        // emits on. It only picks selectedDevice.
        BleDeviceRepository.Companion.getInstance().queryDevicesByModel(IconMapper.INSTANCE.getPrefix()).doOnSuccess(bleDevices -> {
            onDevicesLoaded(bleDevices);
        }).subscribe();
        // Results are delivered on the main thread because onSuccess touches the adapter. Errors
        // are ignored, and an empty Maybe ends in onComplete, which does nothing.
        BleDeviceRepository.Companion.getInstance().queryAllDevices().observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<List<BleDevice>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }
            @Override
            public void onSuccess(@NonNull List<BleDevice> meshDevices) {
                // Cleared first, so loading again (a recreated screen) does not append the addresses
                // twice.
                addresses.clear();
                if (!meshDevices.isEmpty()) {
                    connectedDevicesLive.postValue(meshDevices);
                    for (int i = 0; i < meshDevices.size(); i++) {
                        addresses.add(meshDevices.get(i).getAddress());
                    }
                }
                // This also runs for an empty list; then the page count is 0 and
                // connectCurrentPage returns at its empty check.
                adapter.setDevices(meshDevices);
                adapter.notifyDataSetChanged();
                // 主动触发一次初始页刷新
                calculatePageCount(adapter.getItemCount());

                // 连接当前页的数据
                connectCurrentPage();
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void onBackClick(View v) {
        postEvent("back");
    }

    public void onTabChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_position) {
            tabCheckedLive.postValue(false);
        } else {
            tabCheckedLive.postValue(true);
        }
    }

    /**
     * Disconnects each device of the page at lastPageIndex and marks it state 3. The method is
     * synchronized, and with no subscribeOn the work runs on the calling thread.
     */
    public final synchronized void disconnectPreviousPage() {
        if (lastPageIndex == -1) return;

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                int pageEndIndex;

                // 使用三目运算符计算页尾索引
                pageEndIndex = (lastPageIndex + 1) * 3 > adapter.getDevices().size()
                        ? adapter.getDevices().size()
                        : (lastPageIndex + 1) * 3;

                List<BleDevice> positionList = new ArrayList<>();
                // Example: lastPageIndex 1 with 5 devices gives end min(6,5)=5 and subList(3,5),
                // devices 3 and 4. With 4 devices the start 3 equals end-1, so only device 3 is
                // taken.
                if (lastPageIndex * 3 == pageEndIndex-1) {
                    positionList.add(adapter.getDevices().get(pageEndIndex-1));
                } else {
                    positionList.addAll(
                            adapter.getDevices().subList(
                                    lastPageIndex * 3,
                                    pageEndIndex
                            )
                    );
                }

                for (BleDevice device : positionList) {
                    Logger.d(tag,"断开设备 " +device.getName()+" "+device.getAddress());
                    BleManager.Companion.getInstance().disconnect(device.getAddress());
                    // State 3 is the disconnected value, the same one onUpdateDeviceInfo uses for
                    // states it does not map.
                    device.setConnectState(3);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            refreshAdapter();//刷新列表
        }).subscribe();
    }

    /**
     * Connects the devices on pageLive's page in one batch and posts them as devicesLive. It is
     * called from initData's load, from the Timer thread one second after a page change, and from
     * retries on a computation thread. Any exception, including an out-of-range page, is printed
     * and swallowed.
     */
    public void connectCurrentPage() {
        try {
            //如果设备列表为空，直接返回
            if (adapter.getDevices()==null || adapter.getDevices().isEmpty()){
                return;
            }

            //判断当前页和之前页状态是否相同，相同无需重连
            if(lastPageIndex == pageLive.getValue()){
                // Equal after onResume, which sets lastPageIndex to the visible page. After
                // initData (-1) or a page change the two differ.
                return;
            }

            // Example: page 1 with 5 devices gives end min(6,5)=5 and subList(3,5).
            int currentPage = pageLive.getValue();
            // 计算当前页的索引范围
            int pageEndIndex = (currentPage + 1) * 3;
            // The end is clamped to the adapter list size. A start beyond the end makes subList
            // throw, and the catch below swallows that.
            if (pageEndIndex > adapter.getDevices().size()) {
                pageEndIndex = adapter.getDevices().size();  // 防止越界
            }

            List<String> pageAddresses = new ArrayList<>();
            // Filled in step with pageAddresses, so index i of both lists describes one device.
            // Each entry is the device's getDeviceType().
            List<Integer> nodeIds = new ArrayList<>();
            // 获取当前页的数据
            List<BleDevice> positionList = adapter.getDevices().subList(currentPage * 3, pageEndIndex);
            Logger.d(tag,"positionList :"+positionList.size());
            // 更新显示的设备列表
            for (int i = 0; i < positionList.size(); i++) {
                positionList.get(i).setSelected(false);
                //判断设备是否登录，没有登录就去连接蓝牙
                if (positionList.get(i).getConnectState() != 1){
                    positionList.get(i).setConnectState(2);
                }
                // 提取当前页设备的nodeId
                nodeIds.add(positionList.get(i).getDeviceType());
                // 提取当前页设备的蓝牙地址
                pageAddresses.add(positionList.get(i).getAddress());
                Logger.d(tag,"创建设备连接 " +positionList.get(i).getName()+" "+positionList.get(i).getAddress());
            }



            if (!pageAddresses.isEmpty()){
                // 按照当前页数据发起批量连接
                BleManager.Companion.getInstance().connectDevices(pageAddresses, nodeIds);
            }

            // postValue is used because this can run on the Timer or a computation thread.
            // Observers receive the view of the adapter's list, not a copy.
            devicesLive.postValue(positionList);  // 更新LiveData
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据点击的设备位置给出反馈
     * @param device
     * @param isSelecte
     */
    public void onDeviceTouched(BleDevice device, boolean isSelecte) {
        if (device==null){
            return;
        }
        Logger.d(tag,"onSelectedViewTouched");
        // Sends a blink on an io thread. Then, on the main thread, updateSelection makes this
        // device the only selected one if isSelecte is true.
        Observable.create(new ObservableOnSubscribe<BleDevice>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<BleDevice> e) {
                // 找到对应的设备并发送闪烁命令
                BleManager.Companion.getInstance().sendBlink(device.getDeviceId());
                e.onNext(device);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(() -> {
            updateSelection(isSelecte, device);
        }).subscribe();
    }


    public void onGoMainClick(View v) {
        navigate("goMain");
    }

    /**
     * Records the visible page as lastPageIndex, disconnects that page's devices and stops
     * receiving BLE callbacks. With lastPageIndex now equal to pageLive, a later
     * connectCurrentPage returns early until the page changes.
     */
    public void onResume() {
        lastPageIndex = pageLive.getValue();
        disconnectPreviousPage();
        BleManager.Companion.getInstance().removeCallback(this);
    }

    private void onDevicesLoaded(List<BleDevice> devices) throws Exception {
        if (!devices.isEmpty()) {
            // An empty list leaves selectedDevice unchanged.
            selectedDevice = devices.get(devices.size()-1); // 初始选中最后一个设备
        }
    }

    private void refreshAdapter() throws Exception {
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the adapter and installs its light listener. initData and every other adapter user
     * depend on this having run.
     */
    public void setAdapter(DeviceAdapter adapter) {
        this.adapter = adapter;
        adapter.setmOnLightListener(new DeviceAdapter.OnLightListener() {
            // Sends a dimmer level, saves the device, then copies it into each devicesLive entry
            // with the same address and re-posts that list. Turning on uses 186 for models
            // DeviceIcons marks as full type and 10 otherwise. Turning off sends 0 and clears the
            // selection.
            @Override
            public void onLightToggled(BleDevice device, int position, boolean isOn) {
                if (isOn){
                    if (DeviceIcons.INSTANCE.isFullType(device.getModelId())) {
                        BleManager.Companion.getInstance().sendDimmer(device.getDeviceId(), 186);
                        device.setDimmer(186);
                    } else {
                        // 开灯
                        BleManager.Companion.getInstance().sendDimmer(device.getDeviceId(), 10);
                        device.setDimmer(10);
                    }
                }else {
                    device.setDimmer(0);
                    device.setSelected(false);//取消选中状态
                    BleManager.Companion.getInstance().sendDimmer(device.getDeviceId(), 0);
                    adapter.notifyDataSetChanged();
                }

                // 更新数据库中的设备
                BleDeviceRepository.Companion.getInstance().updateDevices(device).subscribe();
                // The save started above is not waited for; its result is not observed before this
                // copy.
                List<BleDevice> oList = devicesLive.getValue();
                for (int p = 0; p < oList.size(); p++) {
                    Logger.d(tag,"---------"+oList.get(p).getName()+","+oList.get(p).getConnectStatus());
                    if (oList.get(p).getAddress().equals(device.getAddress())) {
                        oList.get(p).updateFrom(device);
                    }
                }
                devicesLive.postValue(oList);
            }

            // Acts only on a device in state 1 with a nonzero dimmer. That device becomes the
            // single selected entry of devicesLive, matched by address, and the same list is
            // re-posted so observers run again.
            @Override
            public void onLightSelected(BleDevice device, int position) {
                // 如果灯光已开启
                if (device.getConnectState() == 1 && device.getDimmer() != 0) {
                    for (BleDevice meshDevice : devicesLive.getValue()) {
                        if (meshDevice.getAddress().equals(device.getAddress())) {
                            meshDevice.setSelected(true);
                        } else {
                            meshDevice.setSelected(false);
                        }
                    }

                    device.setSelected(true);
                    adapter.notifyDataSetChanged();

                    // 更新LiveData (触发LiveData通知)
                    devicesLive.postValue(devicesLive.getValue());
                }
            }
        });
    }

    // 计算页数并更新pageCountLive
    public final void calculatePageCount(int totalDevices) {
        int pageSize = 3;  // 每页显示3个设备
        // Ceiling division by the page size of 3. Example: 7 devices give 7/3=2 with remainder 1,
        // so 3 pages; 6 give 2; 0 gives 0.
        int pageCount = totalDevices / pageSize;
        if (totalDevices % pageSize > 0) {
            pageCount++;  // 如果有余数，增加一页
        }
        pageCountLive.postValue(pageCount);
    }

    /**
     * 更新设备连接状态
     * @param device
     * @param deviceId
     * @param state
     */
    public final void updateDeviceConnectedStatus(BleDevice2 device ,int deviceId, int state) {
        Logger.d(tag,"updateDeviceConnectedStatus->deviceId:"+deviceId+",connectStatus:"+state);
        // Applies a reported state on a computation thread. First only the visible page is kept
        // connected. Then the device id, parsed info and state are written into each adapter entry
        // with the same address, and its index is emitted to onItemChanged on the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                // The visible page range is recomputed on a computation thread. A device off that
                // page that reports state 1 gets disconnected. Before the device list is loaded
                // there is nothing to update.
                if (adapter.getItems() == null) return;
                int currentPage = pageLive.getValue();
                int pageEndIndex = (currentPage + 1) * 3;
                if (pageEndIndex > adapter.getDevices().size()) {
                    pageEndIndex = adapter.getDevices().size();  // 防止越界
                }
                // 获取当前页的数据
                List<BleDevice> pageDevices = adapter.getDevices().subList(currentPage * 3, pageEndIndex);
                boolean isDeviceInCurrentPage = false;
                for (BleDevice pageDevice : pageDevices){
                    if (device.address.equals(pageDevice.getAddress())){
                        Logger.i(tag,device.address+" 在当前可见页");
                        isDeviceInCurrentPage = true;
                        break;
                    }
                }
                // 如果设备已连接但不在当前页，则断开连接
                if (!isDeviceInCurrentPage && state == 1){
                    Logger.i(tag,device.address+" 当前设备不在可见页，断开连接");
                    BleManager.Companion.getInstance().disconnect(device.address);
                }else if (isDeviceInCurrentPage && state == 3){
                    if (retryCount < 5){
                        retryCount++;
                        connectCurrentPage();
                    }

                }
                List<BleDevice> listOld = adapter.getDevices();
                if (listOld == null || listOld.isEmpty()) {
                    return;
                }
                for (int i = 0; i < listOld.size(); i++) {
                    BleDevice oldDevice = listOld.get(i);

                    if (oldDevice.getAddress().equals(device.address)) {

                        // Dimmer, color and blink commands use getDeviceId, so after this they go
                        // to the reported id.
                        oldDevice.setDeviceId(deviceId);

                        // For a belt device the parsed belt info is copied onto the list entry.
                        // For BleDeviceNew nothing is copied here.
                        if (device instanceof BleDeviceNew) {
                            ((BleDeviceNew) device).parseInfo();
                        }else if (device instanceof BleLightBeltDevice){
                            ((BleLightBeltDevice) device).parseBeltInfo();
                            oldDevice.setBeltInfo(((BleLightBeltDevice) device).getBeltInfo());

                        }
                        if (oldDevice.getConnectState() != state) {
                            oldDevice.setConnectState(state);  // 更新设备状态
                        }

                        // Emitted once per match, so duplicate addresses in the list give several
                        // onItemChanged calls.
                        e.onNext(i);  // 返回已更新设备的索引
                    }
                }
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(index ->{
                onItemChanged(index);
        });
    }

    /**
     * On an io thread this builds a dimmer position from checkedPositions and an xy pair from the
     * first entry of colors, so colors must not be empty. It sends them when they changed, stores
     * the palette values and saves the device, then notifies the adapter on the main thread.
     */
    public void applyLightSettings(BleDevice device, float progress, float colorTemp, int mode, List<Integer> colors, List<Integer> checkedPositions) {
        if (device==null){
            return;
        }
        Observable.create(new ObservableOnSubscribe<BleDevice>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<BleDevice> e) throws Exception {
                Integer[] integerArray = checkedPositions.toArray(new Integer[checkedPositions.size()]);

                // 然后将 Integer[] 转换为 int[]
                int[] intArray = Arrays.stream(integerArray).mapToInt(Integer::intValue).toArray();
                int dimmerPostion = BleProtocolParser.INSTANCE.toDimmerPosition(intArray);

                Logger.d("=====", " dimmerPosition:" + dimmerPostion);
                double[] xy = ColorUtils.INSTANCE.rgbToXy(Color.red(colors.get(0)), Color.green(colors.get(0)), Color.blue(colors.get(0)));
                // Each coordinate is scaled by 65535 and truncated; for example x = 0.3 gives
                // 19660.5, stored as 19660.
                int color = (int) (xy[0] * 65535);
                int colortemp = (int) (xy[1] * 65535);
                // Color and dimmer are resent only when the stored dimmer is null or differs, or
                // the stored x differs. A change in y alone sends nothing.
                if (device.getDimmer() == null || device.getDimmer() != dimmerPostion || !Integer.valueOf(color).equals(device.getColorX())) {
                    device.setColorX(color);
                    device.setColorY(colortemp);
                    device.setRgbColor(colors.get(0));
                    device.setDimmer(dimmerPostion);
                    BleManager.Companion.getInstance().sendColor(device.getDeviceId(), color, colortemp, 4);
                    BleManager.Companion.getInstance().sendDimmer(device.getDeviceId(), device.getDimmer());
                }
                // The place and height on the palette are stored on every call, truncated to
                // int.
                device.setDimmerPositionX((int) progress);
                device.setDimmerPositionY((int) colorTemp);
                device.setDimmerPositionHeight(mode);
                e.onNext(device);
                e.onComplete();
            }
        }).flatMapMaybe(device1 -> {
            return BleDeviceRepository.Companion.getInstance().updateDevices(device1);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshListViewAfterDimmer();
                }).subscribe();
    }

    private void refreshListViewAfterDimmer() throws Exception {
        adapter.notifyDataSetChanged();
    }


    /**
     * Matches by address across the whole adapter list, not only the visible page. A false
     * isChecked leaves every selection as it was.
     */
    private void updateSelection(boolean isChecked, BleDevice device) throws Exception {
        if (isChecked) {
            adapter.getDevices().forEach(deviceItem -> markSelected(device, deviceItem));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Address equality decides selection, so a different object with the same address also counts
     * as the selected device.
     */
    private static void markSelected(BleDevice selectedDevice, BleDevice deviceItem) {
        if (deviceItem.getAddress().equals(selectedDevice.getAddress())) {
            deviceItem.setSelected(true);
        } else {
            deviceItem.setSelected(false);
        }
    }

    @Override
    public void onUpdateDeviceInfo(BleDevice2 device) {
        Logger.d(tag,"onUpdateDeviceInfo");
        if (device == null) {
            return;
        }
        // Defaults to 3, so a null state or any unlisted state reports disconnected.
        int connectStatus = 3;
        if (device.state != null) {
            switch (device.state){
                // Connected, Enable, Active and Authorize all count as connected (1); only
                // Connecting gives 2.
                case Connected:
                case Enable:
                case Active:
                case Authorize:
                    connectStatus = 1;
                    break;
                case Connecting:
                    connectStatus = 2;
                    break;
                default:
                    connectStatus = 3;
                    break;
            }
        }
        updateDeviceConnectedStatus(device,device.deviceId,connectStatus);
    }

    @Override
    public void onDeviceConnected(BleDevice2 device) {
        if (device == null){
            return;
        }
        // A connect event is applied as state 1 without reading device.state.
        updateDeviceConnectedStatus(device,device.deviceId,1);
    }

    @Override
    public void onDeviceDisconnected(BleDevice2 device) {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onConnectDevice(BleDevice2 device, int result) {
        Logger.d(tag," onConnectDevice "+result);
        if (device == null){
            return;
        }
        // Result 0 maps to disconnected, and any other value counts as connected.
        if (result == 0){
            updateDeviceConnectedStatus(device,device.deviceId,3);
        }else {
            updateDeviceConnectedStatus(device,device.deviceId,1);
        }
    }
    /**
     * Runs on the main thread for each emitted index. It redraws the whole adapter, then copies
     * the entry at index into the devicesLive entries with the same address.
     */
    private void onItemChanged(Integer index){
        Logger.d(tag,"notifyItemChanged :"+index);
        adapter.notifyDataSetChanged();
        List<BleDevice> oList = devicesLive.getValue();
        // Before a page list is posted there is none to update; the one posted later is taken
        // from the adapter's devices, which hold the change.
        if (oList == null) return;
        for (int p = 0; p < oList.size(); p++) {
            if (oList.get(p).getAddress().equals(adapter.getDevices().get(index).getAddress())){
                oList.get(p).updateFrom(adapter.getDevices().get(index));
            }
        }
        devicesLive.postValue(oList);

    }

    /**
     * Switches pages: records the old page, resets retries, disconnects the old page, shows the
     * new page's devices as connecting and schedules connectCurrentPage one second later on a
     * Timer thread. Selecting the page already shown does nothing.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.d(tag,"index:"+position);
        if (position == pageLive.getValue()){
            return;
        }
        lastPageIndex = pageLive.getValue();
        // setValue updates the value at once, so the disconnect and the later connect read the new
        // page. setValue must be called on the main thread.
        pageLive.setValue(position);
        retryCount = 0;

        // 在开始连接新页之前，断开上一页的设备
        disconnectPreviousPage();

        // 计算当前页的索引范围
        int pageEndIndex = (position + 1) * 3;
        if (pageEndIndex >  adapter.getDevices().size()) {
            pageEndIndex =  adapter.getDevices().size();  // 防止越界
        }

        // 获取当前页的数据
        List<BleDevice> devicesOnPage = adapter.getDevices().subList(position * 3, pageEndIndex);
        for (BleDevice device : devicesOnPage){
            // Every device on the new page becomes 2 here, even one already in state 1.
            device.setConnectState(2);
        }

        adapter.notifyDataSetChanged();

        // 启动定时任务
        if (refreshTimer != null) {
            // Cancelling drops a connect still pending for a page scrolled past within the last
            // second, so only the newest page is connected.
            refreshTimer.cancel();
            refreshTimer = null;
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 在定时任务中连接当前页的数据
                connectCurrentPage();
            }
        }, 1000);  // 延迟1秒执行
    }

    @Override
    public void onPageScrolled(int position) {

    }

    /**
     * Cancels the pending page connect, so it does not run after the screen is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (refreshTimer != null) refreshTimer.cancel();
    }



}
