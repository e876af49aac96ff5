package com.heytap.smarthome.api.autoscan.thread

import com.heytap.smarthome.api.autoscan.heythings.HeyThingsProtobuf.DiscoveryDeviceResp
import com.heytap.smarthome.api.autoscan.heythings.udp.DiscoveryDeviceReq
import com.heytap.smarthome.api.autoscan.ssdp.SSDPEntity
import com.heytap.smarthome.api.autoscan.ssdp.SSDPResult
import com.heytap.smarthome.api.transaction.BaseTransaction
import com.heytap.smarthome.api.transaction.ITransactionIntercepter
import com.heytap.smarthome.api.transaction.TransactionListener
import com.heytap.smarthome.api.transaction.TransactionManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The HeyThings LAN scan, as IoTLanScanApi starts it, against a fake device answering the discovery
 * request on this machine's port 5683 (the scan's host setting points it at loopback).
 */
@RunWith(RobolectricTestRunner::class)
class HeyThingsLanDiscoveryTransactionTest {

    private fun answer(pid: String, devId: String, status: DiscoveryDeviceResp.BindStatus): ByteArray {
        // pid "abcd" travels as the int 0x64636261, low byte first
        val intPid = pid.toByteArray().foldIndexed(0) { i, acc, b -> acc or ((b.toInt() and 0xff) shl (8 * i)) }
        val payload = DiscoveryDeviceResp.newBuilder().setPid(intPid).setDevId(devId).setBindStatus(status).build()
        return byteArrayOf(0x00, 0x01) + payload.toByteArray()
    }

    @Test
    fun scanReportsEachUnboundDeviceOnce() {
        System.setProperty("heythings.udp.host", "127.0.0.1")
        val answers = listOf(
            answer("abcd", "bound1", DiscoveryDeviceResp.BindStatus.ALREADY_BIND),
            answer("abcd", "dev1", DiscoveryDeviceResp.BindStatus.NO_BIND),
            answer("abcd", "dev1", DiscoveryDeviceResp.BindStatus.NO_BIND)
        )
        val requests = CopyOnWriteArrayList<ByteArray>()
        val device = DatagramSocket(null).apply {
            reuseAddress = true
            soTimeout = 10_000
            bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 5683))
        }
        val fakeDevice = Thread {
            device.use {
                for (reply in answers) {
                    val packet = DatagramPacket(ByteArray(1024), 1024)
                    it.receive(packet)
                    requests.add(packet.data.copyOf(packet.length))
                    it.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                }
            }
        }.apply { start() }

        val ended = CountDownLatch(1)
        TransactionManager.getInstance().setIntercepter(object : ITransactionIntercepter {
            override fun onSubmit(transaction: BaseTransaction<*>?, delayTime: Long) {}
            override fun onStart(transaction: BaseTransaction<*>?) {}
            override fun onEnd(transaction: BaseTransaction<*>?) = ended.countDown()
        })
        val found = CopyOnWriteArrayList<SSDPEntity>()
        val listener = object : TransactionListener<SSDPResult> {
            override fun onTransactionSucess(type: Int, id: Int, code: Int, t: SSDPResult) {
                assertEquals(200, code)
                found.addAll(t.list)
            }

            override fun onTransactionFailed(type: Int, id: Int, code: Int, reason: Any?) {}
        }

        HeyThingsLanDiscoveryTransaction.discoveryDevice(RuntimeEnvironment.getApplication(), 10_000L, listener)

        assertTrue(ended.await(20, TimeUnit.SECONDS))
        fakeDevice.join(5_000)
        assertEquals(3, requests.size)
        assertArrayEquals(DiscoveryDeviceReq.getMsg(), requests[0])
        assertEquals(1, found.size)
        val entity = found[0]
        assertEquals("HeyThings.abcd.dev1", entity.name)
        assertEquals("abcd", entity.manufacture)
        assertEquals("dev1", entity.uuid)
        assertEquals(SSDPEntity.DEVICE_ACCESS_TYPE_DIRECT, entity.deviceAccessType)
        assertTrue(entity.ip.isNotEmpty())
        listener.hashCode() // the transaction holds its listener weakly
    }

    @Test
    fun scanReadsRepliesUntilTheScanTimeEnds() {
        System.setProperty("heythings.udp.host", "127.0.0.1")
        // four devices answer the first request; the scan has to read all four replies
        val answers = (1..4).map { answer("abcd", "dev$it", DiscoveryDeviceResp.BindStatus.NO_BIND) }
        val device = DatagramSocket(null).apply {
            reuseAddress = true
            soTimeout = 10_000
            bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 5683))
        }
        val fakeDevice = Thread {
            device.use {
                val packet = DatagramPacket(ByteArray(1024), 1024)
                it.receive(packet)
                answers.forEach { reply -> it.send(DatagramPacket(reply, reply.size, packet.socketAddress)) }
            }
        }.apply { start() }

        val ended = CountDownLatch(1)
        TransactionManager.getInstance().setIntercepter(object : ITransactionIntercepter {
            override fun onSubmit(transaction: BaseTransaction<*>?, delayTime: Long) {}
            override fun onStart(transaction: BaseTransaction<*>?) {}
            override fun onEnd(transaction: BaseTransaction<*>?) = ended.countDown()
        })
        val found = CopyOnWriteArrayList<String>()
        val listener = object : TransactionListener<SSDPResult> {
            override fun onTransactionSucess(type: Int, id: Int, code: Int, t: SSDPResult) {
                t.list.forEach { found.add(it.uuid) }
            }

            override fun onTransactionFailed(type: Int, id: Int, code: Int, reason: Any?) {}
        }

        HeyThingsLanDiscoveryTransaction.discoveryDevice(RuntimeEnvironment.getApplication(), 3_000L, listener)

        assertTrue(ended.await(20, TimeUnit.SECONDS))
        fakeDevice.join(5_000)
        assertEquals(listOf("dev1", "dev2", "dev3", "dev4"), found.sorted())
        listener.hashCode() // the transaction holds its listener weakly
    }
}
