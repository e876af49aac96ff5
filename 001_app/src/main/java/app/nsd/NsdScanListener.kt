/*
 * Receives NsdManager discovery callbacks and turns them into events for a shared BleEnvironment
 * sink. A found service is handed to the optional ResolveCallback together with a new
 * NsdResolveListener bound to the same sink, so the resolved result reaches the sink later through
 * that listener. A lost service becomes a ServiceRemovedEvent emitted directly. Start and stop
 * failures both reach the sink's listeners as DiscoveryStopped, offered in order until one accepts
 * it.
 */
package app.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.ble3.BleEnvironment
import app.contract.ErrorCode2
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.log5.DiscLog
import encoding.DiscoveryLog
import nsd.ScanListener as DiscoveryCallback
import nsd.DiscoveryStopped
import nsd.ResolveCallback
import nsd.ResolveNsdServiceInfo
import nsd.discovery.ServiceRemovedEvent

class NsdScanListener(val sink: BleEnvironment) : NsdManager.DiscoveryListener, DiscoveryCallback {
    /**
     * While null, found services are only logged and never resolved. Services found before it is
     * set are not offered again.
     */
    var listener: ResolveCallback? = null

    override fun onDiscoveryStarted(serviceType: String) {
        DiscLog.logWarningWithTag("NsdScanListener", "onDiscoveryStarted, serviceType=" + serviceType)
    }

    override fun onDiscoveryStopped(serviceType: String) {
        DiscLog.logWarningWithTag("NsdScanListener", "onDiscoveryStopped, serviceType=" + serviceType)
    }

    override fun onServiceFound(info: NsdServiceInfo) {
        DiscLog.logWarningWithTag("NsdScanListener", "onServiceFound, name=" + info.serviceName + ", type=" + info.serviceType)
        val listener = this.listener
        if (listener != null) {
            // Each found service gets its own NsdResolveListener, and all of them emit into this
            // listener's sink.
            listener.onResolved(
                ResolveNsdServiceInfo(info.serviceType, info, NsdResolveListener(this.sink))
            )
        }
    }

    override fun onServiceLost(info: NsdServiceInfo) {
        DiscLog.logWarningWithTag("NsdScanListener", "onServiceLost, name=" + info.serviceName + ", type=" + info.serviceType)
        var event: ServiceRemovedEvent? = null
        try {
            val serviceName: String = info.serviceName
            val serviceType: String = info.serviceType
            // The removal event is keyed by service name and type. No address details are taken
            // from info.
            val metadata: ConnMetadata = ConnMetadata.NsdConn("", 0, "")
            val config = DiscoveryConfig.NsdDisc(serviceType)
            event = ServiceRemovedEvent(serviceName, "", metadata, config)
        } catch (throwable: Throwable) {
            val serviceName = info.serviceName
            val details = throwable.message
            val sb = StringBuilder("(NsdResult Discard) toNsdDiscoveredLostResult failed. name=")
            sb.append(serviceName)
            sb.append(", details=")
            sb.append(details)
            DiscoveryLog.logDebug("NsdScanListener", sb.toString())
        }

        if (event != null) {
            this.sink.emit(event)
        }
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        DiscLog.reportErrorWithTag("NsdScanListener", "onStartDiscoveryFailed, serviceType=" + serviceType + ", errorCode=" + errorCode)
        // The error code is mapped but not reported; listeners only learn that discovery stopped.
        when (errorCode) {
            0 -> {
                val error = ErrorCode2.NO_ERROR
            }
            3 -> {
                val error = ErrorCode2.NO_ERROR
            }
            4 -> {
                val error = ErrorCode2.NO_ERROR
            }
            else -> {
                val error = ErrorCode2.NO_ERROR
            }
        }

        // Start and stop failures produce the same event, so a listener cannot tell from it which
        // one happened.
        val discoveryStopped = DiscoveryStopped(serviceType)
        // Example: with listeners A, B and C, where B's onStopped returns true, A and B see the
        // event and C does not. An empty list delivers nothing.
        val iterator = this.sink.listeners.iterator()
        // Stop at the first listener that handles the event.
        while (iterator.hasNext() && !iterator.next().onStopped(discoveryStopped)) {
        }
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        DiscLog.reportErrorWithTag("NsdScanListener", "onStopDiscoveryFailed, serviceType=" + serviceType + ", errorCode=" + errorCode)
        // The error code is mapped but not reported; listeners only learn that discovery stopped.
        when (errorCode) {
            0 -> {
                val error = ErrorCode2.NO_ERROR
            }
            3 -> {
                val error = ErrorCode2.NO_ERROR
            }
            4 -> {
                val error = ErrorCode2.NO_ERROR
            }
            else -> {
                val error = ErrorCode2.NO_ERROR
            }
        }

        // Same event and first-acceptor dispatch as onStartDiscoveryFailed.
        val discoveryStopped = DiscoveryStopped(serviceType)
        val iterator = this.sink.listeners.iterator()
        // Stop at the first listener that handles the event.
        while (iterator.hasNext() && !iterator.next().onStopped(discoveryStopped)) {
        }
    }
}
