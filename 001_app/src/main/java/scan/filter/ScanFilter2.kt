package scan.filter

/**
 * A plain class, not a data class, so two filters compare by identity only.
 */
class ScanFilter2(
    val enabled: Boolean = false,
    val uuids: Array<String>? = null,
    val address: String? = null,
    val names: Array<String>? = null,
    val label: String? = null,
    val hint: String? = null,
    val tag: String? = null,
    val extra: String? = null,
)
