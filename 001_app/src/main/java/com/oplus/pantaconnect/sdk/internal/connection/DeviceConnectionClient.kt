/*
 * Starts or cancels pairing for an agent; startPair reports the outcome through a future.
 */
package com.oplus.pantaconnect.sdk.internal.connection

import com.oplus.pantaconnect.sdk.Agent
import java.util.concurrent.CompletableFuture

interface DeviceConnectionClient {

    fun startPair(agent: Agent, options: DeviceConnectOptions): CompletableFuture<PairResult>

    fun cancelPair(agent: Agent, options: DeviceConnectOptions)
}
