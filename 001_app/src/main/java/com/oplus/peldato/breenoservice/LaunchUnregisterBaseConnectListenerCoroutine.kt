/*
 * Wraps the owner's unregisterPersistentListener2 call as a suspend (CoroutineScope) -> Unit
 * object so it can be passed as a coroutine body; the owner is its only state.
 */
package com.oplus.peldato.breenoservice

import com.oplus.pantaconnect.breenoservice.OplusCyraraServicePtcChannelManager
import kotlinx.coroutines.CoroutineScope

class LaunchUnregisterBaseConnectListenerCoroutine(private val owner: OplusCyraraServicePtcChannelManager) : suspend (CoroutineScope) -> Unit {

    /**
     * Only forwards to unregisterPersistentListener2. The scope argument is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        owner.unregisterPersistentListener2()
    }
}
