/*
 * Single-method factory whose build() yields a CallbackRequestBase dispatcher.
 */
package app.dispatch

internal interface CallbackBuilder {
    fun build(): CallbackRequestBase
}
