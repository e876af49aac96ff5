/*
 * Receives text messages and closures forwarded by CloudWebSocketListener.
 */
package net.jalvovia

interface SocketCallback {
    fun onMessage(text: String)
    fun onClosed(code: Int, reason: String)
}
