package app.receiver

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.statussync.RefCountedListener
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEventTopic

/**
 * System broadcasts turned into the program's system events, by the receivers that the status
 * registry starts (through a RefCountedListener) while one of their topics is on.
 */
@RunWith(RobolectricTestRunner::class)
class SystemStateReceiversTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<SysEventTopic>()

    private fun send(intent: Intent) {
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun registerContext() =
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))

    @Test
    fun powerSaveAndIdleChangesAreReportedOnlyWhileATopicIsOn() {
        // The modes are read from PowerManager when the broadcast comes.
        val power = shadowOf(context.getSystemService(PowerManager::class.java))
        power.setIsDeviceIdleMode(true)
        power.setIsPowerSaveMode(true)
        val listener = RefCountedListener(PowerSaveIdleReceiver { events += it.topic })

        listener.onAdded(SysEventTopic.Topic89)
        send(Intent("android.os.action.POWER_SAVE_MODE_CHANGED"))
        send(Intent("android.os.action.DEVICE_IDLE_MODE_CHANGED"))
        assertEquals(listOf(SysEventTopic.Topic89, SysEventTopic.Topic50), events)

        listener.onRemoved(SysEventTopic.Topic89)
        send(Intent("android.os.action.POWER_SAVE_MODE_CHANGED"))
        assertEquals(2, events.size)
    }

    @Test
    fun nfcReportsOnlyItsFinalStatesAndAMissingStateAsOff() {
        val listener = RefCountedListener(NfcStateReceiver { events += it.topic })
        listener.onAdded(SysEventTopic.Topic77)
        for (state in listOf(2, 3, 4, 1, null)) {
            send(Intent("android.nfc.action.ADAPTER_STATE_CHANGED").apply {
                state?.let { putExtra("android.nfc.extra.ADAPTER_STATE", it) }
            })
        }
        listener.onRemoved(SysEventTopic.Topic77)
        assertEquals(listOf(SysEventTopic.Topic77, SysEventTopic.Topic76, SysEventTopic.Topic76), events)
    }
}
