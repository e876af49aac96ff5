package app.veldano;

import androidx.room.TypeConverter;

import java.util.Arrays;
import java.util.List;

/**
 * Stores a list of strings (PairedDevice's BSSIDs and their IVs) as one "_"-joined column. An
 * element that itself contains "_" comes back split into several.
 */
public final class CaltaVoTypeConverters {
    private CaltaVoTypeConverters() {
    }

    @TypeConverter
    public static String encode(List<String> values) {
        return values == null ? null : String.join("_", values);
    }

    @TypeConverter
    public static List<String> decode(String value) {
        return value == null ? null : Arrays.asList(value.split("_"));
    }
}
