/*
 * Drives a Bluetooth LE firmware update from a button press through to reconnection. onStartClick
 * downloads the first file listed in updateInfo over OkHttp, saves it in the external cache and
 * checks its SHA-512. invokeOtaUpload then finds the connected device by deviceAddress and writes
 * a start byte to its OTA control characteristic. Write acknowledgements arriving in
 * onCharacteristicWrite move the flow on: after the start byte the image is streamed in MTU-sized
 * chunks, an end byte follows, the link is dropped and a reconnect is scheduled. Progress is
 * published as codes in state, which the connection callbacks also read to choose between success,
 * retry and failure.
 */
package com.renvitec.sync.ui.update;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.renvitec.baselib.base.BaseViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import unnamed.BleConfig;
import unnamed.BleDevice2;
import unnamed.BleManager;
import unnamed.ConnectState;
import unnamed.Constants;
import unnamed.OkHttpManager;
import android.util.Log;
import unnamed.OtaUuids;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Request;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Maybe;
import okhttp3.Call;
import okio.ByteString;

public class UpdateViewModel extends BaseViewModel implements BleDevice2.OnCharacteristicWriteListener, BleDevice2.OnConnectListener {
    public String logTag = getClass().getSimpleName();
    public MutableLiveData<Boolean> updating = new MutableLiveData<>(false);
    /**
     * Step codes posted here: 0 failed, 1 downloading, 2 start acknowledged, 3 writing data, 4
     * data written, 5 end acknowledged, 6 reconnected after the end command, which counts as
     * success.
     */
    public MutableLiveData<Integer> state = new MutableLiveData<>();
    public MutableLiveData<UpdateBean> updateInfo = new MutableLiveData<>();
    public MutableLiveData<Integer> progress = new MutableLiveData<>(0);
    public MutableLiveData<Boolean> connected = new MutableLiveData<>(false);
    public String productCode;
    public String deviceAddress;
    /**
     * Set once the reconnect after the update has been issued; while it is set and state is 5,
     * onConnectFail calls connect again.
     */
    public boolean reconnecting;

    /**
     * Control bytes written to the OTA control characteristic; onCharacteristicWrite switches on
     * the acknowledged byte to tell start from end.
     */
    public final byte startCommand = 0;
    public final byte endCommand = 3;
    /**
     * shortDelayMs precedes a start write and longDelayMs an end write; timeoutMs bounds
     * control-write retries and spaces the reconnect after the end command.
     */
    public final int shortDelayMs = 200;
    public final int longDelayMs = 500;
    public final int timeoutMs = 10000;
    public BleDevice2 connection;
    /**
     * Minimum spacing in milliseconds between data-chunk writes, enforced by busy-waiting in
     * writeOtaData.
     */
    public int writeIntervalMs = 1;
    /**
     * Path of the verified image; null means there is no usable download, which retryOtaUpload
     * uses to choose between downloading and uploading.
     */
    public String filePath;

    /**
     * Runs timeoutMs after the disconnect that follows the end command, so the device gets that
     * time before connect is called.
     */
    private Integer reconnectAfterWrite(Integer i) throws Exception {
        Log.d(logTag, "onCharacteristicWrite 重新连接 ");
        connection.connect();
        reconnecting = true;
        return 0;
    }

    /**
     * Final check after the reconnect attempt: only onConnected moves state to 6, so any other
     * value here ends the update as failed.
     */
    private Integer failUnlessDone(Integer i) throws Exception {
        if (state.getValue() != 6) {
            onUpdateFail();
        }
        return 0;
    }

    /**
     * Runs 10 s after onRetryClick, leaving time for the reconnect started there.
     */
    private Integer retryOtaUpload(Integer i) throws Exception {
        // A download that failed left no file: retry downloads it again.
        if (filePath == null) {
            downloadFirmware();
        } else {
            invokeOtaUpload();
        }
        return 0;
    }

    private Integer writeOtaDataDelayed(byte[] data, Integer i) throws Exception {
        writeOtaData(data);
        return 0;
    }

