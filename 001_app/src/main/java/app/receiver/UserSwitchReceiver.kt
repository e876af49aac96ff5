/*
 * Forwards user background and foreground broadcasts as UserBackground and UserForeground events,
 * but only when the default configuration reports the system-user setting as enabled. That setting
 * is read once, when the receiver is constructed, and is taken as false if the result holds a
 * failure. The admin-user value is only logged.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver

class UserSwitchReceiver(private val listener: RegistryCallback) : EventBroadcastReceiver() {

    val events = setOf(SysEventTopic.UserBackground, SysEventTopic.UserForeground)

    private val defaultConfigLazy = CommonUtils.lazyInit(DependencyLookup.instance)
    private val defaultConfig by defaultConfigLazy
    /**
     * Evaluated during construction, which also forces defaultConfigLazy at that moment, so
     * handleIntent never sees later changes to the setting.
     */
    private val systemUser = defaultConfig.isSystemUserEnabled().getOrDefault(false)

    private val filter = IntentFilter().apply {
        addAction(Intent.ACTION_USER_BACKGROUND)
        addAction(Intent.ACTION_USER_FOREGROUND)
    }

    override fun createIntentFilter() = filter

    override fun handleIntent(intent: Intent) {
        when (intent.action) {
            Intent.ACTION_USER_BACKGROUND -> {
                Log.d(
                    TAG,
                    "ACTION_USER_BACKGROUND defaultConfig.isSystemUser() = $systemUser , " +
                            "defaultConfig.isAdminUser() = ${defaultConfig.isAdminUser()}"
                )
                // When systemUser is false, both actions are only logged.
                if (systemUser) {
                    listener(SysEvent(SysEventTopic.UserBackground, null))
                }
            }

            Intent.ACTION_USER_FOREGROUND -> {
                Log.d(
                    TAG,
                    "ACTION_USER_FOREGROUND defaultConfig.isSystemUser() = $systemUser , " +
                            "defaultConfig.isAdminUser() = ${defaultConfig.isAdminUser()}"
                )
                if (systemUser) {
                    listener(SysEvent(SysEventTopic.UserForeground, null))
                }
            }
        }
    }

    companion object {
        private const val TAG = "UserSwitchReceiver"
    }
}
