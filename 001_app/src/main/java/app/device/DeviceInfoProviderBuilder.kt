package app.device

/**
 * Builds a [DeviceInfoProvider].
 */
interface DeviceInfoProviderBuilder {
    /**
     * Returns the configured DeviceInfoProvider instance.
     */
    fun build(): DeviceInfoProvider
}
