package com.oplus.peldato.appcore.receiver.statik

import android.content.Intent
import android.os.Looper
import app.codec.CommonUtils
import app.contract.ModelId
import app.di2.DeviceDelegateWrapperProvider
import app.di3.ServiceContainer
import app.jaltalor.RusUpdateCallback
import config.api.Updater
import moduledsl.buildConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceDelegateWrapper

/** The software-update broadcast: a model code asks the config updater to check that model for an update. */
@RunWith(RobolectricTestRunner::class)
class SauUpdateReceiverTest {

    private val checked = mutableListOf<ModelId>()

    @Before
    fun register() {
        val updater = object : Updater {
            override fun checkForUpdate(model: ModelId) { checked += model }
            override fun applyUpdate(callback: RusUpdateCallback) {}
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Updater> { updater }
            factory<DeviceDelegateWrapper>(definition = DeviceDelegateWrapperProvider)
        }))
    }

    private fun update(code: String?) = Intent("com.oplusos.sau.DATARES_UPDATE").apply { code?.let { putExtra("code", it) } }

    @Test
    fun aModelCodeAsksTheUpdaterToCheckThatModel() {
        RuntimeEnvironment.getApplication().sendBroadcast(update("sys_oaf_model_0A1B2C"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, checked.size)
        assertArrayEquals(byteArrayOf(0x0A, 0x1B, 0x2C), checked[0].rawBytes)
    }

    @Test
    fun otherActionsMissingCodesAndInvalidModelIdsCheckNothing() {
        val context = RuntimeEnvironment.getApplication()
        val receiver = SauUpdateReceiver()
        receiver.onReceive(context, Intent("com.oplusos.sau.OTHER").putExtra("code", "sys_oaf_model_0A1B2C"))
        receiver.onReceive(context, update(null))
        receiver.onReceive(context, update("sys_oaf_unknown_0A1B2C"))
        // A model id is three bytes: two, or hex that does not parse, is ignored without leaving onReceive.
        for (code in listOf("sys_oaf_model_0A1B", "sys_oaf_model_0A1B2")) {
            receiver.onReceive(context, update(code))
        }
        assertTrue(checked.isEmpty())
    }
}
