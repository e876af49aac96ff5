/*
 * Returns true exactly when its argument is null; mapNotNull filters with it.
 */
package app.sequence

internal object IsNullPredicate : (Any?) -> Boolean {
    override fun invoke(it: Any?) = (it == null)
}
