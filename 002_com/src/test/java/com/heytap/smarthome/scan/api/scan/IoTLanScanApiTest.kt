package com.heytap.smarthome.scan.api.scan

import com.heytap.smarthome.api.autoscan.heythings.HeyThingsProtobuf.DiscoveryDeviceResp
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity
import com.heytap.smarthome.api.transaction.BaseTransaction
import com.heytap.smarthome.api.transaction.ITransactionIntercepter
import com.heytap.smarthome.api.transaction.TransactionManager
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The LAN scan as the smart-home discovery plug-in asks for it, against an unbound device answering
 * on this machine (the scan's host setting points it at loopback).
 */
@RunWith(RobolectricTestRunner::class)
class IoTLanScanApiTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var device: DatagramSocket
    private val reports = LinkedBlockingQueue<List<SSDPScanEntity>>()
    private val ended = CountDownLatch(1)

    @Before
    fun startDevice() {
        System.setProperty("heythings.udp.host", "127.0.0.1")
        device = DatagramSocket(null).apply {
            reuseAddress = true
            soTimeout = 10_000
            bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 5683))
        }
        // pid "abcd" travels as an int, low byte first
        val payload = DiscoveryDeviceResp.newBuilder().setPid(0x64636261).setDevId("dev1")
            .setBindStatus(DiscoveryDeviceResp.BindStatus.NO_BIND).build().toByteArray()
        val reply = byteArrayOf(0x00, 0x01) + payload
        Thread {
            runCatching {
                repeat(3) {
                    val packet = DatagramPacket(ByteArray(1024), 1024)
                    device.receive(packet)
                    device.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                }
            }
        }.start()
        TransactionManager.getInstance().setIntercepter(object : ITransactionIntercepter {
            override fun onSubmit(transaction: BaseTransaction<*>?, delayTime: Long) {}
            override fun onStart(transaction: BaseTransaction<*>?) {}
            override fun onEnd(transaction: BaseTransaction<*>?) = ended.countDown()
        })
    }

    @After
    fun stop() {
        IoTLanScanApi.getInstance().stopScan()
        device.close()
    }

    private fun scan() = IoTLanScanApi.getInstance().run {
        init(context)
        assertTrue(requestSsdp({ reports.add(it) }, emptyMap()))
        assertTrue(ended.await(20, TimeUnit.SECONDS))
    }

    @Test
    fun anUnboundDeviceIsReportedOnceForDirectConnection() {
        PrefUtil.setDialogLimitTimes(context, 0)
        scan()

        val found = reports.poll(5, TimeUnit.SECONDS)!!.single()
        assertEquals("HeyThings.abcd.dev1", found.entity.name)
        assertEquals(1, found.deviceAccessType)
        assertEquals(0, reports.size)
    }

    @Test
    fun nothingIsReportedOnceTodaysPopupsAreUsedUp() {
        PrefUtil.setDialogLimitTimes(context, 3)
        scan()

        assertEquals(0, reports.size)
    }
}
