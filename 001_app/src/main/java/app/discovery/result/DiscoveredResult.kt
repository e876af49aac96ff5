/*
 * Base message for discovery results: every instance reports DISCOVERED_RESULT, and describe
 * returns empty text unless overridden.
 */
package app.discovery.result

import app.message.MessageType
import message.TypedMessage

open class DiscoveredResult(
    val deviceKey: String, val deviceName: String,
    val deviceInfo: ConnMetadata, val discoveryConfig: DiscoveryConfig
) : TypedMessage {
    override val messageType: Byte = MessageType.DISCOVERED_RESULT

    open fun describe(): String = ""
}
