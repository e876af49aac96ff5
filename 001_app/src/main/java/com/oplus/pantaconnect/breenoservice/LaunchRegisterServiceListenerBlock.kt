/*
 * Captures a timeout and, when invoked as a suspend CoroutineScope block, passes it to
 * owner.registerServiceListener2.
 */
package com.oplus.pantaconnect.breenoservice

import kotlinx.coroutines.CoroutineScope

class LaunchRegisterServiceListenerBlock(private val owner: OplusCyraraServicePtcChannelManager, private val timeoutMillis: Long) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.registerServiceListener2(timeoutMillis)
    }
}
