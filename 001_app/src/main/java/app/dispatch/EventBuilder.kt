/*
 * Single-method factory whose build() yields an EventRequestBase dispatcher.
 */
package app.dispatch

internal interface EventBuilder {
    fun build(): EventRequestBase
}
