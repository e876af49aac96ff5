package app.registry

class SharedRegistry {
    private val entries = LinkedHashMap<String, Any>()

    companion object {
        // Shared instance, created on first access
        @JvmField
        val registry: Lazy<SharedRegistry> = lazy { SharedRegistry() }
    }
}
