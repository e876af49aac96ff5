/*
 * Pushes a remote configuration into the event callback as Topic95. It reads the config through
 * the container-resolved DeviceDelegateWrapper once at construction, and again whenever a ROM
 * update-config success broadcast names one of the two watched config lists. Nothing is emitted
 * when the wrapper has no delegate or the update reports disabled.
 */
package app.receiver

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import peldato.config.DeviceDelegateWrapper
import sysevent.SysEvent
import sysevent.SysEventTopic
import java.util.Collections

class JaltaLorConfigReceiver(
    private val callback: (SysEvent) -> Unit
) : EventBroadcastReceiver() {
    private val configProvider = CommonUtils.lazyInit(ConfigServiceProvider)

    /**
     * Runs after configProvider is initialised because that property is declared above this block;
     * moving the property below would leave it null during the first observeConfig.
     */
    init {
        observeConfig()
    }

    val triggerStates = Collections.singleton(SysEventTopic.Topic95)
    private val filter = IntentFilter().apply {
        addAction("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS")
        addCategory("oplusBrEx@oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS@EXTRA=ROM_UPDATE_CONFIG_LIST#StringArrayList#sys_app_oaf_rus_config")
        addCategory("oplusBrEx@oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS@EXTRA=ROM_UPDATE_CONFIG_LIST#StringArrayList#app_onet_service_config")
    }

    override fun getBroadcastPermission(): String = "oplus.permission.OPLUS_COMPONENT_SAFE"

    override fun createIntentFilter(): IntentFilter = filter

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    override fun handleIntent(intent: Intent) {
        // A failure reading the list extra is swallowed and treated like an absent list, so the
        // intent is ignored.
        var stringArrayListExtra: ArrayList<String>? = null
        try {
            stringArrayListExtra = intent.getStringArrayListExtra("ROM_UPDATE_CONFIG_LIST")
        } catch (e: Exception) {
        }
        if (stringArrayListExtra != null) {
            // When both names are listed, observeConfig runs twice.
            if (stringArrayListExtra.contains("sys_app_oaf_rus_config")) {
                observeConfig()
            }
            if (stringArrayListExtra.contains("app_onet_service_config")) {
                observeConfig()
            }
        }
    }

    fun observeConfig() {
        val wrapper = this.configProvider.value as DeviceDelegateWrapper
        val sdkConfig = wrapper.delegate
        sdkConfig?.applyUpdate { isEnabled, config ->
            if (isEnabled) {
                callback.invoke(SysEvent(SysEventTopic.Topic95, config))
            }
        }
    }
}
