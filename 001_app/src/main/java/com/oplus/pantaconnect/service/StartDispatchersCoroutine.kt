/*
 * Waits for all the given jobs to finish. It then resolves a StateCallback from the root service
 * container and calls onError on it with a SysEvent for Topic101 and a null payload.
 */
package com.oplus.pantaconnect.service

import di.definition.DefinitionException
import app.di3.ServiceContainer
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import hotspot.listener.StateCallback
import sysevent.SysEvent
import sysevent.SysEventTopic

internal object StartDispatchersCoroutine {
    internal class EventBusResolver : () -> StateCallback {
        override fun invoke(): StateCallback {
            return ServiceContainer.root.registry.resolve<StateCallback>(StateCallback::class.java)
                ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
        }

        companion object {
            val instance = EventBusResolver()
        }
    }

    public suspend fun run(jobs: List<Job>): Unit {
        // joinAll also returns once jobs have failed or been cancelled, so the event is sent in
        // every case.
        jobs.joinAll()
        val eventBusLazy = lazy(EventBusResolver.instance)
        eventBusLazy.value.onError(SysEvent(SysEventTopic.Topic101.instance, null))
    }
}
