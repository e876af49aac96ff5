/*
 * Single-method factory whose build() yields a HeartbeatRequestBase dispatcher.
 */
package app.dispatch

internal interface HeartbeatBuilder {
    fun build(): HeartbeatRequestBase
}
