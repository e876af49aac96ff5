/*
 * Contract for tracking P2P use: init, status query, recording internal use, release.
 */
package p2p.collision

import kotlinx.coroutines.flow.StateFlow

interface P2pStatusProcessor {

    fun recordInternalP2pUsing()

    fun status(): StateFlow<P2pState>?

    fun init()

    fun release()
}
