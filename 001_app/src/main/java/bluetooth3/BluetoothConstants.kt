/*
 * Exposes Bluetooth constants behind an interface. Implementations supply only the notification
 * descriptor value, and every other member defaults to the platform's BluetoothProfile,
 * BluetoothDevice, AdvertiseCallback or AdvertiseSettings constant, except ultra low latency,
 * which is fixed at 3. Factory.createConstants resolves the registered BluetoothBuilder from the
 * service container and asks it for the constants object, so a builder must be registered before
 * that call.
 */
package bluetooth3

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import di.definition.DefinitionException

interface BluetoothConstants {
    /**
     * The one abstract member; DescriptorConstants returns the platform's enable notification
     * descriptor value here.
     */
    fun getDescriptorValue(): ByteArray

    // The platform's values, read by callers through the built constants.
    fun getEnableNotificationValue(): ByteArray = getDescriptorValue()
    /**
     * The same value as getEnableNotificationValue, under a second name.
     */
    fun enableNotificationValue(): ByteArray = getDescriptorValue()
    val a2dp: Int get() = android.bluetooth.BluetoothProfile.A2DP
    val bondBonded: Int get() = android.bluetooth.BluetoothDevice.BOND_BONDED
    val bondNone: Int get() = android.bluetooth.BluetoothDevice.BOND_NONE
    val ADVERTISE_FAILED_DATA_TOO_LARGE: Int get() = AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE
    val ADVERTISE_FAILED_TOO_MANY_ADVERTISERS: Int get() = AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS
    val ADVERTISE_FAILED_ALREADY_STARTED: Int get() = AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED
    val ADVERTISE_FAILED_INTERNAL_ERROR: Int get() = AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR
    val ADVERTISE_FAILED_FEATURE_UNSUPPORTED: Int get() = AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED
    val ADVERTISE_MODE_LOW_POWER: Int get() = AdvertiseSettings.ADVERTISE_MODE_LOW_POWER
    val ADVERTISE_MODE_BALANCED: Int get() = AdvertiseSettings.ADVERTISE_MODE_BALANCED
    val ADVERTISE_MODE_LOW_LATENCY: Int get() = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY
    /** Mode 3, which AdvertiseSettingsWrapper tries and replaces by low latency where the platform refuses it. */
    val ADVERTISE_MODE_ULTRA_LOW_LATENCY: Int get() = 3
    val ADVERTISE_TX_POWER_HIGH: Int get() = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH

    object Factory {
        /** The registered BluetoothBuilder, for lazy(); the constants come from its buildBluetoothConstants. */
        val BuilderProvider: () -> BluetoothBuilder get() = BluetoothAdapterFactoryLoader.instance

        /**
         * Each call creates a fresh lazy, so the container lookup runs again every time instead of
         * being cached. It throws DefinitionException if no BluetoothBuilder is registered.
         */
        fun createConstants(): BluetoothConstants {
            return (lazy(BluetoothBuilderResolver.instance).value as BluetoothBuilder).buildBluetoothConstants()
        }

        /**
         * Private lookup used by createConstants; it fails with DefinitionException rather than
         * returning null.
         */
        private class BluetoothBuilderResolver : () -> Any {
            override fun invoke(): Any {
                val imp =
                    app.di3.ServiceContainer.registry.resolver.resolve(BluetoothBuilder::class.java)
                return if (imp == null) {
                    throw DefinitionException("can not resolve class: " + BluetoothBuilder::class.java.name);
                } else {
                    imp
                }
            }

            companion object {
                val instance = BluetoothBuilderResolver()
            }
        }
    }
}
