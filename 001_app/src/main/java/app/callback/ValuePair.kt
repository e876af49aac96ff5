/*
 * Exposes two untyped values, either of which may be null.
 */
package app.callback

internal interface ValuePair {

    fun getFirst(): Any?

    fun getSecond(): Any?
}
