/*
 * Room type conversions between fields and text columns: a DevicePack as Gson JSON, and an int
 * array as decimal numbers joined by commas.
 */
package unnamed;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

/**
 * Column conversions: a DevicePack as JSON text, an int array as comma-joined text. Null in gives
 * null out.
 */
public class Converters {
    private final Gson gson = new Gson();

    @TypeConverter
    public String packToString(DevicePack pack) {
        return pack == null ? null : gson.toJson(pack);
    }

    @TypeConverter
    public DevicePack packFromString(String value) {
        return value == null ? null : gson.fromJson(value, DevicePack.class);
    }

    @TypeConverter
    public String intsToString(int[] values) {
        if (values == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            // Ints are written as signed decimals, so an opaque ARGB colour is negative. For
            // example, red 0xFFFF0000 becomes "-65536", and the array {1, 0xFFFF0000} becomes
            // "1,-65536".
            sb.append(values[i]);
        }
        return sb.toString();
    }

    @TypeConverter
    public int[] intsFromString(String value) {
        if (value == null) return null;
        // Empty text maps to an empty array, because "".split(",") yields one empty part that
        // parseInt would reject.
        if (value.isEmpty()) return new int[0];
        String[] parts = value.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not a plain decimal int, including one with spaces, throws
            // NumberFormatException.
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
