/*
 * Single-method factory whose build() yields a LogRequestBase dispatcher.
 */
package app.dispatch

internal interface LogBuilder {
    fun build(): LogRequestBase
}
