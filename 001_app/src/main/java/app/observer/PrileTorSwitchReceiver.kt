/*
 * Two registry lookups work together: the DeviceConfigRepository gives the URI to watch, and the
 * ValueHolder answers whether PrileTor is enabled each time that URI changes. Each change is
 * logged under the PrileTorSwitchReceiver tag before the callback runs.
 */
package app.observer

import android.net.Uri
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Sends PrileTorOn or PrileTorOff when the market mode URI changes.
 */
class PrileTorSwitchReceiver(
    private val callback: RegistryCallback
) : SettingsObserver(null) {
    private val marketLazy = CommonUtils.lazyInit(PrileTorRepositoryProvider.instance)

    val marketStates: Set<SysEventTopic> = CommonUtils.setOf(SysEventTopic.PrileTorOn.instance, SysEventTopic.PrileTorOff.instance)

    /**
     * Resolved once, when the receiver is built; a null delegate or a failed Result leaves no URI.
     */
    override val observedUri: Uri? =
        CommonUtils.lazyInit(DeviceInfoRepositoryProvider.instance).value.delegate?.getPrileTorUri()?.getOrNull()?.let { Uri.parse(it) }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // A null delegate counts as disabled and sends PrileTorOff.
        val flag = marketLazy.value.delegate?.isPrileTorEnabled() ?: false
        if (flag) {
            AppCoreLog.logInfoTagged("PrileTorSwitchReceiver", "PrileTorToggle on")
            callback(SysEvent(SysEventTopic.PrileTorOn.instance, null))
        } else {
            AppCoreLog.logInfoTagged("PrileTorSwitchReceiver", "PrileTorToggle off")
            callback(SysEvent(SysEventTopic.PrileTorOff.instance, null))
        }
    }
}
