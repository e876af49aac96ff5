package nfc.pair.exclude

import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.heytap.accessory.nfc.sdk.ipc.data.NfcActionParcelize
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.peldato.discovery.adapter.nfc.NfcContentProvider
import interconnect.share.NfcEventRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import nfc.strategy.ActionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader

/**
 * A share app tells the NFC provider that one of its actions is executing ("notifyActionExecuting")
 * and when it completes: the repository's local exclude events, which the tap pairing sends to the
 * peer, hold the action while it runs. An action runs for one package at a time; an event with no
 * package only clears that action.
 */
@RunWith(RobolectricTestRunner::class)
class NfcEventExcludeManagerTest {
    private val authority = "com.heytap.accessory.nfc.NfcContentProvider"
    private val mine = listOf("com.example.cast", "com.example.files", "com.oplus.linker")
    private val manager get() = NfcEventRepository.excludeManager
    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun start() {
        // As ServiceSdkInitProvider does at the program's start.
        PlatformInitialization.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun restore() {
        mine.forEach { manager.eventsByPackage.remove(it); manager.strategy.jobMap.remove(it)?.forEach { j -> j.job.cancel() } }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun action(action: Int, pkg: String) = Bundle().apply {
        putParcelable("data_parcel", NfcActionParcelize(action, pkg, "local-1", "remote-2", true))
    }

    /** The events of this test's packages, once the manager's single thread has done its work. */
    private fun excluded(): List<Pair<String, ActionType>> {
        runBlocking { manager.scope.launch { }.join() }
        return NfcEventRepository.excludedEvents.filter { it.packageName in mine || it.packageName.isEmpty() }
            .map { it.packageName to it.nfcAction }
    }

    @Test
    fun anExecutingActionIsExcludedUntilItCompletes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)

        assertEquals(Bundle.EMPTY, provider.call(authority, "notifyActionExecuting", null, action(1, "com.example.files")))
        provider.call(authority, "notifyActionExecuting", null, action(0, "com.example.cast"))
        assertEquals(setOf("com.example.files" to ActionType.SHARE_FILE, "com.example.cast" to ActionType.SCREEN_CAST),
            excluded().toSet())

        // The same action from another package moves to it; one with no package is only cleared.
        provider.call(authority, "notifyActionExecuting", null, action(1, "com.example.cast"))
        assertEquals(setOf("com.example.cast" to ActionType.SCREEN_CAST, "com.example.cast" to ActionType.SHARE_FILE),
            excluded().toSet())
        provider.call(authority, "notifyActionExecuting", null, action(2, ""))
        assertEquals(listOf("com.example.cast" to ActionType.SHARE_FILE), excluded())

        provider.call(authority, "notifyActionCompleted", null, action(1, "com.example.cast"))
        assertEquals(emptyList<Pair<String, ActionType>>(), excluded())
    }

    /** "notifyActionReady" starts the exclude strategy: the action is excluded, under a timeout job that completion ends. */
    @Test
    fun aReadyActionIsExcludedUnderATimeoutJob() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)

        provider.call(authority, "notifyActionReady", null, action(1, "com.example.files"))
        assertEquals(listOf("com.example.files" to ActionType.SHARE_FILE), excluded())
        val job = manager.strategy.jobMap["com.example.files"]!!.single().job
        assertTrue(job.isActive)

        provider.call(authority, "notifyActionCompleted", null, action(1, "com.example.files"))
        assertEquals(emptyList<Pair<String, ActionType>>(), excluded())
        assertTrue(job.isCancelled)
    }

    /** A ready action that never completes leaves the exclude events when its 5 s timeout ends; others stay. */
    @Test
    fun aReadyActionThatNeverCompletesIsDroppedAfterItsTimeout() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        provider.call(authority, "notifyActionExecuting", null, action(0, "com.example.cast"))
        provider.call(authority, "notifyActionReady", null, action(1, "com.example.files"))
        assertEquals(setOf("com.example.cast" to ActionType.SCREEN_CAST, "com.example.files" to ActionType.SHARE_FILE),
            excluded().toSet())
        val job = manager.strategy.jobMap["com.example.files"]!!.single().job

        runBlocking { withTimeout(10_000) { job.join() } }

        assertEquals(listOf("com.example.cast" to ActionType.SCREEN_CAST), excluded())
        assertEquals(emptyList<Any>(), manager.strategy.jobMap["com.example.files"])
    }

    /** A cast that names no app is kept (and timed) under the built-in cast app, the linker on a phone. */
    @Test
    fun aCastThatNamesNoAppIsExcludedUnderTheBuiltInTarget() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        // The device's features tell a phone from a pad.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))

        provider.call(authority, "notifyActionReady", null, action(0, ""))

        runBlocking { manager.scope.launch { }.join() }
        assertEquals(listOf(ActionType.SCREEN_CAST), manager.eventsByPackage["com.oplus.linker"]!!.map { it.nfcAction })
        assertEquals(listOf(ActionType.SCREEN_CAST), manager.strategy.jobMap["com.oplus.linker"]!!.map { it.eventType })
    }
}
