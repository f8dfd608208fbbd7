/*
 * Calls setProgress only when the value differs from the bar's current progress.
 */
package unnamed;

import android.widget.SeekBar;

public class SeekBarUtils {
    public static void setProgressIfChanged(SeekBar seekBar, int progress){
        if (progress != seekBar.getProgress()) {
            seekBar.setProgress(progress);
        }
    }
}
