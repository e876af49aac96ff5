/*
 * Callback for typed text messages and for closure with code and reason.
 */
package net.jalvovia

interface QuavaFenListener {
    fun onMessage(message: String, type: String)

    fun onClosed(code: Int, reason: String)
}
