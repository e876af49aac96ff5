/*
 * Forwards every P2pStatusProcessor call to an optional delegate; when the delegate is null each
 * call does nothing and status returns null.
 */
package p2p.collision

import kotlinx.coroutines.flow.StateFlow

class DelegatingP2pStatusProcessor(private val delegate: P2pStatusProcessor?) : P2pStatusProcessor {

    override fun recordInternalP2pUsing() {
        delegate?.recordInternalP2pUsing()
    }

    override fun status(): StateFlow<P2pState>? {
        return delegate?.status()
    }

    override fun init() {
        delegate?.init()
    }

    override fun release() {
        delegate?.release()
    }

}
