/*
 * Single-method factory whose build() yields a ListRequestBase dispatcher.
 */
package app.dispatch

internal interface ListBuilder {
    fun build(): ListRequestBase
}
