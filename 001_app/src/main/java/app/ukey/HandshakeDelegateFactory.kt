/*
 * Supplies a HandshakeDelegate through its single build method.
 */
package app.ukey

interface HandshakeDelegateFactory {
    fun build(): HandshakeDelegate
}
