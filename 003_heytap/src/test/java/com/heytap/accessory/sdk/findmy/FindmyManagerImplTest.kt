package com.heytap.accessory.sdk.findmy

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The find-my SDK's other calls: whether the connectivity service supports it, and a found device handed to it. */
@RunWith(RobolectricTestRunner::class)
class FindmyManagerImplTest {

    class ServiceSide : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            calls += method to extras?.getParcelable<BluetoothDevice>("FINDMY_KEY_FINDING_RESULT")
            return Bundle()
        }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        val calls = mutableListOf<Pair<String, BluetoothDevice?>>()
    }

    @Test
    fun theServiceIsSupportedOnlyWhenItsPackageDeclaresAPositiveVersion() {
        val app = RuntimeEnvironment.getApplication()
        val manager = FindmyManagerImpl.getInstance(app)
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo("com.heytap.accessory").applicationInfo!!

        info.metaData = null
        assertFalse(manager.isSupportPTC())
        info.metaData = Bundle().apply { putInt("com.oplus.peldato.support", 0) }
        assertFalse(manager.isSupportPTC())
        info.metaData = Bundle().apply { putInt("com.oplus.peldato.support", 2) }
        assertTrue(manager.isSupportPTC())
    }

    @Test
    fun aFoundDeviceIsHandedToTheService() {
        calls.clear()
        Robolectric.setupContentProvider(ServiceSide::class.java, "com.heytap.accessory.findmy.FindmyContentProvider")
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")

        FindmyManagerImpl.getInstance(RuntimeEnvironment.getApplication()).findingResultToCallFmp(device)

        assertEquals(listOf("findmy_notify_finding_result" to device), calls)
    }
}
