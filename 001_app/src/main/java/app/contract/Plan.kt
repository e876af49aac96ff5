package app.contract

/**
 * When no strategy is given, the plan defaults to BLE.
 */
data class Plan(val planType: DiscoveryStrategy2 = DiscoveryStrategy2.BLE) {
    /** The strategy under the names that the discoverers and advertisers read it by. */
    val strategy: DiscoveryStrategy2 get() = planType
    val event: DiscoveryStrategy2 get() = planType
    val medium: DiscoveryStrategy2 get() = planType
    val transport: DiscoveryStrategy2 get() = planType
    val type: DiscoveryStrategy2 get() = planType
}

/** The strategy as the scheduler's callers name it when they compare a plan against it. */
typealias SchedulerEvent = DiscoveryStrategy2
