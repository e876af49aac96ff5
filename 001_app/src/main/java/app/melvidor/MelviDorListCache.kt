/*
 * Declares the device cache contract, a shared MelviDorListCacheRepositoryImpl that is created on
 * first access, and a check for the virtual debug switch.
 */
package app.melvidor

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.codec.isLoggerEnabled
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import di.definition.DefinitionException

/** A device is keyed by its protocol device id bytes. */
typealias DeviceId = ByteArray

interface MelviDorListCache {
    fun removeDevice(deviceId: DeviceId)

    companion object {
        val cacheLazy = lazy {
            MelviDorListCacheRepositoryImpl()
        }

        // Returns true only when logging is enabled and the secure setting reads 1. A missing
        // setting counts as 0, and an unregistered Context throws DefinitionException instead of
        // returning false.
        fun isVirtualDebugEnabled(): Boolean {
            if (!CommonUtils.isLoggerEnabled()) {
                return false
            }
            val context = ServiceContainer.registry.definitions.get(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
            val debug = Settings.Secure.getInt(context.contentResolver, "key_setting_ptc_virtual_debug", 0) == 1
            ConnectionLog.i("MelviDorListCacheRepository", "virtual debug switch: $debug")
            return debug
        }
    }
}
