package app.nfc.share

import app.card.Client
import app.card.ClientData
import app.card.ClientErrorReport
import app.card.PackageSnapshot
import app.card.Response2
import app.share.ShareOperationEntity
import app.share3.ShareRequestDispatcherImpl
import app.torrimex.ShareAgentNotifier
import app.torrimex.ShareEventListener
import app.torrimex.TorriMexManager
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.PlatformInitialization
import interconnect.nfc.pair.PairTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import nfc.result.NfcDiscResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * While a tap's pair task runs, the share app's calls reach it through the share dispatcher and the
 * share listener: its rejection ("rejectShare"), its resumed data ("resumeShare") and its channel for
 * share-operation events ("registerShareOperationCallback", a stream request).
 */
@RunWith(RobolectricTestRunner::class)
class RealShareServerTest {
    private val manager = ShareEventListener.get() as TorriMexManager
    private val savedTask = manager.currentTask
    private val told = LinkedBlockingQueue<Any>()
    private val dispatcher = ShareRequestDispatcherImpl()
    private val client = Client.newBuilder().setAgentId("a1").setPkg("com.example.share").setPid(42).setAppName("Share")

    private val task = object : PairTask {
        override suspend fun start() = Result.success(true)
        override fun getDisc(): NfcDiscResult = throw UnsupportedOperationException()
        override fun release() {}
        override val channel: ShareAgentNotifier get() = throw UnsupportedOperationException()
        override fun handleEvent(entity: ShareOperationEntity) {}
        override fun onResponse(response: ResponseWrapper) { told.put(response) }
        override fun onSharedData(data: SharedData) { told.put(data) }
        override fun onReject(params: InternalRejectShareParams) { told.put(params) }
    }

    @Before
    fun start() {
        // As ServiceSdkInitProvider does at the program's start.
        PlatformInitialization.init(RuntimeEnvironment.getApplication())
        manager.currentTask = task
    }

    @After
    fun restore() {
        manager.currentTask = savedTask
    }

    @Test
    fun theAppsRejectionReachesThePairTaskWithItsReason() {
        val report = ClientErrorReport.newBuilder().setClient(client).setReason("user_reject").build()

        assertEquals(0, Response2.parseFrom(dispatcher.dispatchSync("rejectShare", "caller", report.toByteArray())).resultCode)

        val params = told.poll(10, TimeUnit.SECONDS) as InternalRejectShareParams
        assertEquals("user_reject", params.reason)
        assertEquals("com.example.share", params.client.pkg)
    }

    @Test
    fun resumedDataReachesThePairTask() {
        val data = PackageSnapshot.newBuilder().setName("photos").addPackageNames("com.example.gallery")
            .putExtrasData("k", "v").build()
        val request = ClientData.newBuilder().setClient(client).setData(data).build()

        assertEquals(0, Response2.parseFrom(dispatcher.dispatchSync("resumeShare", "caller", request.toByteArray())).resultCode)

        val shared = told.poll(10, TimeUnit.SECONDS) as SharedData
        assertEquals("photos", shared.name)
        assertEquals(listOf("com.example.gallery"), shared.packageNames)
        assertEquals(mapOf("k" to "v"), shared.extrasData)
    }

    @Test
    fun theOperationCallbackHandsThePairTaskTheCallersStream() {
        val stream = LinkedBlockingQueue<String>()
        dispatcher.dispatchAsync("registerShareOperationCallback", "caller", ByteArray(0)) { method, _ ->
            stream.put(method)
            true
        }

        val wrapper = told.poll(10, TimeUnit.SECONDS) as ResponseWrapper
        wrapper.serializeResponse("onShareResult", InternalSealedResult(0))
        assertEquals("onShareResult", stream.poll(10, TimeUnit.SECONDS))
    }
}
