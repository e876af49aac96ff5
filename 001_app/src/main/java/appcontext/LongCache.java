/*
 * A single process-wide String-to-Long map; ArrayMap is not thread-safe, so concurrent users must
 * synchronize.
 */
package appcontext;

import android.util.ArrayMap;

public final class LongCache {
    public static final ArrayMap<String, Long> entries = new ArrayMap<String, Long>();
}
