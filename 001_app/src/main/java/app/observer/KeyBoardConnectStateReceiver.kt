/*
 * Listens to the secure setting key_settings_keyboard_connect_state but never reads its value.
 * Each change asks the keyboard settings reader whether it is offline ready and sends
 * KeyboardConnected or KeyboardDisconnected to match. The query runs in a coroutine on
 * Dispatchers.Default, so the callback is invoked off the thread that delivered onChange.
 */
package app.observer

import android.net.Uri
import android.provider.Settings
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sysevent.SysEvent
import sysevent.SysEventTopic

class KeyBoardConnectStateReceiver(
    private val callback: RegistryCallback
) : SettingsObserver(null) {
    override val observedUri: Uri?
        get() = Settings.Secure.getUriFor("key_settings_keyboard_connect_state")

    val connectStates: Set<SysEventTopic>
        get() = CommonUtils.setOf(SysEventTopic.KeyboardConnected.instance, SysEventTopic.KeyboardDisconnected.instance)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val delegateLazy = CommonUtils.lazyInit(KeyboardDelegateProvider.instance)
        CoroutineScope(Dispatchers.Default).launch {
            // A null delegate and an exception from isOfflineReady both end in a failed Result, so
            // getOrNull returns null and Disconnected is sent.
            val result = delegateLazy.value.delegate?.let { runCatching { it.isOfflineReady() } }
                ?: Result.failure(IllegalStateException("get keyboard state failed, delegate is null"))
            if (result.getOrNull() == true) {
                callback(SysEvent(SysEventTopic.KeyboardConnected.instance, null))
            } else {
                callback(SysEvent(SysEventTopic.KeyboardDisconnected.instance, null))
            }
        }
    }

    companion object {
        private const val defaultValue = 0
    }
}
