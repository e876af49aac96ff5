package app.operation2

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The operation manual card's recommendation (the NFC request dispatcher registers the receiver
 * until it is recommended): NFC turning on marks it recommended in the secure settings, which the
 * card's settings observer acts on; NFC turning off does not.
 */
@RunWith(RobolectricTestRunner::class)
class OperationManualCardManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun nfcState(state: Int) = OperationManualCardManager.NfcStateReceiver().onReceive(context,
        Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, state))

    private fun recommended() = Settings.Secure.getInt(context.contentResolver, "operation_manual_recommended_settings", 0)

    @Test
    fun nfcTurningOnMarksTheCardRecommended() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))

        nfcState(NfcAdapter.STATE_OFF)
        assertEquals(0, recommended())
        nfcState(NfcAdapter.STATE_ON)
        assertEquals(1, recommended())
    }
}
