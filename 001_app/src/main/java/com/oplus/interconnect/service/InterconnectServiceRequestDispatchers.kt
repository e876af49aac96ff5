/*
 * Holds a one-element list of dispatchers, the share bridge, and drives their startup, lookup by
 * scope, caller-death notice and shutdown. create waits in the background for every dispatcher to
 * be ready and then posts a system event. release starts each shutdown without waiting.
 */
package com.oplus.interconnect.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.dispatch.ServiceBridgeApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import hotspot.listener.StateCallback
import logging.logError
import app.share3.ShareServiceBridge as ShareRequestDispatcher
import app.share3.ShareRequestDispatcherImpl
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.codec.lazyInit

private const val TAG = "InterconnectServiceRequestDispatchers"

class InterconnectServiceRequestDispatchers {

    private val createScope = CoroutineScope(Dispatchers.Default)

    private val share = ShareRequestDispatcher(ShareRequestDispatcherImpl())

    private val dispatchers: List<ServiceBridgeApi> = listOf(share)

    fun create() {
        val list = arrayListOf<Job>()
        // Each awaitReady failure is caught and logged, so joinAll below still completes and the
        // event is posted even when a dispatcher fails to start.
        dispatchers.forEach { item ->
            list.add(createScope.launch {
                try {
                    item.awaitReady()
                } catch (e: Exception) {
                    logError(TAG, "${item.serviceName}, create failed: ${e.message}")
                }
            })
        }
        createScope.launch {
            list.joinAll()
            // Resolved only after all startup jobs finish; a missing StateCallback throws inside
            // this coroutine.
            val stateCallback by lazyInit {
                ServiceContainer.holder.registry.find(StateCallback::class.java)
                    ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
            }
            stateCallback.onError(SysEvent(SysEventTopic.Topic101, null))
        }
    }

    /**
     * Matches scope exactly against serviceName; the first match wins and no match gives null.
     */
    fun getDispatchersWithScope(scope: String?): ServiceBridgeApi? {
        dispatchers.forEach {
            if (it.serviceName == scope) return it
        }
        return null
    }

    fun linkToDeath(pid: Int) {
        // Every dispatcher gets the dead caller's pid through setStatus.
        dispatchers.forEach {
            it.setStatus(pid)
        }
    }

    fun release() {
        // Shutdowns run on createScope and are not awaited, so onDestroy returns before they
        // finish; failures are only logged.
        dispatchers.forEach { item ->
            createScope.launch {
                try {
                    item.shutdown()
                } catch (e: Exception) {
                    logError(TAG, "${item.serviceName}, release failed: ${e.message}")
                }
            }
        }
    }
}
