/*
 * Single-method factory whose build() yields a BridgeContext, itself a ServiceBridge.
 */
package app.dispatch

internal interface BridgeContextBuilder {
    fun build(): BridgeContext
}
