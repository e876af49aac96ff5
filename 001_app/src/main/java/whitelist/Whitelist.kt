package whitelist

/**
 * The Tingle IPC caller whitelist. No descriptor is let through without the caller check, and a
 * method is named by its descriptor and transaction code, which is also the key that a caller's
 * "tingle" permission lists.
 */
object Whitelist {
    @JvmField
    val descriptors: Set<String> = emptySet()

    @JvmStatic
    fun getMethodName(code: Int, descriptor: String): String = "$descriptor#$code"

    @JvmStatic
    fun keyFor(code: Int, descriptor: String): String = getMethodName(code, descriptor)
}
