/*
 * Produces a ResultCallback; the nullable return lets an implementation supply none.
 */
package valrolin

interface CallbackFactory {
    fun build(): ResultCallback?
}
