/*
 * Watches the global setting wireless.selfcure.self_cure_state through a ContentObserver whose
 * callbacks run on a dedicated HandlerThread, and reports changes to statusListener as (old, new).
 * The handler must exist before settingsObserver is built, and resolver must be assigned before
 * any change arrives.
 */
package lan2

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.provider.Settings
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.logging2.ConnectionLog

class SelfCureObserver : Handler.Callback {

    lateinit var resolver: ContentResolver

    var statusListener: DualIntCallback? = null

    val context: Context by lazy {
        ServiceContainer.context.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    init {
        ConnectionLog.logConnectionInfoWithTag("Lan_SelfCureObserver", "SelfCureStatus,init")
    }

    val handler: Handler

    init {
        val handlerThread = HandlerThread("SelfCureStatus")
        handlerThread.start()
        // If the new thread's looper is null, callbacks run on the main looper instead.
        handler = handlerThread.looper?.let { Handler(it, this) } ?: Handler(Looper.getMainLooper(), this)
    }

    val settingsObserver: ContentObserver = object : ContentObserver(handler) {

        // The last reported value starts at -1, which is also what an unreadable setting yields.
        private var lastStatus = -1

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            if (uri == null || uri != this@SelfCureObserver.uri) {
                ConnectionLog.logConnectionErrorWithTag("Lan_SelfCureObserver", "uri invalid")
            } else {
                var selfCureStatus = -1
                try {
                    selfCureStatus = Settings.Global.getInt(
                        resolver,
                        "wireless.selfcure.self_cure_state"
                    )
                } catch (settingNotFoundException: Settings.SettingNotFoundException) {
                    ConnectionLog.logConnectionErrorWithTag(
                        "Lan_SelfCureObserver",
                        "SelfCure, SettingNotFoundException err= ${settingNotFoundException.message}"
                    )
                }
                ConnectionLog.logConnectionInfoWithTag(
                    "Lan_SelfCureObserver",
                    "SelfCure Status changed, " +
                            "oldSelfCureStatus=$lastStatus, " +
                            "newSelfCureStatus= $selfCureStatus"
                )
                // Example: lastStatus is -1 and the setting reads 2, so the listener gets (-1, 2)
                // and lastStatus becomes 2. Without a listener, lastStatus is not advanced.
                if (lastStatus != selfCureStatus) {
                    val changeStatus = selfCureStatus
                    val listener = statusListener
                    if (listener != null) {
                        listener.onChange(lastStatus, changeStatus)
                        lastStatus = changeStatus
                    }
                }
            }
        }
    }

    lateinit var uri: Uri

    init {
        // This is assigned only when getUriFor returns a URI, and onChange reads it.
        Settings.Global.getUriFor("wireless.selfcure.self_cure_state")?.let {
            uri = it
        }
    }

    /**
     * Returning false lets Handler's own handleMessage run.
     */
    override fun handleMessage(msg: Message): Boolean {
        return false
    }
}
