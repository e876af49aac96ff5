package deviceaccess

/**
 * A gate that a scan or a quick connection passes only while check is true.
 */
fun interface ScanCheck {
    fun check(): Boolean
}
