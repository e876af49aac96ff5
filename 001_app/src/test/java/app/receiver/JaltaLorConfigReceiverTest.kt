package app.receiver

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.codec.CommonUtils
import app.contract.ModelId
import app.di3.ServiceContainer
import app.jaltalor.RusUpdateCallback
import config.api.Updater
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceDelegateWrapper
import rusconfig.RusConfigType
import sysevent.SysEvent
import sysevent.SysEventTopic

/** ROM update broadcasts naming this app's config lists make the receiver re-read its config. */
@RunWith(RobolectricTestRunner::class)
class JaltaLorConfigReceiverTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** The config updater: answers each apply with the next (enabled, type) pair. */
    private val answers = ArrayDeque(listOf(true to RusConfigType.ALL_CONFIG, false to RusConfigType.ALL_CONFIG,
        true to RusConfigType.BASE_CONFIG, true to RusConfigType.ALL_CONFIG))
    private val updater = object : Updater {
        override fun checkForUpdate(model: ModelId) {}
        override fun applyUpdate(callback: RusUpdateCallback) {
            answers.removeFirstOrNull()?.let { (enabled, type) -> callback(enabled, type) }
        }
    }

    private fun send(vararg lists: String) {
        context.sendBroadcast(Intent("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS")
            .putStringArrayListExtra("ROM_UPDATE_CONFIG_LIST", arrayListOf(*lists)), "oplus.permission.OPLUS_COMPONENT_SAFE")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theConfigIsReadAtStartAndAgainForEachOfItsListsThatWasUpdated() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            factory<DeviceDelegateWrapper> { DeviceDelegateWrapper(updater) }
        }))
        val events = mutableListOf<SysEvent>()
        val receiver = JaltaLorConfigReceiver { events += it }
        receiver.onAdded(SysEventTopic.Topic95)

        send("other_config")
        // A disabled config is not reported; both lists named means two reads.
        send("sys_app_oaf_rus_config")
        send("sys_app_oaf_rus_config", "app_onet_service_config")
        receiver.onRemoved(SysEventTopic.Topic95)

        assertEquals(listOf(SysEventTopic.Topic95), events.map { it.topic }.distinct())
        assertEquals(listOf(RusConfigType.ALL_CONFIG, RusConfigType.BASE_CONFIG, RusConfigType.ALL_CONFIG), events.map { it.data })
        assertEquals(0, answers.size)
    }
}
