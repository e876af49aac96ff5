/*
 * Declares a channel's type, security flag, name, activity state, frame and release.
 */
package app.psm

import protocol.message.Frame

interface ChannelInfo {

    fun getChannelType(): Int
    fun isSecure(): Boolean
    fun getName(): String
    fun isActive(): Boolean
    fun getFlow(): Frame
    fun release()
}
