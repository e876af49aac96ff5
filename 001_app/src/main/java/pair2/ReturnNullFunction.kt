/*
 * Reusable function object: every call returns null.
 */
package pair2

object ReturnNullFunction : () -> Any? {
    override fun invoke(): Any? = null
}
