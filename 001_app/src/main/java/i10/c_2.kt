/*
 * Extends d_2 and a_2, adding a Boolean test on a value and a nullable String getter.
 */
package i10

interface c_2<T : Any> : d_2, a_2 {
    fun a(value: Any?): Boolean

    fun c(): String?
}
