/*
 * Single-method factory whose build() yields a NotSupportedRequestBase dispatcher.
 */
package app.dispatch

internal interface NotSupportedBuilder {
    fun build(): NotSupportedRequestBase
}
