/*
 * Single-method factory whose build() yields a ResponseRequestBase dispatcher.
 */
package app.dispatch

internal interface ResponseBuilder {
    fun build(): ResponseRequestBase
}
