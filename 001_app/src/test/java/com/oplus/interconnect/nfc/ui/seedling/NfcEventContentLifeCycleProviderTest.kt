package com.oplus.interconnect.nfc.ui.seedling

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** SystemUI's click on the NFC seedling card reaches the card's caller as its answer; no one else's does. */
@RunWith(RobolectricTestRunner::class)
class NfcEventContentLifeCycleProviderTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()
    private val manager = NfcContentSeedingManager.getInstance()
    private val before = listOf(manager.binder, manager.seedlingType, manager.cancelled, manager.updating)
    private val answers = mutableListOf<Pair<String, Int>>()
    private val authority = "com.oplus.interconnect.nfc.ui.seedling.NfcEventContentLifeCycleProvider"
    private lateinit var provider: NfcEventContentLifeCycleProvider

    @Before
    fun register() {
        saved.putAll(definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { app } }))
        provider = Robolectric.setupContentProvider(NfcEventContentLifeCycleProvider::class.java, authority)
        // A type 6 card is showing, shown for a caller that waits for the answer on its binder.
        manager.seedlingType = 6
        manager.binder = object : INfcEventIpcCallback.Stub() {
            override fun callback(method: String, extras: Bundle?): Boolean = answers.add(method to extras!!.getInt("seedlingType"))
        }
        ShadowBinder.setCallingUid(10_077)
    }

    @After
    fun restore() {
        ShadowBinder.reset()
        manager.binder = before[0] as IBinder?
        manager.seedlingType = before[1] as Int
        manager.cancelled = before[2] as Boolean
        manager.updating = before[3] as Boolean
        definitions.clear()
        definitions.putAll(saved)
    }

    private fun click(caller: String, button: String): String? {
        shadowOf(app.packageManager).setPackagesForUid(10_077, caller)
        // The platform hands a client's call to the provider with its authority.
        return provider.call(authority, button, null, null)!!.getString("result")
    }

    @Test
    fun systemUisClickIsAnsweredToTheCardsCaller() {
        // Robolectric checks a calling permission against this process's own grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.oplus.permission.safe.ASSISTANT")

        assertEquals("success", click("com.android.systemui", "clickLeftButton"))
        assertEquals(listOf("onCancel" to 6), answers)
    }

    @Test
    fun aClickFromAnotherAppOrWithoutThePermissionFails() {
        assertEquals("failed", click("com.android.systemui", "clickRightButton"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.oplus.permission.safe.ASSISTANT")
        assertEquals("failed", click("com.example.other", "clickRightButton"))
        assertEquals(emptyList<Pair<String, Int>>(), answers)
    }
}
