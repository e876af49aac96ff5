/*
 * A factory whose build method produces a TransportDelegate.
 */
package transport

interface TransportBuilder {
    fun build(): TransportDelegate
}
