/*
 * Single-method factory whose build() yields an ErrorRequestBase bound to one channel type.
 */
package app.dispatch

internal interface ErrorRequestBuilder {
    fun build(): ErrorRequestBase
}
