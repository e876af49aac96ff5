package account2

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import com.oplus.peldato.connectionservice.DisplayDevice
import di.definition.DefinitionException

class DisplayDeviceFinder {
    companion object {
        /**
         * This is resolved on first access and cached. If resolution throws, the next access tries
         * again.
         */
        val deviceListService by lazy {
            ServiceContainer.instance.core.registry.getOrNull(DisplayDeviceManager::class.java)
                ?: throw DefinitionException("can not resolve class: ${DisplayDeviceManager::class.java.name}")
        }

        /**
         * Returns the first device whose dvd equals deviceId, or null if none does or the list cannot be read.
         */
        fun findDisplayDevice(deviceId: String): DisplayDevice? =
            deviceListService.getDisplayDevices().getOrNull()?.find { it.dvd == deviceId }
    }
}
