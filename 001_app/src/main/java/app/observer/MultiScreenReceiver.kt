/*
 * Observes a multi-screen URI supplied by the repository. On each change it reads
 * multi_screen_disabled through IphoneLinkerSettings and sends MultiScreenToggleOn or
 * MultiScreenToggleOff.
 */
package app.observer

import android.net.Uri
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic
import provider.IphoneLinkerSettings

class MultiScreenReceiver(
    private val callback: RegistryCallback
) : SettingsObserver(null) {
    /**
     * Computed once, at construction; a null delegate or a failed Result leaves the URI null.
     */
    override val observedUri: Uri? =
        CommonUtils.lazyInit(MultiScreenRepositoryProvider.instance).value.delegate?.getMultiScreenUri()?.getOrNull()?.let { Uri.parse(it) }

    val multiScreenStates: Set<SysEventTopic> = CommonUtils.setOf(SysEventTopic.MultiScreenToggleOn.instance, SysEventTopic.MultiScreenToggleOff.instance)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // Only the value 1 maps to On, and the default of 1 puts a missing key there too; a stored
        // 0 or 2 gives Off.
        val flag = IphoneLinkerSettings.SecureSettingsKeys.getInt(
            CommonUtils.lazyInit(MultiScreenContextProvider.instance).value.contentResolver,
            "multi_screen_disabled",
            1
        ) == 1
        AppCoreLog.logInfo("multiScreenToggle change to $flag")
        if (flag) {
            callback(SysEvent(SysEventTopic.MultiScreenToggleOn.instance, null))
        } else {
            callback(SysEvent(SysEventTopic.MultiScreenToggleOff.instance, null))
        }
    }
}
