/*
 * Turns a comma-separated colour list into an array of packed colour ints using Android's
 * Color.parseColor.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class ColorParser {
    private ColorParser() {
    }

    /**
     * Parses a comma-separated list of colours such as "#FF0000,#00FF00"; empty entries are
     * skipped.
     */
    public static int[] parseColor(String value) {
        List<Integer> colors = new ArrayList<>();
        for (String part : value.split(",")) {
            // Entries are trimmed, so "#FF0000, #00FF00" gives two colours and "#FF0000,,#00FF00"
            // still gives two. An entry parseColor cannot read throws IllegalArgumentException.
            String color = part.trim();
            if (!color.isEmpty()) colors.add(Color.parseColor(color));
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors.get(i);
        }
        return result;
    }
}
