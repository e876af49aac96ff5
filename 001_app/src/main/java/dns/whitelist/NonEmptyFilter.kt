/*
 * Predicate that is true only for a list that is non-null and has elements.
 */
package dns.whitelist

internal class NonEmptyFilter : (List<*>?) -> Boolean {

    override fun invoke(value: List<*>?): Boolean {
        return !(value == null || value.isEmpty())
    }

    companion object {
        val instance = NonEmptyFilter()
    }
}
