package precondition

/**
 * 代理 Precondition。
 */
internal class DelegatingPrecondition(val inner: Precondition) : Precondition {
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
