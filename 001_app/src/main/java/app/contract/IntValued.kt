package app.contract

/**
 * An interface for classes that have an int value.
 */
interface IntValued {
    /**
     * The single integer each implementing class exposes; no range is imposed here.
     */
    val value: Int
}
