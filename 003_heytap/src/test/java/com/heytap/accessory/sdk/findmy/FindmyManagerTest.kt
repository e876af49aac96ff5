package com.heytap.accessory.sdk.findmy

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import com.google.gson.JsonParser
import com.heytap.accessory.beacon.ISdkIpcCallback
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver
import com.heytap.accessory.sdk.findmy.discovery.FindmyResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The find-my SDK asks the connectivity service's provider to scan and takes results back on its binder. */
@RunWith(RobolectricTestRunner::class)
class FindmyManagerTest {

    /** The service's side of the call: records each request and answers success. */
    class ServiceSide : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            calls.put(Triple(method, arg, extras?.getBinder("FINDMY_KEY_BINDER")?.let { ISdkIpcCallback.Stub.asInterface(it) }))
            return Bundle().apply { putString("FINDMY_KEY_RESULT", "{\"resultCode\":\"SUCCESS\"}") }
        }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        val calls = LinkedBlockingQueue<Triple<String, String?, ISdkIpcCallback?>>()
    }

    @Test
    fun aScanRequestCarriesTheAddressAndItsBinderDeliversFoundDevicesAndTheClose() {
        Robolectric.setupContentProvider(ServiceSide::class.java, "com.heytap.accessory.findmy.FindmyContentProvider")
        val found = mutableListOf<FindmyResult>()
        val closed = mutableListOf<String>()
        val receiver = object : FindmyDiscResultReceiver {
            override fun onResultFound(findmyResult: FindmyResult) { found += findmyResult }
            override fun onclose(message: String) { closed += message }
        }
        val manager = FindmyManager.getInstance(RuntimeEnvironment.getApplication())

        assertTrue(manager.startAddDevicesScan("AA:BB:CC:DD:EE:FF", receiver))
        val (method, arg, callback) = calls.poll(10, TimeUnit.SECONDS)!!
        assertEquals("findmy_start_add_devices_scan", method)
        val params = JsonParser.parseString(arg).asJsonObject
        assertEquals("AA:BB:CC:DD:EE:FF", params["scanAddress"].asString)
        assertEquals("findmy_link", params["serviceName"].asString)

        assertTrue(callback!!.callback("onResultFound", "{\"name\":\"tag\",\"address\":\"11:22:33:44:55:66\"}", Bundle()))
        assertEquals("11:22:33:44:55:66", found.single().address)
        assertTrue(callback.callback("onClosed", "{\"message\":\"timeout\"}", Bundle()))
        assertEquals(listOf("timeout"), closed)
        // A malformed payload or an unknown method is refused.
        assertFalse(callback.callback("onResultFound", "{not json", Bundle()))
        assertFalse(callback.callback("onPaused", "{}", Bundle()))

        assertTrue(manager.stopAddDevicesScan(receiver))
        assertEquals("findmy_stop_add_devices_scan", calls.poll(10, TimeUnit.SECONDS)!!.first)
    }
}
