package com.oplus.interconnect.nfc.processor

import android.content.Context
import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.oplus.interconnect.nfc.ui.NfcDialogService
import com.oplus.interconnect.nfc.ui.NfcUIService
import com.oplus.interconnect.nfc.ui.seedling.CardInfoData
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The NFC core's UI requests: a card is shown by starting the UI service with the card's data and a
 * callback binder, through which the card's answers come back to the core.
 */
@RunWith(RobolectricTestRunner::class)
class NfcEventUIProcessorTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val processor = NfcEventUIProcessor { name, _ -> events += name }

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun registerContext() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        // Services that an earlier test's background work started are not this test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun aConnectErrorCardStartsTheUiServiceAndItsAnswerReachesTheCore() {
        processor.showConnectError(3)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Earlier tests' background work may start other services meanwhile; the card's is the NFC UI service.
        val started = generateSequence { app.nextStartedService }.first { it.component?.className == NfcUIService::class.java.name }
        assertEquals("com.oplus.peldato.NFC.connectError", started.action)
        val extra = started.getBundleExtra("extra_device_bundle")!!
        val card = extra.getParcelable<CardInfoData>("seedingCardData")!!
        assertEquals(12, card.seedlingCardType)
        assertEquals(3, card.businessType)

        val callback = INfcEventIpcCallback.Stub.asInterface(extra.getBinder("device_binder_callback"))
        assertTrue(callback.callback("onConfirm", Bundle().apply { putInt("seedlingType", 12) }))
        assertEquals(listOf("onConfirm"), events)
    }

    @Test
    fun answersWithoutDataOrUnknownNamesAndUnlistedCardTypes() {
        val callback = INfcEventIpcCallback.Stub.asInterface(processor.uiBinder.asBinder())
        // A cancel without its bundle is taken but not passed on; an animation event gets an empty one.
        assertTrue(callback.callback("onCancel", null))
        assertTrue(callback.callback("onAnimationCompleted", null))
        assertFalse(callback.callback("onSomethingElse", Bundle()))
        assertEquals(listOf("onAnimationCompleted"), events)

        // Named cards exist only for types 5, 6, 7 and 9; error dialogs only for pads (10) and phones (8).
        val app = shadowOf(RuntimeEnvironment.getApplication())
        processor.showSeedingCardWithName(4, "Pad")
        processor.showErrorDialog(3, false)
        val nfcServices = setOf(NfcUIService::class.java.name, NfcDialogService::class.java.name)
        assertTrue(generateSequence { app.nextStartedService }.none { it.component?.className in nfcServices })
        processor.showErrorDialog(8, false)
        val dialog = generateSequence { app.nextStartedService }.first { it.component?.className in nfcServices }
        assertEquals(NfcDialogService::class.java.name, dialog.component!!.className)
        assertEquals("com.oplus.peldato.NFC.dialog.error.for.phone", dialog.action)
    }
}
