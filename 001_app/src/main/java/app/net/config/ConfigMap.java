/*
 * Holds a concurrent copy of string key/value pairs together with a start and end time in
 * milliseconds, and resolves values by loose key matching. lookup first scans every key for a
 * case-insensitive substring match and only then reads the exact fallback key, so a fragment match
 * always wins over the fallback.
 */
package app.net.config;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigMap {
    public final long endMillis;
    public final long startMillis;
    public final ConcurrentHashMap entries;

    public ConfigMap(Map<String, String> map, long startMillis, long endMillis) {
        ConcurrentHashMap entries = new ConcurrentHashMap();
        this.entries = entries;
        // putAll copies the caller's map, so later changes to it are not seen here;
        // ConcurrentHashMap rejects null keys or values with a NullPointerException.
        entries.putAll(map);
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /**
     * Returns the value of the first key containing the fragment (case-insensitive),
     * or the value stored under the fallback key.
     */
    public final String lookup(String fragment, String fallbackKey) {
        ConcurrentHashMap entries = this.entries;
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            String key = (String) entry.getKey();
            Locale locale = Locale.ROOT;
            // Upper-casing both sides with Locale.ROOT keeps the match independent of the device
            // locale, so fragment "time" matches key "ConnectTimeout"; iteration order is
            // unspecified, so when several keys match, which value is returned is not fixed.
            if (key.toUpperCase(locale).contains(fragment.toUpperCase(locale))) {
                return (String) entry.getValue();
            }
        }
        // Returns null when no key matches and the fallback key is absent.
        return (String) entries.get(fallbackKey);
    }
}
