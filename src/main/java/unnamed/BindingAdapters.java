package unnamed;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;

import com.renvitec.baselib.view.CustomShapeImageView;
import com.renvitec.sync.R;
import com.renvitec.sync.ui.update.UpdateBean;
import com.renvitec.sync.view.CustomSeekbar;

import java.util.List;
import java.util.Locale;

/**
 * The adapters the layouts' binding expressions go through. Without a binding compiler the Impls
 * call them themselves.
 */
public final class BindingAdapters {

    private BindingAdapters() {}

    /**
     * The image is a level list, so each value from 0 to 3 gets its own look.
     */
    @BindingAdapter("lightOpMode")
    public static void bindLightOpModeImage(ImageView view, int mode) {
        view.setImageLevel(mode);
    }

    @BindingAdapter("progress")
    public static void bindProgressImage(ImageView view, int progress) {
        view.setImageLevel(progress);
    }

    @BindingAdapter("rate")
    public static void bindRateImage(ImageView view, int rate) {
        view.setImageLevel(rate);
    }

    /**
     * Without a stored device the screen is dimmed.
     */
    @BindingAdapter("device")
    public static void bindDeviceLayout(ConstraintLayout layout, BleDevice device) {
        layout.setAlpha(device == null ? 0.5f : 1f);
    }

    @BindingAdapter("seekbarValue")
    public static void bindSeekbarValue(CustomSeekbar seekbar, int value) {
        seekbar.setProgress(value);
    }

    @BindingAdapter("seekbarListener")
    public static void bindSeekbarListener(CustomSeekbar seekbar, CustomSeekbar.ProgressListener listener) {
        seekbar.setmListener(listener);
    }

    /**
     * Status 1 connected, 2 connecting, 3 disconnected; anything else shows nothing.
     */
    @BindingAdapter("statusText")
    public static void bindStatusText(TextView view, int status) {
        int[] texts = {R.string.status_connected, R.string.status_connecting, R.string.status_disconnected};
        view.setText(status >= 1 && status <= 3 ? view.getResources().getString(texts[status - 1]) : null);
    }

    @BindingAdapter("statusImage")
    public static void bindStatusImage(CustomShapeImageView view, int status) {
        int color = status == 1 ? R.color.status_connected : status == 2 ? R.color.status_connecting : R.color.status_disconnected;
        view.setSolidColor(view.getContext().getColor(color));
    }

    /**
     * The line under the device name shows its model.
     */
    @BindingAdapter("deviceText")
    public static void bindDeviceText(TextView view, BleDevice device) {
        view.setText(device == null ? null : device.getModelId());
    }

    /**
     * A label around one value, e.g. "Model: %1$s"; no value leaves the view empty.
     */
    public static void bindFormattedText(TextView view, int format, Object value) {
        view.setText(value == null ? null : view.getResources().getString(format, value));
    }

    /**
     * The new firmware's version, the size of its first file and its release notes in the
     * language of the phone (Chinese or else English), one note a line.
     */
    public static void bindUpdateInfo(TextView versionText, TextView sizeText, TextView noteText, UpdateBean info) {
        bindFormattedText(versionText, R.string.version_fmt, info == null ? null : info.version);
        boolean hasFile = info != null && info.files != null && !info.files.isEmpty();
        sizeText.setText(hasFile ? Formatter.formatShortFileSize(sizeText.getContext(), info.files.get(0).size) : null);
        List<String> notes = null;
        if (info != null && info.releaseNotes != null) {
            boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
            notes = chinese && info.releaseNotes.zh_CN != null || info.releaseNotes.en_US == null
                    ? info.releaseNotes.zh_CN : info.releaseNotes.en_US;
        }
        noteText.setText(notes == null ? null : TextUtils.join("\n", notes));
    }

    /**
     * State 1 downloading, 2 to 4 sending the firmware, 5 restarting, 6 done; 0 shows nothing.
     */
    public static void bindUpdateState(TextView view, int state) {
        int text = state == 1 ? R.string.update_downloading : state >= 2 && state <= 4 ? R.string.update_installing
                : state == 5 ? R.string.update_restarting : state == 6 ? R.string.update_success : 0;
        view.setText(text == 0 ? null : view.getResources().getString(text));
    }
}
