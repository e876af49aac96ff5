package discovery8

/**
 * 注册表
 */
object OptionRegistry {
    @JvmField
    val registry = LinkedHashMap<String, DiscoveryListener>()

    /** [registry] under the names the LAN discovery reads it by. */
    val discoveryListeners: LinkedHashMap<String, DiscoveryListener> get() = registry
    val listeners: LinkedHashMap<String, DiscoveryListener> get() = registry
}
