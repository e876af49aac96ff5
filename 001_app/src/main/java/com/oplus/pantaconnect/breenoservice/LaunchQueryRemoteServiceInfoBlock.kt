/*
 * Function object that calls owner.queryRemoteServiceInfo2 when invoked. It can be used wherever a
 * suspend CoroutineScope block is expected.
 */
package com.oplus.pantaconnect.breenoservice

import kotlinx.coroutines.CoroutineScope

class LaunchQueryRemoteServiceInfoBlock(private val owner: OplusCyraraServicePtcChannelManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.queryRemoteServiceInfo2()
    }
}
