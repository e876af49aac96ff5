package precondition

/**
 * 代理 Precondition。
 */
internal class DelegatingPrecondition(val inner: Precondition) : Precondition {
    /** The wrapped precondition, under the name the senseless checks read it by. */
    val precondition: Precondition get() = inner

    /**
     * Is allowed.
     *
     * @return the boolean
     */
    override fun isAllowed(): Boolean {
        // Returns the wrapped result unchanged, with no logging or caching.
        return inner.isAllowed()
    }
}
