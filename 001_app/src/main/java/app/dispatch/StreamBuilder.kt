/*
 * Single-method factory whose build() yields a StreamRequestBase dispatcher.
 */
package app.dispatch

internal interface StreamBuilder {
    fun build(): StreamRequestBase
}
