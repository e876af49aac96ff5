package com.heytap.accessory.findmy.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import findmy.FindMyController
import findmy2.FindUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The Find My service's connection observer (FindMyService.awaitReady turns it on): with the find
 * switch on, an owner accessory that disconnects is reported to the find network, another device is
 * not; the switch turning off stops the watching.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionStateObserverTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val reported = LinkedBlockingQueue<Pair<String, String>>()
    private val owner = "11:22:33:44:55:66"

    private val controller = object : FindMyController {
        override fun checkFindSwitch() = 1
        override fun isNeedToReport(device: BluetoothDevice) = false
        override fun isOwnerAccessoryWithType(device: BluetoothDevice, type: String) = device.address == owner
        override fun callFindMyNetwork(device: BluetoothDevice, type: String) { reported += device.address to type }
        override fun findingDeviceToReport(device: BluetoothDevice) = false
        override fun isPowerOffBleFindingSupport() = false
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun watching() = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
        .any { it.broadcastReceiver is BluetoothConnectDeviceReceiver }

    private fun disconnect(address: String) {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anOwnerAccessoryThatDisconnectsIsReportedWhileTheSwitchIsOn() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<FindUtils> { FindUtils(controller) }
            single<EventBusRegistry> { EventBusRegistry(source) }
        }))
        val observer = ConnectionStateObserver()
        observer.on()
        assertTrue(watching())

        disconnect("AA:BB:CC:DD:EE:FF")
        disconnect(owner)
        assertEquals(owner to "disconnected", reported.poll(10, TimeUnit.SECONDS))

        runBlocking {
            source.onError(SysEvent(SysEventTopic.FindSwitchChanged, 0))
            source.scope.coroutineContext[Job]!!.children.forEach { it.join() }
        }
        assertFalse(watching())
        observer.off()
        assertTrue(reported.isEmpty())
    }
}
