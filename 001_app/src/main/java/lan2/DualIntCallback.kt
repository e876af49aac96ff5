/*
 * Declares a single-method callback that receives two integer values together.
 */
package lan2

interface DualIntCallback {
    fun onChange(first: Int, second: Int)
}
