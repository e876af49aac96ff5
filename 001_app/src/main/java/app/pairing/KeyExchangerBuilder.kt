/*
 * Produces a KeyExchanger from build, leaving construction to implementers.
 */
package app.pairing

interface KeyExchangerBuilder {
    fun build(): KeyExchanger
}
