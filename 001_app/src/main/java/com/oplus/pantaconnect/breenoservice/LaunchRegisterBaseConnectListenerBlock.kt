/*
 * Invoking this suspend block runs owner.registerPersistentListener2, passing no arguments of its
 * own.
 */
package com.oplus.pantaconnect.breenoservice

import kotlinx.coroutines.CoroutineScope

class LaunchRegisterBaseConnectListenerBlock(private val owner: OplusCyraraServicePtcChannelManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.registerPersistentListener2()
    }
}
