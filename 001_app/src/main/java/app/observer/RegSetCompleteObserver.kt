/*
 * Watches the registration-setup-complete setting and on each change sends a RegSetComplete or
 * RegSetUncomplete event based on a BooleanHolder's flag. Once the device setup wizard has
 * finished, it then schedules an account initialization task if no account hash is known. The URI
 * comes from the ConfigView resolved in the constructor; the BooleanHolder is resolved on the
 * first change.
 */
package app.observer

import android.net.Uri
import android.provider.Settings
import account2.AccountInfo
import app.codec.CommonUtils
import log2.AppCoreLog
import app.statussync.MaintenanceTask
import app.statussync.RegistryCallback
import app.statussync.ServiceLocator
import appcontext.AppContext as AppContextHolder
import holders.BooleanHolder
import lan2.AsyncTaskRunner
import settings.ConfigView as RegSetConfigWrapper
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.error2.MessageException

class RegSetCompleteObserver(eventCallback: RegistryCallback) :
    SettingsObserver(null) {
    /**
     * 当前设置项的使用情况上报及回调
     */
    private val eventCallback: (SysEvent) -> Unit

    /**
     * 设置项的状态
     */
    private val regSetStateLazy: Lazy<Any>

    /**
     * 设置项 uri
     */
    private val settingUri: Uri?
    override val eventTypes: Set<SysEventTopic>

    init {
        this.eventCallback = eventCallback
        val configLazy = CommonUtils.lazyInit(HubServiceResolver)
        this.regSetStateLazy = CommonUtils.lazyInit(AccountServiceResolver)
        // configLazy is read immediately, so HubServiceResolver runs during construction and
        // throws DefinitionException if ConfigView is not bound.
        val uriProvider = (configLazy.value as RegSetConfigWrapper).uriProvider
        val uriResult = if (uriProvider != null) uriProvider.regSetCompleteUri() else Result.failure<Nothing>(MessageException())
        val uriString = uriResult.getOrNull()
        // A missing uriProvider or a failed result leaves settingUri null, which observedUri
        // returns.
        this.settingUri = if (uriString != null) Uri.parse(uriString) else null
        this.eventTypes = setOf(SysEventTopic.RegSetComplete.instance, SysEventTopic.RegSetUncomplete.instance)
    }

    override fun observedUri(): Uri? {
        return this.settingUri
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // A null flag is treated as not complete.
        val isComplete = (regSetStateLazy.value as BooleanHolder).flag == true
        val callback = eventCallback
        if (isComplete) {
            AppCoreLog.logDebugTagged(REG_SET_COMPLETE_TAG, "regSetCompleteToggle complete, send event.")
            callback.invoke(
                SysEvent(
                    SysEventTopic.RegSetComplete.instance,
                    null
                )
            )
        } else {
            AppCoreLog.logDebugTagged(REG_SET_COMPLETE_TAG, "regSetCompleteToggle unComplete, send event.")
            callback.invoke(
                SysEvent(
                    SysEventTopic.RegSetUncomplete.instance,
                    null
                )
            )
        }
        // Reads factoryLazy to force its initialization before contextLazy is used below.
        ServiceLocator.factoryLazy.value
        AppCoreLog.logDebugTagged("RegSetCompleteUpUtils", "refreshInitAccount")
        // 仅在开机向导完成后才刷新账号
        if (Settings.Secure.getInt(AppContextHolder.getContext().contentResolver, "user_setup_complete", 0) != 0) {
            val accountHash = (ServiceLocator.contextLazy.value as AccountInfo).accountHash
            if (accountHash != null && accountHash.isNotEmpty()) {
                AppCoreLog.logDebugTagged(
                    "RegSetCompleteUpUtils",
                    "refreshInitAccount： accountHash not null"
                )
            } else {
                // A null or empty hash schedules MaintenanceTask(0).run under the name initAccount
                // with a delay of 2000; the event above has already been sent by then.
                AsyncTaskRunner.postDelayed(
                    MaintenanceTask(0)::run,
                    "initAccount",
                    2000
                )
            }
        }
    }

    companion object {
        private const val REG_SET_COMPLETE_TAG = "RegSetCompleteReceiver"
    }
}
