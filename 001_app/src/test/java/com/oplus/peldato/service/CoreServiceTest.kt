package com.oplus.peldato.service

import android.app.ActivityManager
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.Settings
import android.os.Build
import android.os.Bundle
import android.os.Process
import app.accountconfig.AccountLoginIntentProcessor
import app.devicemgr.DeviceRecord2
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.sdk.DataBusOption
import com.oplus.peldato.sdk.InternalTopic
import device.DeviceInfo3
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.timesync.Offset
import com.oplus.pantaconnect.sdk.timesync.Options
import com.oplus.pantaconnect.sdk.timesync.SocketOptions
import java.net.DatagramSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import participant.SdkParticipant
import org.robolectric.shadows.ShadowBinder

/**
 * CoreService's IPC entry as the application joins it: the "scope" picks one of the registry's
 * components (the device manager, the data bus, the connection, time sync), whose handlers answer
 * in the call or through the callback; a client's death is passed on to every component.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CoreServiceTest {

    @Before
    fun loadNativeKit() {
        System.load(System.getProperty("cpkit.library"))
        // What the device's system holds before the service starts (as in ProgramStartTest).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
    }

    private fun bind(): IOuterIpcInterface = IOuterIpcInterface.Stub.asInterface(
        Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
    )

    private fun deviceManager(async: Boolean, callback: IOuterIpcCallback? = null) = scope("DeviceManager", async, callback)

    private fun scope(name: String, async: Boolean, callback: IOuterIpcCallback? = null) = Bundle().apply {
        putString("scope", name)
        putBoolean("is-async", async)
        callback?.let { putBinder("call_process_binder", it.asBinder()) }
    }

    /** A reply binder that queues each reply's method and bytes. */
    private fun replies(queue: LinkedBlockingQueue<Pair<String, ByteArray>>) = object : IOuterIpcCallback.Stub() {
        override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true.also { queue.put(method to data) }
    }

    @Test
    fun theDeviceManagerComponentAnswersTheLocalDeviceInfo() {
        val service = bind()
        val record = DeviceRecord2.parseFrom(service.request("getDeviceInfo", "", ByteArray(0), deviceManager(false)))
        assertEquals(Build.BRAND, record.spec.brand)

        val answered = CountDownLatch(1)
        var answer: Pair<String, ByteArray>? = null
        val callback = object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) =
                true.also { answer = method to data; answered.countDown() }
        }
        assertEquals(0, service.request("getLocalDisplayDeviceInfo", "", ByteArray(0), deviceManager(true, callback)).size)
        assertTrue(answered.await(10, TimeUnit.SECONDS))
        assertEquals("getLocalDisplayDeviceInfo", answer!!.first)
        val result = SealedResult.parseFrom(answer!!.second)
        assertEquals(ResultCode.SUCCESS, result.resultCode)
        assertEquals(record.metaData.protocolDeviceId, DeviceInfo3.parseFrom(result.data).protocolDeviceId)
    }

    @Test
    fun refusedCallersBlankMethodsAndUnknownScopesGetNothing() {
        val service = bind()
        ShadowBinder.setCallingUid(Process.myUid() + 7)
        assertEquals(0, service.request("getDeviceInfo", "", ByteArray(0), deviceManager(false)).size)
        ShadowBinder.setCallingUid(Process.myUid())
        assertEquals(0, service.request(" ", "", ByteArray(0), deviceManager(false)).size)
        val other = Bundle().apply { putString("scope", "NoSuchComponent") }
        assertEquals(0, service.request("getDeviceInfo", "", ByteArray(0), other).size)
    }

    @Test
    fun aClientsDeathIsToldToEveryComponentAndDropsItsDataBusPublisher() {
        val service = bind()
        val app = RuntimeEnvironment.getApplication()
        val pid = 4242
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, pid, arrayOf(app.packageName))
        ))
        ShadowBinder.setCallingPid(pid)
        val option = DataBusOption.newBuilder().setPid(pid).setClientId(3)
            .setTopic(InternalTopic.newBuilder().setName("weather").setTag(1)).build()
        val dataBus = Bundle().apply { putString("scope", "DataBus") }
        assertEquals(ResultCode.SUCCESS,
            SealedResult.parseFrom(service.request("createPublisher", "", option.toByteArray(), dataBus)).resultCode)
        val session = DbsManager.SingletonHolder.instance.sessions[app.packageName]!!
        fun published() = session.getPublisherTopics().keys.any { (it as SdkParticipant).pid == pid }
        assertTrue(published())

        // The system calls the recipient linked to the client's binder when its process dies.
        DeathRecipientHandler(service as CoreService.OuterIpcInterfaces, pid).binderDied()
        assertFalse(published())
    }

    @Test
    fun aRequestWithADataBundleReachesTheHandlersBundleStream() {
        val service = bind()
        val replies = LinkedBlockingQueue<Pair<String, ByteArray>>()
        val request = scope("Connection", true, replies(replies)).apply { putBundle("data_bundle", Bundle()) }
        service.request("getAccountLoginIntent", "", ByteArray(0), request)
        val (method, data) = replies.poll(10, TimeUnit.SECONDS)!!
        assertEquals("getAccountLoginIntent", method)
        // What the processor computes: with no account signed in, its error (the account's text,
        // e.g. "accountLoginIntent is null", or a null account's, when an earlier test left one).
        val computed = LinkedBlockingQueue<ByteArray>()
        runBlocking { AccountLoginIntentProcessor().handleBundleStream(ByteArray(0)) { _, bytes, _ -> computed.add(bytes) } }
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(data).resultCode)
        assertEquals(SealedResult.parseFrom(computed.single()), SealedResult.parseFrom(data))
    }

    @Test
    fun anAsyncRequestToAHandlerWithoutAStreamFormIsAnsweredThroughTheCallback() {
        val service = bind()
        val replies = LinkedBlockingQueue<Pair<String, ByteArray>>()
        val options = Options.newBuilder().setDeviceId("peer-0")
            .setSocketOptions(SocketOptions.newBuilder().setIp("127.0.0.1").setPort(9)).build()
        assertEquals(0, service.request("stopTimeSync", "", options.toByteArray(), scope("JalraRa", true, replies(replies))).size)
        val (method, data) = replies.poll(10, TimeUnit.SECONDS)!!
        assertEquals("stopTimeSync", method)
        assertEquals(ResultCode.SUCCESS, SealedResult.parseFrom(data).resultCode)
    }

    @Test
    fun timeSyncExchangesTimestampsWithThePeerUntilItStops() {
        val service = bind()
        // The peer is this program's own engine, listening on the agreed port.
        val port = DatagramSocket(0).use { it.localPort }
        val options = Options.newBuilder().setDeviceId("peer-1")
            .setSocketOptions(SocketOptions.newBuilder().setIp("127.0.0.1").setPort(port)).build()
        fun call(method: String, data: ByteArray) =
            SealedResult.parseFrom(service.request(method, "", data, scope("JalraRa", false)))

        val started = call("startTimeSync", options.toByteArray())
        assertEquals(ResultCode.SUCCESS, started.resultCode)
        assertEquals(options, Options.parseFrom(started.data))
        val calibrated = call("calibrateTimeSync", byteArrayOf(0) + options.toByteArray())
        assertEquals(ResultCode.SUCCESS, calibrated.resultCode)
        // One machine's clock on both ends: the offset is near zero.
        assertTrue(abs(Offset.parseFrom(calibrated.data).offset) < 100)
        assertEquals(ByteString.copyFrom(byteArrayOf(1)), call("stopTimeSync", options.toByteArray()).data)
    }

    @After
    fun clearSessions() = DbsManager.SingletonHolder.instance.sessions.clear()
}
