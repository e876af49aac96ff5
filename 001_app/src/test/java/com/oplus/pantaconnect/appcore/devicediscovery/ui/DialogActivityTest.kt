package com.oplus.pantaconnect.appcore.devicediscovery.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.codec.CommonUtils
import app.connect.control.ConnectActionListener
import app.device5.DeviceAuthInfo
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import app.devicediscovery.controller.ActivityLauncher
import app.devicediscovery.controller.DialogClientImpl
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import com.oplus.peldato.PeldaToApplication
import discoverydata.DialogResult
import hotspot.control.BundleListener
import hotspot.listener.StateCallback
import ipc2.InterProcessorPool
import ipc2.NotifyClientProcessor
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sysevent.SysEventSource

/**
 * The discovery dialog's screen, as the dialog client opens it for a found device: the system's request to
 * close its dialogs (the home or recents key), through the receiver the status registry starts for the
 * screen's subscription, cancels the dialog (the client's listener hears it) and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DialogActivityTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val client = DialogClientImpl()
    private val source = SysEventSource()

    @After
    fun restore() {
        client.strategyModel?.triggerController?.stop()
        source.scope.cancel()
        InterProcessorPool.unregister(NotifyClientProcessor { _, _, _, _ -> Bundle() })
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun closingSystemDialogsCancelsAndClosesTheDialog() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            single<EventBusRegistry> { EventBusRegistry(source) }
        }, ModuleRegistry.PERMISSION_MODULE, CommonUtils.buildConfig {
            // The module's screen opener is a single that an earlier test may have made with its own context.
            single<BundleListener> { ActivityLauncher() }
        }))
        val earlier = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.map { it.broadcastReceiver }.toSet()
        ShareHandlerRegistry()
        val cancelled = CountDownLatch(1)
        val listener = object : ConnectActionListener {
            override fun onDeviceSelected(device: DeviceAuthInfo?) = DialogResult.SuccessDialogResult()
            override fun onDialogCancel() = DialogResult.SuccessDialogResult().also { cancelled.countDown() }
            override fun onVideoCompletion() = DialogResult.SuccessDialogResult()
        }
        val found = DeviceInfo2.newBuilder().setDeviceType(DeviceInfo2.DeviceType2.PROTOCOL_DEVICE).setBleTag("tag-1")
            .setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder().setDialogState(ProtocolDeviceViewData.DialogState.DEVICE_DISCOVERY))
            .build()
        assertTrue(client.startConnect(found, listener) is DialogResult.SuccessDialogResult)
        val shown = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(DialogActivity::class.java, shown).setup().get()
        assertFalse(activity.isFinishing)

        val home = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(home)
            .filter { it !in earlier }.forEach { it.onReceive(context, home) }
        // The event reaches the screen from the bus's thread; the close then runs on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            cancelled.await(20, TimeUnit.MILLISECONDS)
        }
        assertTrue(cancelled.await(0, TimeUnit.SECONDS))
        assertTrue(activity.isFinishing)
    }
}
