package precondition

/** A condition that must hold before a scan, an advertisement or a connection goes ahead. */
interface Precondition {
    fun isAllowed(): Boolean
}
