package scan

import peldato.config.SystemSettingsReader

class QuickDeviceCheck : ConnectionProbe {

    override fun isAvailable(): Boolean {
        // Any failure while resolving or reading the setting counts as disabled.
        return try {
            // Resolved on first access in the next line, so a resolution failure is caught below.
            val settingsReader: SystemSettingsReader by lazy(ServiceResolver)
            settingsReader.isPadConnectEnabled()
        } catch (e: Exception) {
            false
        } catch (e: Error) {
            false
        }
    }
}
