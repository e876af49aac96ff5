package app.thread

/**
 * A state of the Bluetooth discover machine with the transitions registered on it, keyed by the
 * event type. The three states are shared by every machine.
 */
enum class DefaultEnvStore {
    INACTIVE,
    ACTIVE,
    PARK;

    val transitions: MutableMap<DeviceStatusMessage?, (DiscoverEvent) -> DefaultEnvStore> = HashMap()

    fun register(type: DeviceStatusMessage, transition: (DiscoverEvent) -> DefaultEnvStore) {
        transitions[type] = transition
    }
}
