/*
 * Abstraction for sending text messages, returning whether sending was accepted.
 */
package net.jalvovia

interface MessageSender {
    fun send(message: String): Boolean
}
