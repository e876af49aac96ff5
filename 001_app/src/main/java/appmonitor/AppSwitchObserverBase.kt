/*
 * Ties registration of this observer with OplusAppSwitchManager to the DeviceListener lifecycle:
 * onAdded registers once and onRemoved unregisters once. An AtomicBoolean gates both, so repeated
 * calls do nothing. The app lists come from the subclass, which must be an AppSwitchReceiver for
 * the casts to succeed.
 */
package appmonitor

import android.content.Context
import app.di3.ServiceContainer
import app.statussync.DeviceListener
import com.oplus.app.OplusAppSwitchConfig
import com.oplus.app.OplusAppSwitchManager
import di.definition.DefinitionException
import log2.AppCoreLog
import sysevent.SysEventTopic
import java.util.concurrent.atomic.AtomicBoolean

abstract class AppSwitchObserverBase : OplusAppSwitchManager.OnAppSwitchObserver, DeviceListener {
    /**
     * Resolved on the first register or unregister. A missing Context throws DefinitionException
     * inside the try blocks below, so it is logged rather than propagated.
     */
    private val contextProvider by lazy {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
    private val registered = AtomicBoolean(false)

    /**
     * 添加监听
     */
    override fun onAdded(topicEvent: SysEventTopic) {
        // The flag is set before the call, so if registration throws it stays true, and a later
        // onAdded is skipped until onRemoved resets it.
        if (registered.compareAndSet(false, true)) {
            try {
                OplusAppSwitchManager.getInstance().apply {
                    registerAppSwitchObserver(
                        contextProvider,
                        this@AppSwitchObserverBase,
                        OplusAppSwitchConfig().apply {
                            // enterAppList goes under config type 1 and exitAppList under type 2.
                            addAppConfig(
                                1,
                                (this@AppSwitchObserverBase as AppSwitchReceiver).enterAppList
                            )
                            addAppConfig(
                                2,
                                (this@AppSwitchObserverBase as AppSwitchReceiver).exitAppList
                            )
                        }
                    )
                }
            } catch (e: Exception) {
                AppCoreLog.logError("AppSwitchReceiver register failed, ${e.message}")
            }
        }
    }

    /**
     * 取消监听
     */
    override fun onRemoved(topicEvent: SysEventTopic) {
        if (registered.compareAndSet(true, false)) {
            try {
                OplusAppSwitchManager.getInstance().apply {
                    unregisterAppSwitchObserver(contextProvider, this@AppSwitchObserverBase)
                }
            } catch (e: Exception) {
                AppCoreLog.logError("AppSwitchReceiver unRegister failed, ${e.message}")
            }
        }
    }
}