    /**
     * The control byte was already stored in the characteristic by sendOtaControl and is only
     * logged here. writeCharacteristic returns false while another GATT operation is pending, so
     * the write is retried every 10 ms until it is accepted or timeoutMs passes, which fails the
     * update.
     */
    private Integer writeOtaControl(byte control, Integer i) throws Exception {
        if (connection.gatt == null) {
            return 0;
        }
        Log.d(logTag, "writeOtaControl 发送指令 " + control);
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            if (connection.gatt.writeCharacteristic(connection.otaControlCharacteristic)) {
                break;
            } else if (System.currentTimeMillis() > deadline) {
                onUpdateFail();
                break;
            } else {
                Thread.sleep(10);
            }
        }
        return 0;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte control;
            // Only acknowledgements of the control characteristic drive the flow; writes to any
            // other characteristic are ignored here.
            if (characteristic.getUuid().equals(OtaUuids.INSTANCE.getControlUuid())) {
                control = characteristic.getValue()[0];
                switch (control) {
                    case startCommand:
                        Log.d(logTag, "onCharacteristicWrite 开始指令");
                        state.postValue(2);
                        startOtaUpload();
                        break;
                    case endCommand:
                        Log.d(logTag, "onCharacteristicWrite 结束指令");
                        state.postValue(5);
                        // Detached before disconnecting so no further write callbacks reach this
                        // object once the image has been sent.
                        connection.characteristicWriteListener = null;
                        // 写入完成 -> 断开连接
                        connection.gatt.disconnect();
                        // Timeline: reconnect 10 s after the disconnect, then judge the result 12
                        // s later, 22 s after the end acknowledgement in all. Both steps run on
                        // RxJava's computation scheduler, which delay uses by default.
                        Maybe.just(1)
                                .delay(timeoutMs, TimeUnit.MILLISECONDS)
                                .map(this::reconnectAfterWrite)
                                .delay(timeoutMs + 2000, TimeUnit.MILLISECONDS)
                                .map(this::failUnlessDone)
                                .subscribe();
                        break;
                }
            }
        } else {
            Log.d(logTag, "onCharacteristicWrite 发送失败");
        }
    }

    @Override
    public void onConnected(BleDevice2 device, Integer integer) {
        Log.d(logTag, "onConnected  ");
        // Only a connection made after the end command was acknowledged counts as success;
        // connects in other states change nothing here.
        if (state.getValue() == 5) {
            state.postValue(6);// OTA 成功
            connected.postValue(true);
        }
    }

    @Override
    public void onConnectFail(BleDevice2 device, Integer integer) {
        Log.d(logTag, "onConnectFail  ");
        // Losing the link before the end command is acknowledged fails the update. At state 5 the
        // drop is expected, and once reconnecting is set connect is tried again instead.
        if (state.getValue() < 5) {
            onUpdateFail();
        }
        if (reconnecting && state.getValue() == 5) {
            if (connection != null) {
                connection.connect();
            }
        }
    }

    /**
     * Flags the update as running at state 1 before the asynchronous download starts.
     */
    public void onStartClick(View view) {
        postEvent("startUpdate");
        updating.postValue(true);
        state.postValue(1);
        downloadFirmware();
    }

    /**
     * Shared failure exit for download, control-write and data-write errors; it clears updating
     * and sets state to 0.
     */
    public final void onUpdateFail() {
        postEvent("updateFail");
        updating.postValue(false);
        state.postValue(0);
    }

    /**
     * Clearing both listeners stops callbacks from the shared connection reaching this view model
     * after the page closes.
     */
    public void onFinishClick(View view) {
        finishPage("finish");
        if (connection != null) {
            connection.connectListener = null;
            connection.characteristicWriteListener = null;
        }
    }

    public void downloadFirmware() {
        // Uses only the first entry of updateInfo's file list, which must already be set; the URL
        // is the base URL, then productCode, a slash and that entry's url.
        String url = Constants.firmwareBaseUrl() + productCode + "/" + updateInfo.getValue().files.get(0).url;
        Call call = OkHttpManager.getInstance().getClient()
                .newCall(new Request.Builder()
                        .url(url)
                        .build());
        call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            Log.d(logTag, "download fail " + response.code());
                            response.close();
                            onUpdateFail();
                            return;
                        }
                        // filePath is assigned before the hash check, so a mismatch can delete the
                        // file and reset it to null; a verified download leaves it set for later
                        // retries.
                        filePath = application.getExternalCacheDir() + File.separator + updateInfo.getValue().files.get(0).url;
                        Log.d(logTag, "download filePath " + filePath);
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        long length = updateInfo.getValue().files.get(0).size;
                        Log.d(logTag, "download success length=" + length);
                        // The body is copied in 1 KB blocks, and closing its stream in
                        // try-with-resources releases the response.
                        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                            byte[] buf = new byte[1024];
                            while (true) {
                                int n = is.read(buf);
                                if (n == -1) break;
                                fos.write(buf, 0, n);
                            }
                            fos.flush();
                        }
                        Log.d(logTag, "save to file done");
                        // Only the released image is flashed: its SHA-512 must match the update's.
                        if (!ByteString.of(readFileBytes(filePath)).sha512().hex().equalsIgnoreCase(updateInfo.getValue().files.get(0).sha512)) {
                            Log.d(logTag, "download sha512 mismatch");
                            file.delete();
                            filePath = null;
                            onUpdateFail();
                            return;
                        }
                        // Runs on OkHttp's callback thread; the control write it leads to is
                        // scheduled through RxJava.
                        invokeOtaUpload();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(logTag, "download fail ");
                        onUpdateFail();
                    }
                }
        );
    }

    public final void invokeOtaUpload() {
        // The device comes from BleManager's address-to-index map, so the upload needs an existing
        // connection to deviceAddress; no connect is attempted here.
        Integer index = BleManager.Companion.getInstance().getDeviceIndexMap().get(deviceAddress);
        connection = index == null ? null : BleManager.Companion.getInstance().getDevices().get(index);
        if (connection != null) {
            Log.d(logTag, "otaUpload 蓝牙已连接");
            connection.characteristicWriteListener = this;
            connection.connectListener = this;
            // Both listeners are set before the start byte so its acknowledgement reaches
            // onCharacteristicWrite.
            sendOtaControl(startCommand);
        } else {
            Log.d(logTag, "otaUpload 蓝牙未连接");
            postEvent("updateFail");
        }
    }

    public final void startOtaUpload() {
        Log.d(logTag, "startOtaUpload ");
        byte[] data = readFileBytes(filePath);
        // After a 1 s pause the write loop runs on its own new thread, so its busy-waits block
        // neither the GATT callback thread nor RxJava's shared pools.
        Maybe.just(1)
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .map(integer -> writeOtaDataDelayed(data, integer))
                .subscribe();
    }

    /**
     * Reads the whole file in one call, with the buffer sized by available(); I/O errors are
     * rethrown as RuntimeException.
     */
    public final byte[] readFileBytes(String filePath) {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            return data;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void sendOtaControl(byte control) {
        long delay = control == startCommand ? shortDelayMs : longDelayMs;// 发结束指令等待时间长
        connection.otaControlCharacteristic.setValue(new byte[]{control});
        connection.otaControlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // writeOtaControl runs on the computation scheduler that delay uses; observeOn moves only
        // the empty subscribe step onto a new thread.
        Maybe.just(1)
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(integer -> (writeOtaControl(control, integer)))
                .observeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * Splits data into payloads of mtu - 3 bytes, leaving room for the 3-byte ATT write header.
     * With an MTU of 23, a 45-byte image goes out as 20, 20 and 5 bytes, and progress reads 44, 88
     * and 100.
     */
    public final void writeOtaData(byte[] data) {
        try {
            state.postValue(3);// OTA 写入
            Log.d(logTag, "writeOtaData data size " + data.length);
            byte[] temp = new byte[BleConfig.mtu - 3];
            long start = System.nanoTime();
            int offset = 0;
            for (int i = 0; i < data.length; i++) {
                temp[offset++] = data[i];
                // 最后一个数据 || 数据缓冲区满
                if (offset >= BleConfig.mtu - 3 || i >= data.length - 1) {
                    long end = System.nanoTime();
                    BluetoothGatt gatt = connection.gatt;
                    BluetoothGattCharacteristic characteristic = gatt.getService(OtaUuids.INSTANCE.getServiceUuid()).getCharacteristic(OtaUuids.INSTANCE.getDataUuid());
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    float writtenLen = i + 1f;
                    float totalLen = data.length * 1f;
                    // Bits written per millisecond since start, which equals kbit/s; the value is
                    // only logged.
                    float bitrate = ((writtenLen * 8f) / ((end - start) / 1000000f));
                    float progress = (writtenLen / totalLen * 100f);
                    Log.d(logTag, "writeOtaData bitrate " + bitrate + ",progress " + progress);
                    this.progress.postValue((int) progress);
                    // A short final chunk is copied into an array of exact size; a full buffer is
                    // sent as it is and offset is reset for the next chunk.
                    if (offset < BleConfig.mtu - 3) {
                        byte[] temp2 = new byte[offset];
                        System.arraycopy(temp, 0, temp2, 0, offset);
                        characteristic.setValue(temp2);
                    } else {
                        characteristic.setValue(temp);
                        offset = 0;
                    }
                    // After an accepted write the loop spins until writeIntervalMs has passed
                    // since the chunk was prepared. After a rejected write it retries at that
                    // interval until the stack accepts the chunk.
                    if (connection.gatt.writeCharacteristic(characteristic)) {
                        while (true) {
                            if ((System.nanoTime() - end) / 1000000 >= writeIntervalMs) {
                                break;
                            }
                        }
                    } else {
                        while (true) {
                            if ((System.nanoTime() - end) / 1000000 < writeIntervalMs) {
                                continue;
                            }
                            end = System.nanoTime();
                            if (connection.gatt.writeCharacteristic(characteristic)) {
                                break;
                            }
                        }
                    }
                }
            }
            long timeCost = (System.nanoTime() - start) / 1000000;
            new StringBuilder().append("writeOtaData OTA Time - ").append(timeCost).append("s");
            // State 4 marks all data sent; the end byte is written next, and its acknowledgement
            // leads to state 5.
            state.postValue(4);
            sendOtaControl(endCommand);
        } catch (Exception e) {
            // Any exception, including a missing OTA service or characteristic, fails the update.
            e.printStackTrace();
            onUpdateFail();
        }
    }

    /**
     * Resets progress and reconnects only a link in the ConnectFail or Disconnect state;
     * retryOtaUpload then runs 10 s later.
     */
    public void onRetryClick(View view) {
        postEvent("retry");
        updating.postValue(true);
        progress.postValue(0);
        if (connection != null && (connection.state == ConnectState.ConnectFail || connection.state == ConnectState.Disconnect)) {
            connection.connect();
        }
        Maybe.just(1)
                .delay(10000, TimeUnit.MILLISECONDS)
                .map(this::retryOtaUpload)
                .subscribe();
    }
}
