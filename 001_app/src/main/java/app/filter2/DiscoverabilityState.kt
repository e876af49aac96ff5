package app.filter2

import app.contract.DeviceType2

object DiscoverabilityState {

    /**
     * Types added here are rejected at the dialog stage. Duplicates collapse, and insertion order
     * is kept.
     */
    val deviceNames = LinkedHashSet<DeviceType2>()

    // When set, every device is filtered out before the dialog is shown
    var healthDiscoveryEnabled = false
}
