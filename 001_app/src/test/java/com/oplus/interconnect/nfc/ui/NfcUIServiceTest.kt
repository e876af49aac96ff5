package com.oplus.interconnect.nfc.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.oplus.interconnect.nfc.ui.seedling.CardInfoData
import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager
import com.oplus.pantanal.seedling.file.FileShareHelper
import di.definition.BaseDefinition
import moduledsl.buildConfig
import nfc.seedling.SeedlingAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The NFC event's card is shown for its caller, and the user's confirm goes back to that caller. */
@RunWith(RobolectricTestRunner::class)
class NfcUIServiceTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()
    private val manager = NfcContentSeedingManager.getInstance()
    private val before = listOf(manager.binder, manager.seedlingType, manager.cancelled, manager.updating)
    private val answers = mutableListOf<Pair<String, Int>>()
    private val caller = object : INfcEventIpcCallback.Stub() {
        override fun callback(method: String, extras: Bundle?): Boolean = answers.add(method to extras!!.getInt("seedlingType"))
    }

    @Before
    fun register() {
        saved.putAll(definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { app } }))
    }

    @After
    fun restore() {
        manager.hideTimer?.cancel()
        manager.fallbackTimer?.cancel()
        manager.binder = before[0] as IBinder?
        manager.seedlingType = before[1] as Int
        manager.cancelled = before[2] as Boolean
        manager.updating = before[3] as Boolean
        definitions.clear()
        definitions.putAll(saved)
    }

    private fun start(action: String, card: CardInfoData, binder: IBinder?) = Intent(action).putExtra(
        "extra_device_bundle",
        Bundle().apply {
            putBinder("device_binder_callback", binder)
            putParcelable("seedingCardData", card)
        }
    )

    @Test
    fun theCardsCallerGetsTheUsersConfirm() {
        val card = CardInfoData(1, "Brand", "Pad", null, 0, 1, 2, SeedlingAction.PHONE_PHONE, byteArrayOf())
        val service = Robolectric.buildService(NfcUIService::class.java).create()

        service.withIntent(start("com.oplus.peldato.NFC.seedingCard", card, caller)).startCommand(0, 1)
        assertSame(caller, service.get().onBind(Intent()))
        service.withIntent(start("com.oplus.peldato.NFC.connectConfirm", card, null)).startCommand(0, 2)

        assertEquals(listOf("onConfirm" to 1), answers)
    }

    @Test
    fun stoppingDropsTheCardIconsUnlessAResultCardWasLast() {
        val icon = FileShareHelper.getDefaultShareFileByName("apk_icon.png", manager.context)
        fun stopAfter(vararg cards: Pair<String, Int>): Pair<Boolean, Boolean> {
            val service = Robolectric.buildService(NfcUIService::class.java).create()
            cards.forEachIndexed { i, (action, type) ->
                val card = CardInfoData(type, "Brand", "Pad", null, 0, 1, 2, SeedlingAction.PHONE_PHONE, byteArrayOf(1, 2, 3))
                service.withIntent(start(action, card, caller)).startCommand(0, i + 1)
            }
            service.withIntent(Intent("com.oplus.peldato.NFC.stopService")).startCommand(0, 9)
            return icon.exists() to shadowOf(service.get()).isStoppedBySelf
        }

        // A relay card (type 2) writes its app icon, which the stop drops; after a type 5
        // result card it stays. The service stops either way.
        val relay = stopAfter("com.oplus.peldato.NFC.seedingCard" to 2)
        val result = stopAfter("com.oplus.peldato.NFC.seedingCard" to 2, "com.oplus.peldato.NFC.connectError" to 5)
        icon.delete()
        assertEquals(listOf(false to true, true to true), listOf(relay, result))
    }
}
