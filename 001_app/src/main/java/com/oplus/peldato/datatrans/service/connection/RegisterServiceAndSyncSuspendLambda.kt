/*
 * The registration result flows back through a Ref rather than a return value, because the block's
 * type returns Unit; result.element holds the outcome for whoever reads it after the block
 * completes.
 */
package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.framework.FrameworkServiceDescription

/**
 * Block run by FrameworkConnection.registerServiceAndSync: registers the service description
 * and hands the registered description back through [result].
 */
internal fun registerServiceAndSyncBlock(
    result: Ref.ObjectRef<FrameworkServiceDescription?>,
    connection: FrameworkConnection,
    description: FrameworkServiceDescription
): suspend CoroutineScope.() -> Unit = {
    val manager = AccessoryManager.getInstance()
    val holder = connection.connectionHolder
    description.registrationParam = holder.registrationParam
    val registered: FrameworkServiceDescription? = manager.registerService(description)
    if (registered == null) {
        // A null registration leaves 258 in the shared retryCount, and result.element is still
        // set, to null.
        holder.retryCount = 258
    }
    result.element = registered
}
