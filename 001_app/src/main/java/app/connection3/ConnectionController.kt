/*
 * Connects a socket request dispatcher that has no request handlers to the app's event system.
 * awaitReady runs the asset repository delegate's steps, creates the IoT resource fetcher,
 * registers observers for airplane mode, session acquire/release and reg-set topics, and then
 * returns true; shutdown unregisters the same topics. Atomic connected flags guard the
 * airplane-mode and session registrations, so these register once and are only unregistered after
 * a matching registration. Dependencies come from the ServiceContainer registry, and a missing one
 * raises DefinitionException.
 */
package app.connection3

import peldato.config.AcquireAction
import peldato.config.AssetResourceRepository
import peldato.config.ReleaseAction
import peldato.config.SessionState
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.dispatch.RequestHandler
import app.dispatch.SocketRequestDispatcher
import iot.IotResource
import log2.AppCoreLog
import log2.UiRequestLogger
import logging2.LogSink
import observer2.AirplaneModeSwitchObserver
import observer2.AirplaneOffObserver
import observer2.AirplaneOnObserver
import observer2.RegSetCompleteObserver
import observer2.RegSetObserver
import observer2.RegSetUnCompleteObserver
import sysevent.SysEventTopic

class ConnectionController(index: Int) : SocketRequestDispatcher() {
    override val logger: LogSink = UiRequestLogger()
    override val serviceName: String = "Ui"

    override val handlers: List<RequestHandler> = emptyList()

    /**
     * Resolved from the container registry on first access and shared by awaitReady and shutdown,
     * so a missing registration throws DefinitionException at that first use rather than at
     * construction.
     */
    private val observerState: SessionState by lazy {
        ServiceContainer.scope.registry.resolve(SessionState::class.java)
            ?: throw DefinitionException("can not resolve class: " + SessionState::class.java.name)
    }
    private val airplaneModeObserver = AirplaneModeSwitchObserver(
        onAirplaneModeOn = { },
        onAirplaneModeOff = { }
    )
    private val regSetObserver = RegSetObserver(
        onRegSetComplete = { },
        onRegSetUnComplete = { }
    )

    override
    suspend fun awaitReady():Boolean{
        logger.debug("create.")
        // The local lazy delegate defers the container lookup until the first delegate access just
        // below, which throws DefinitionException if nothing is registered.
        val ASSETRESOURCEREPOSITORY: AssetResourceRepository by lazy {
            ServiceContainer.scope.registry.resolve(AssetResourceRepository::class.java)
                ?: throw DefinitionException("can not resolve class: " + AssetResourceRepository::class.java.name)
        }
        // A null delegate skips the whole copy sequence. Otherwise the steps run in order: start,
        // copy (cancelCopy is the step that launches the asset copy), clear cache, done.
        ASSETRESOURCEREPOSITORY.delegate?.startCopy()
            ASSETRESOURCEREPOSITORY.delegate?.cancelCopy()
            ASSETRESOURCEREPOSITORY.delegate?.clearCache()
            ASSETRESOURCEREPOSITORY.delegate?.notifyCopyDone()
        val resource: IotResource by lazy {
            ServiceContainer.scope.registry.resolve(IotResource::class.java)
                ?: throw DefinitionException("can not resolve class: " + IotResource::class.java.name)
        }
        // With a null fetcher this call is skipped, and observer registration still goes ahead.
        resource.fetcher?.create()
        // Register all event observers
        if (airplaneModeObserver.connected.compareAndSet(false, true)) {
            airplaneModeObserver.lazyResolver.value.register(SysEventTopic.AirplaneModeOn, AirplaneOnObserver(airplaneModeObserver))
            airplaneModeObserver.lazyResolver.value.register(SysEventTopic.AirplaneModeOff, AirplaneOffObserver(airplaneModeObserver))
        }
        val state = observerState
        // The same guard on the shared SessionState: its connected flag decides whether the
        // acquire and release actions are registered.
        if (state.connected.compareAndSet(false, true)) {
            state.lazyService.value.register(SysEventTopic.SessionAcquire, AcquireAction(state))
            state.lazyService.value.register(SysEventTopic.SessionRelease, ReleaseAction(state))
        }
        // These two registrations have no connected flag, so each awaitReady call registers them
        // again.
        regSetObserver.lazyResolver.value.register(SysEventTopic.RegSetComplete, RegSetCompleteObserver(regSetObserver))
        regSetObserver.lazyResolver.value.register(SysEventTopic.RegSetUnComplete, RegSetUnCompleteObserver(regSetObserver))
        return true
    }

    override suspend fun shutdown(){
        logger.debug("release.")
        // Unregister all event observers
        if (airplaneModeObserver.connected.compareAndSet(true, false)) {
            AppCoreLog.d("AirplaneModeSwitchObserver", "unsubscribe AirplaneMode.")
            airplaneModeObserver.lazyResolver.value.unregister(SysEventTopic.AirplaneModeOn)
            airplaneModeObserver.lazyResolver.value.unregister(SysEventTopic.AirplaneModeOff)
        }
        val state = observerState
        if (state.connected.compareAndSet(true, false)) {
            state.lazyService.value.unregister(SysEventTopic.SessionAcquire)
            state.lazyService.value.unregister(SysEventTopic.SessionRelease)
        }
        // Unlike the two guarded blocks above, this runs unconditionally, so the reg-set topics
        // are unregistered on every shutdown.
        AppCoreLog.d("RegSetCompleteObserver", "unsubscribe RegSetComplete.")
        regSetObserver.lazyResolver.value.unregister(SysEventTopic.RegSetComplete)
        regSetObserver.lazyResolver.value.unregister(SysEventTopic.RegSetUnComplete)
    }

}
