/*
 * Subtype of ServiceBridge that adds no members; BridgeContextBuilder returns it.
 */
package app.dispatch

interface BridgeContext : ServiceBridge {
}
