/*
 * Suspend function object that holds the payload, timeout and mode, and forwards them to
 * owner.publishService2 when invoked. Its type fits a launch block.
 */
package com.oplus.pantaconnect.breenoservice

import kotlinx.coroutines.CoroutineScope

class LaunchPublishServiceBlock(
    private val owner: OplusCyraraServicePtcChannelManager, private val data: ByteArray, private val timeoutMillis: Long, private val mode: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.publishService2(data, timeoutMillis, mode)
    }
}
