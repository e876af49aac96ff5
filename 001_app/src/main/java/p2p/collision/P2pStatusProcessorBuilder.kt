/*
 * Builds a P2pStatusProcessor; implementations choose which concrete processor is returned.
 */
package p2p.collision

interface P2pStatusProcessorBuilder {

    fun build(): P2pStatusProcessor
}
