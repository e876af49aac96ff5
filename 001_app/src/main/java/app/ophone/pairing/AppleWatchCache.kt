/*
 * Mirrors a private SharedPreferences file in a concurrent in-memory map that is filled once at
 * construction; reads use only the map, while writes update the map first and then the
 * preferences.
 */
package app.ophone.pairing

import android.content.Context
import app.hex.maskIdentifier
import java.util.concurrent.ConcurrentHashMap

class AppleWatchCache(context: Context) {
    private val preferences = context.getSharedPreferences("apple_watch_cache", 0)
    private val cache = ConcurrentHashMap<String, String>()

    init {
        try {
            // Every stored value is turned into its string form, and the map is built before
            // putAll, so a failure while reading is only logged and the cache starts without those
            // entries.
            cache.putAll(preferences.all.map { (key, value) -> key to value.toString() }.toMap())
        } catch (exception: Exception) {
            OPhoneCacheHolder.logger.error("init OPhone cache failed: ${exception.message}", null)
        }
    }

    fun getKeyHash(deviceId: String) = cache["${deviceId}_key_hash"]

    fun getMainDevice() = cache["main_device"]

    fun getCachedInt(key: String): Int? {
        // Returns null both when the key is absent and when the stored text is not a valid Int.
        val cachedValue = cache[key + "_r1"]
        return cachedValue?.toIntOrNull()
    }

    /** Stores value at key + "_r1", where getCachedInt reads it. */
    @Synchronized
    fun putCachedInt(key: String, value: Int) {
        cache[key + "_r1"] = value.toString()
        preferences.edit().putString(key + "_r1", value.toString()).apply()
    }

    @Synchronized
    fun removeMainDevice(deviceId: String) {
        OPhoneCacheHolder.logger.debug("removeMainDevice: deviceId=${deviceId.maskIdentifier()}")
        // The main device is only cleared when it matches the given id; any other id leaves both
        // stores unchanged.
        if (getMainDevice() != deviceId) {
            return
        } else {
            cache.remove("main_device")
            preferences.edit().apply {
                remove("main_device")
                apply()
            }
        }
    }
}
