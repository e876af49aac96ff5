/*
 * Watches the global setting rf_large_packet_mode_value and turns each change into a
 * LargePacketModeOn or LargePacketModeOff event passed to the callback. The Context for reading
 * the setting comes from the DI container through ContextResolver at change time.
 */
package app.observer

import android.content.Context
import android.net.Uri
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.statussync.RegistryCallback
import di.definition.DefinitionException
import sysevent.SysEvent
import sysevent.SysEventTopic

class LargePacketModeObserver(eventCallback: RegistryCallback) : SettingsObserver(null) {
    private val eventCallback: (SysEvent) -> Unit = eventCallback

    override fun observedUri(): Uri {
        return Settings.Global.getUriFor("rf_large_packet_mode_value")
    }

    override val eventTypes: Set<SysEventTopic> get() {
        return setOf(
            SysEventTopic.LargePacketModeOn.instance,
            SysEventTopic.LargePacketModeOff.instance
        )
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val contextLazy = CommonUtils.lazyInit(ContextResolver)
        // A new lazy is built on each change, so the container is asked again every time; a
        // missing Context makes ContextResolver throw DefinitionException.
        val context = contextLazy.value as Context // 调用 getValue() 以获取实际的 Context 实例
        val contentResolver = context.contentResolver
        // Only the exact string "1" counts as on; an absent setting (null) or "0" sends the Off
        // event.
        val isLargePacketModeEnable = android.provider.Settings.Global.getString(contentResolver, "rf_large_packet_mode_value") == "1"
        val callback = eventCallback
        if (isLargePacketModeEnable) {
            callback.invoke(SysEvent(SysEventTopic.LargePacketModeOn.instance, null))
        } else {
            callback.invoke(SysEvent(SysEventTopic.LargePacketModeOff.instance, null))
        }
    }

    /**
     * 从 DI 容器中获取 Context
     */
    object ContextResolver : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.registry.container.get<Context>(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }
}
