/*
 * A function that ignores its Pair argument and returns the boolean fixed at construction.
 */
package reconnect

import android.util.Pair

class ConstantBooleanMapper(private val value: Boolean) : (Pair<*, *>) -> Boolean {
    override fun invoke(input: Pair<*, *>): Boolean {
        return value
    }
}
