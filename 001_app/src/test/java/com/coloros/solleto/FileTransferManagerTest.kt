package com.coloros.solleto

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.coloros.solleto.model.SharedRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileTransferManagerTest {

    /** The transfer app's service as this side sees it through the binder. */
    private class FakeTransferService : ITransferService.Stub() {
        var callback: TransferCallback? = null
        var sent: Intent? = null
        override fun getTransferStatus() = sent != null
        override fun notifyTaskStart(isAndroidPeer: Boolean) {}
        override fun notifyTaskFail(isAndroidPeer: Boolean) {}
        override fun notifyUserAckResult(ackResult: Int, isAndroidPeer: Boolean) {}
        override fun notifyBtConnected(deviceId: String?, isIosPeer: Boolean) {}
        override fun pauseSeedlingCard() {}
        override fun resumeSeedlingCard() {}
        override fun registerCallback(callback: TransferCallback?) { this.callback = callback }
        override fun unregisterCallback(callback: TransferCallback?) { this.callback = null }
        override fun sendData(intent: Intent?) { sent = intent }
        override fun cancel(deviceId: String?) {}
    }

    private class Results : FileTransferManager.ResultCallback, FileTransferManager.PermissionCallback {
        val codes = mutableListOf<Int>()
        var percent = -1
        override fun onResult(resultCode: Int, sharedRecords: ArrayList<SharedRecord>?) { codes += resultCode }
        override fun onPercentChange(percent: Int, size: Long) { this.percent = percent }
        override fun onFileInfoReceived(fileInfo: FileInfo?) {}
        override fun onResult(resultCode: Int) { codes += resultCode }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val service = FakeTransferService()

    private fun connectedManager(): FileTransferManager {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(FileTransferManager.FILE_TRANSFER_SERVICE_ACTION).setPackage(FileTransferManager.PACKAGE_SOLLETO_OPLUS),
            ComponentName(FileTransferManager.PACKAGE_SOLLETO_OPLUS, "TransferService"),
            service,
        )
        return FileTransferManager()
    }

    @Test
    fun sendDataBindsTheServiceAndRoutesProgressAndResultToTheDevice() {
        val manager = connectedManager()
        val device = Results()
        manager.sendData(app, Bundle().apply { putString("deviceId", "dev-1") }, arrayListOf(), device)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("dev-1", service.sent!!.getStringExtra("deviceId"))
        service.callback!!.onPercentChange("dev-1", 40, 2L)
        service.callback!!.onResult("dev-1", 1000)
        assertEquals(40, device.percent)
        assertEquals(listOf(1000), device.codes)
    }

    @Test
    fun permissionCodesGoToThePermissionCallbackOnly() {
        val manager = connectedManager()
        val device = Results()
        val permission = Results()
        manager.sendData(app, Bundle().apply { putString("deviceId", "dev-1") }, arrayListOf(), device)
        shadowOf(Looper.getMainLooper()).idle()
        manager.registerPermissionCallback(app, permission)

        service.callback!!.onResult("dev-1", 1006)
        assertEquals(listOf(1006), permission.codes)
        assertEquals(emptyList<Int>(), device.codes)
    }

    @Test
    fun sendDataWithoutDeviceIdSendsNothing() {
        val manager = connectedManager()
        manager.sendData(app, Bundle(), arrayListOf(), Results())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(service.sent)
    }
}
