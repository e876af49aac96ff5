package com.oplus.peldato.datatrans.service.connection

import android.os.Bundle
import android.os.IBinder
import app.databus.LongPair
import com.heytap.accessory.api.IServiceChannelCallback
import com.heytap.accessory.api.IServiceConnectionCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceConnectionCallbackAdapterTest {

    private val responses = ArrayList<Bundle>()
    private val reads = ArrayList<Bundle>()

    private val connectionCallback = object : IServiceConnectionCallback {
        override fun onConnectionResponse(response: Bundle) { responses.add(response) }
        override fun onConnectionLost(lost: Bundle) {}
        override fun asBinder(): IBinder? = null
    }
    private val channelCallback = object : IServiceChannelCallback {
        override fun onRead(data: Bundle) { reads.add(data) }
        override fun asBinder(): IBinder? = null
    }
    private val adapter = ServiceConnectionCallbackAdapter(connectionCallback, channelCallback)

    @Test
    fun incomingDataReachesTheClientWithItsOffsetAndLength() {
        val data = byteArrayOf(0, 0, 7, 8, 9, 0)
        val flow = LongPair().apply { first = 4096; second = 100 }
        adapter.onDataReceived(1L, 2L, 33L, data, 2, 3, 1, flow)

        val read = reads.single()
        val offset = read.getInt("com.heytap.accessory.adapter.extra.READ_OFFSET")
        val length = read.getInt("com.heytap.accessory.adapter.extra.READ_LENGHT")
        val bytes = read.getByteArray("com.heytap.accessory.adapter.extra.READ_BYTES")!!
        assertArrayEquals(byteArrayOf(7, 8, 9), bytes.copyOfRange(offset, offset + length))
        assertEquals(33L, read.getLong("channelId"))
        assertEquals(4096L, read.getLong("key_max_window_size"))
        assertEquals(100L, read.getLong("key_used_size"))
    }

    @Test
    fun connectionResponseCarriesTheConnectionOrTheError() {
        adapter.onLongArrayReceived(1L, 0, 5L, 77L, longArrayOf(104L))
        adapter.onLongArrayReceived(1L, 0x1222, 5L, 78L, longArrayOf())

        assertEquals("77", responses[0].getString("connectionId"))
        assertArrayEquals(longArrayOf(104L), responses[0].getLongArray("channelId"))
        assertEquals(10021, responses[1].getInt("errorcode"))
        assertFalse(responses[1].containsKey("connectionId"))
    }
}
