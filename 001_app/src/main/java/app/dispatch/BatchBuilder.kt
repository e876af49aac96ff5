/*
 * Single-method factory whose build() yields a BatchRequestBase dispatcher.
 */
package app.dispatch

internal interface BatchBuilder {
    fun build(): BatchRequestBase
}
