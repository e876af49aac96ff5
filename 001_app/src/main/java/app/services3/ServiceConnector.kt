/*
 * Restarts a service component after it disconnects. The intent targets the ServiceInfo2 package
 * and class, and ConnectionListener is the ServiceConnection that unbind releases. On disconnect
 * it unbinds, then picks a delay from the CPU state, how long the service stayed connected and how
 * many quick deaths came before, and posts a bind message to the handler. The init block tracks
 * cpuState from bus topics 103 and 104. unbind, getServiceInfo and onServiceConnected synchronize
 * on lock.
 */
package app.services3

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.SystemClock
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import log2.AppCoreLog
import com.oplus.peldato.service.persistent.AppServicesHandler
import di.definition.DefinitionException
import sysevent.SysEventTopic

class ServiceConnector(
    private val serviceInfo: ServiceInfo2,
    val handler: AppServicesHandler,
) {
    val lock = Any()
    val connection: ConnectionListener = ConnectionListener()
    var bound: Boolean = false
    /**
     * Counts disconnects that came within 30 seconds of connecting, and is reset to 1 after a
     * longer-lived connection.
     */
    private var dieCount: Int = 0
    val context by lazy<Context> {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    val intent: Intent = Intent()
    /**
     * Delay before the next bind attempt, which grows fourfold per quick disconnect and is capped
     * at five minutes.
     */
    private var delayTime: Long = 500L
    private var retryStep: Int = 1
    var connectRetries: Int = 0
    var state: Int = 0 // the bind flags, set by AppServicesInfoManager.buildAppService
    /**
     * uptimeMillis at the last onServiceConnected. While it is still 0, the 30-second check
     * compares against uptime since boot alone.
     */
    private var connectedTime: Long = 0L

    // 1 while the CPU load is reported as high, 0 once it drops again
    private var cpuState: Int = 0

    fun getServiceInfo(): ServiceInfo2 = synchronized(lock) { serviceInfo }

    /**
     * Guarded by bound, so a second call only logs instead of unbinding twice.
     */
    fun unbind() = synchronized(lock) {
        if (bound) {
            context?.unbindService(connection)
            bound = false
        } else {
            AppCoreLog.logInfoTagged(
                TAG, "${serviceInfo.mClassName} already unbound"
            )
        }
    }

    init {
        val eventBus by lazy<EventBusRegistry> {
            ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
        intent.component = ComponentName(serviceInfo.mPackageName, serviceInfo.mClassName)
        // Topic103 marks high CPU load, which onServiceDisconnected turns into the five-minute
        // delay.
        eventBus.register(SysEventTopic.Topic103) { _, _ ->
            cpuState = 1
        }
        eventBus.register(SysEventTopic.Topic104) { _, _ ->
            cpuState = 0
            // a message still waiting for this package is sent without its delay
            if (handler.hasMessages(1, getServiceInfo().mPackageName)) {
                val message = handler
                    .obtainMessage(
                        1, 1, 1, getServiceInfo().mPackageName
                    )
                // Removing before sending keeps the fresh message from being dropped by the same
                // what and object match.
                handler.removeMessages(1, getServiceInfo().mPackageName)
                handler.sendMessage(message)
            }
        }
        AppCoreLog.logDebugTagged(
            TAG, "cpuState = $cpuState"
        )
    }

    inner class ConnectionListener : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) = synchronized(lock) {
            AppCoreLog.logInfoTagged(
                TAG, "onServiceConnected name = $name"
            )
            // Cancels pending what=1 messages for this package, since the service is up again.
            handler.removeMessages(1, serviceInfo.mPackageName)
            connectRetries = 0
            // Start point for the 30-second lifetime check in onServiceDisconnected.
            connectedTime = SystemClock.uptimeMillis()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clears bound before the rebind is scheduled.
            unbind()
            val now = SystemClock.uptimeMillis()
            if (cpuState == 1) {
                AppCoreLog.logDebugTagged(
                    TAG, "onServiceDisconnected  delayTime is 5min cpuState=$cpuState "
                )
                delayTime = 1000L * 60 * 5
            } else if (now > connectedTime + 30 * 1000) {
                dieCount = 1
                delayTime = 500L
            } else {
                if (dieCount == 0) {
                    dieCount += 1
                    delayTime = 500L
                } else {
                    dieCount += 1
                    // Quick deaths in a row give 500, 2000, 8000, 32000 and 128000, then 512000,
                    // which is capped to 300000 ms.
                    delayTime *= 4
                }
            }
            // Also applies after the high-CPU branch left delayTime at 300000, so a following
            // quick death with dieCount above 0 multiplies it and is capped back to five minutes.
            if (delayTime > 1000L * 60 * 5) {
                delayTime = 1000L * 60 * 5
            }

            AppCoreLog.logInfoTagged(
                TAG,
                "onServiceDisconnected name == $name serviceInfo.mShouldStart = ${getServiceInfo().shouldStart()} dieCount = $dieCount delayTime = $delayTime"
            )
            val serviceInfo = getServiceInfo()
            val message = handler.createBindMessage(serviceInfo, false)
            // Posted with the delay chosen above, on the handler's uptime clock.
            handler.sendMessageDelayed(message, delayTime)
        }
    }

    companion object {
        private const val TAG: String = "AppServicesCompanion"
    }
}
