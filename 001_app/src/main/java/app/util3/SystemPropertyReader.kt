package app.util3

/**
 * Reads Android system properties (android.os.SystemProperties, reached by reflection as it is
 * hidden from apps). An unset property or a failed read gives the default.
 */
object SystemPropertyReader {
    private val getter by lazy {
        runCatching {
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java, String::class.java)
        }.getOrNull()
    }

    @JvmStatic
    operator fun get(key: String, def: String): String =
        runCatching { getter?.invoke(null, key, def) as String? }.getOrNull()?.takeIf { it.isNotEmpty() } ?: def

    @JvmStatic
    fun get(key: String): String = get(key, "")
}
