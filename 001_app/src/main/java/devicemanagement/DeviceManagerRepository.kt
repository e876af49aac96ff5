/*
 * Lazily opens and caches the "sp_device_management" preferences in device-protected storage. The
 * Android Context comes from ContextResolver on first use. If the preferences cannot be obtained,
 * the method returns null and tries again on the next call.
 */
package devicemanagement

import android.content.Context
import android.content.SharedPreferences
import app.codec.CommonUtils
import devicemanager.DeviceManagerLog

class DeviceManagerRepository {

    private val context = CommonUtils.lazyInit(
        ContextResolver.instance,
    )

    /**
     * Null until the first successful lookup.
     */
    private var sharedPreferences: SharedPreferences? = null

    fun getSharedPreferences(): SharedPreferences? {
        if (sharedPreferences == null) {
            // Device-protected storage can be read before the user unlocks the device, unlike
            // credential-protected storage.
            sharedPreferences = context.value.createDeviceProtectedStorageContext()
                ?.getSharedPreferences("sp_device_management", Context.MODE_PRIVATE)
            // The field stays null here, so the next call repeats the lookup.
            if (sharedPreferences == null) {
                DeviceManagerLog.error(
                    "DeviceManagerRepository",
                    "getSharedPreferences = null, error!!"
                )
            }
        }
        return sharedPreferences
    }
}
