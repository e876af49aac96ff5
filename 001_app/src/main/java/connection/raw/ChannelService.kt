/*
 * Wraps a RawSession and forwards each of its calls to delegate through Kotlin interface
 * delegation.
 */
package connection.raw

class ChannelService(internal val delegate: RawSession) : RawSession by delegate
