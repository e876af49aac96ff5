/*
 * Gives the heartbeat dispatcher base its discovery request handlers and handles per-process
 * cleanup and the service lifecycle. For a dead pid, setStatus notifies the fusion session, drops
 * that pid's entries from the server's display-device response map and job map, and stops service
 * registrations for the pid. awaitReady prepares and registers the TaldaLor client and subscribes
 * the USB event handlers, then waits on the fusion session. shutdown releases the session and
 * unregisters the client.
 */
package discovery2

import applog.AppLog
import di.definition.DefinitionException
import app.di3.ServiceContainer
import discovery.usecase.ServiceDiscovery2 as ServiceDiscovery
import app.dispatch.HeartbeatRequestBase
import app.dispatch.RequestHandler
import app.events.EventBusRegistry
import app.fusion.FusionSession
import kotlinx.coroutines.launch
import app.log5.DiscLog
import app.log5.DiscLogger
import logging2.LogSink
import taldalor.TaldaLorProvider
import sysevent.SysEventTopic as Topics

class DiscoveryRequestDispatcherImpl : HeartbeatRequestBase() {
    override val logger: LogSink = DiscLogger("service dispatcher", "DiscoveryRequestDispatcher")
    /**
     * The handlers this dispatcher serves: discovery, advertising, connection, display-device,
     * service-info and ANCS requests.
     */
    override val handlers: MutableList<RequestHandler> = mutableListOf(
        DiscoveryStartProcessor(),
        StopDiscoveryHandler(),
        AdvertiseStartProcessor(),
        StopAdvertiseProcessor(),
        AcceptConnectionProcessor(),
        RejectConnectionProcessor(),
        AuthResponseProcessor(),
        StartGlobalDeviceDiscoveryProcessor(),
        StopGlobalDiscoveryHandler(),
        ProbeDevicesProcessor(),
        DisplayDeviceStateRegistrationProcessor(),
        DisplayDeviceUnregisterDispatcher(),
        GetDisplayDeviceListProcessor(),
        GetAvailableDevicesProcessor(),
        StartGlobalAdvertisingHandler(),
        StopGlobalAdvertisingHandler(),
        ConfirmGlobalDeviceConnectionProcessor(),
        EnableDiscoverabilityHandler(),
        PublishServiceProcessor(),
        RegisterServiceListenerProcessor(),
        QueryRemoteServiceInfoProcessor(),
        ResponseLocalServiceInfoHandler(),
        ActiveAncsProcessor(),
        BindAncsProcessor(),
        UnbindAncsHandler(),
    )
    override val serviceName: String = "Discovery"

    override fun setStatus(pid: Int) {
        val logMsg = "the process $pid is dead."
        logger.info(logMsg)

        // The instance comes from the service registry on first use. If it is missing, the next
        // line throws DefinitionException.
        val fusionSession by lazy {
            ServiceContainer.context.registry.get(FusionSession::class.java)
                ?: throw DefinitionException("can not resolve class: " + FusionSession::class.java.name)
        }
        fusionSession.onProcessDead(pid)

        val server = DiscoveryServerHolder.server
        val pidText = pid.toString()

        // Keys carry the owning pid: the second of three ':'-separated parts, or the last of four.
        val responseMap = server.displayDeviceChangedResponseMap
        DiscLog.logErrorWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- " + "removeResponseFromPid: [" + pid + "], displayDeviceChangedResponseMap:" + responseMap.keys
        )
        // Example for pid 42: key a:42:b splits into three parts with 42 second, so it is removed.
        // Key a:b:42 is kept because its second part differs.
        for (key in responseMap.keys) {
            val parts = key.split(":")
            if (parts.size == 3 && parts[1] == pidText) {
                responseMap.remove(key)
            }
        }
        // Once no response entries remain for any process, the agent manager is stopped.
        if (responseMap.isEmpty()) {
            server.agentManager.stop()
        }

        val acceptJobs = server.discoveryJobs
        DiscLog.logErrorWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- " + "removeAdvertiseAcceptJobByPid: [" + pid + "], advertiseAcceptJob:" + acceptJobs.keys
        )
        for (key in acceptJobs.keys) {
            val parts = key.split(":")
            // A three-part key is cancelled directly, and continue skips the four-part test for
            // it.
            if (parts.size == 3 && parts[1] == pidText) {
                acceptJobs.remove(key)?.cancel(null)
                continue
            }
            // A four-part key matches when its last part is the pid, so x:y:z:42 matches pid 42.
            // For these keys, advertising is also stopped asynchronously on the server scope, with
            // a QR flag taken from whether the key contains -qr.
            if (parts.size == 4 && parts.last() == pidText) {
                val isQr = key.contains("-qr")
                server.scope.launch {
                    server.stopAdvertising(pid.toString(), isQr)
                }
                acceptJobs.remove(key)?.cancel(null)
            }
        }
        DiscLog.logErrorWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- " + "removeAdvertiseAcceptJobByPid after, advertiseAcceptJob:" + acceptJobs.keys
        )

        val serviceDiscovery by lazy {
            ServiceContainer.context.registry.get(ServiceDiscovery::class.java)
                ?: throw DefinitionException("can not resolve class: " + ServiceDiscovery::class.java.name)
        }
        AppLog.debug("ServiceDiscovery", "stopRegisterServiceByPid pid=$pid")
        // When useCase is null, no service registrations are stopped.
        serviceDiscovery.useCase?.stopRegisterServiceByPid(pid)
    }

    override suspend fun awaitReady(): Boolean {
        val fusionSession by lazy {
            ServiceContainer.context.registry.get(FusionSession::class.java)
                ?: throw DefinitionException("can not resolve class: " + FusionSession::class.java.name)
        }
        val taldalor by lazy {
            ServiceContainer.context.registry.get(TaldaLorProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + TaldaLorProvider::class.java.name)
        }
        // Both client calls are skipped when the provider has no client.
        taldalor.client?.prepare()
        taldalor.client?.register()
        logger.info("registerUsbReceiver")

        val eventBusRegistry by lazy {
            ServiceContainer.context.registry.get(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
        // USB authorize-tip events go to a handler that does nothing, and USB data events go to
        // UsbDebugSender.
        eventBusRegistry.register(Topics.UsbDeviceAuthorizeTips, NoOpEventHandler)
        eventBusRegistry.register(Topics.UsbData, UsbDebugSender)

        // The returned readiness comes from the fusion session only. The setup steps above do not
        // affect it.
        return fusionSession.awaitReady()
    }

    override suspend fun shutdown() {
        val fusionSession by lazy {
            ServiceContainer.context.registry.get(FusionSession::class.java)
                ?: throw DefinitionException("can not resolve class: " + FusionSession::class.java.name)
        }
        // The session is released first, and then the TaldaLor client, if present, is
        // unregistered.
        fusionSession.release()

        val taldalor by lazy {
            ServiceContainer.context.registry.get(TaldaLorProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + TaldaLorProvider::class.java.name)
        }
        taldalor.client?.unregister()
    }
}
