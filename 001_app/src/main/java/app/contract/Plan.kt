package app.contract

/**
 * When no strategy is given, the plan defaults to BLE.
 */
data class Plan(val planType: DiscoveryStrategy2 = DiscoveryStrategy2.BLE)
