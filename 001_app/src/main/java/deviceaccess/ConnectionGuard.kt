/*
 * Single-method guard whose check returns success, or a failure carrying the rejection exception.
 */
package deviceaccess

fun interface ConnectionGuard {
    fun check(): Result<Unit>
}
