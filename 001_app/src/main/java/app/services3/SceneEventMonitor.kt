/*
 * Listens for scene changes through a client instance and turns CPU-load reports into state
 * topics. eventCallback logs every scene change. For eventType 103 it reads level, cpuLoad and
 * lastCpuLoadLevel from the extras, each defaulting to 0, and passes Topic103 or Topic104 to the
 * StateCallback resolved from the service container. The terminate callbacks do nothing.
 * ServiceConnector in this document listens on the event bus for these same two topics.
 */
package app.services3

import android.os.BaseBundle
import app.di3.ServiceContainer
import log2.AppCoreLog
import com.oplus.osense.OsenseResEventClient
import com.oplus.osense.eventinfo.OsenseEventCallback
import com.oplus.osense.eventinfo.OsenseEventResult
import di.definition.DefinitionException
import hotspot.listener.StateCallback
import sysevent.SysEvent
import sysevent.SysEventTopic

class SceneEventMonitor {
    val client: OsenseResEventClient = OsenseResEventClient.getInstance()
    /**
     * Resolved on the first CPU-level event, throwing DefinitionException if the container has no
     * StateCallback.
     */
    private val dispatcher by lazy<StateCallback> {
        ServiceContainer.instance.scope.registry.resolve(StateCallback::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }

    val eventCallback: OsenseEventCallback = object : OsenseEventCallback {
        override fun onEventSceneChanged(result: OsenseEventResult) {
            AppCoreLog.logDebugTagged(
                TAG,
                "onEventSceneChanged: $result"
            )
            val bundle: BaseBundle = result.extraData
            if (result.eventType == 103) {
                val cpuLevel = bundle.getInt("level", 0)
                val cpuLoad = bundle.getInt("cpuLoad", 0)
                val lastCpuLoadLevel = bundle.getInt("lastCpuLoadLevel", 0)
                AppCoreLog.logDebugTagged(TAG, "cpuLevel is $cpuLevel, cpuLoad is $cpuLoad, lastCpuLoadLevel is $lastCpuLoadLevel")
                // Level 3 or 4 gives Topic103, while level 2, or an absent key read as 0, gives
                // Topic104.
                if (cpuLevel >= 3) { // level 3 and above counts as high CPU load
                    dispatcher.onError(SysEvent(SysEventTopic.Topic103, null))
                } else {
                    dispatcher.onError(SysEvent(SysEventTopic.Topic104, null))
                }
            }
        }

        override fun onTerminateStateChanged(i: Int, i1: Int, b: Boolean) {}

        override fun onRequestTerminate(i: Int, s: String) {}

        override fun onProcessTerminate(s: String) {}
    }

    companion object {
        private const val TAG: String = "OsenseEventListener"
    }
}
