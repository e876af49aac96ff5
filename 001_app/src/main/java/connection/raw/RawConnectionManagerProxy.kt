/*
 * Exposes a wrapped manager through Kotlin interface delegation, so each RawConnectionManager
 * member goes to delegate.
 */
package connection.raw

class RawConnectionManagerProxy(val delegate: RawConnectionManager) :
    RawConnectionManager by delegate
