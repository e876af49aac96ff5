package app.capability

import android.bluetooth.BluetoothAdapter

/**
 * Makes the checker of the EIR advertising capability: Bluetooth must be on, and the platform must
 * offer the vendor helper that writes the EIR manufacturer data.
 */
class CapabilityCheckerProvider private constructor() : () -> CapabilityCheckerProvider.EirCapabilityChecker {

    override fun invoke(): EirCapabilityChecker = EirCapabilityChecker()

    class EirCapabilityChecker {
        @Suppress("DEPRECATION")
        fun checkEnabled(): Result<Boolean> = runCatching { BluetoothAdapter.getDefaultAdapter()?.isEnabled == true }

        fun checkSupported(): Result<Boolean> = runCatching {
            Class.forName(EIR_HELPER_CLASS)
            true
        }
    }

    companion object {
        private const val EIR_HELPER_CLASS = "android.bluetooth.OplusBluetoothPerformanceParamsConfigHelper"

        @JvmField
        val INSTANCE: CapabilityCheckerProvider = CapabilityCheckerProvider()
    }
}
