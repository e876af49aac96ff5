package com.heytap.smarthome.scan.api.scan

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.heytap.smarthome.api.autoscan.heythings.HeyThingsProtobuf.DiscoveryDeviceResp
import com.heytap.smarthome.api.autoscan.heythings.dnssd.DnsSdDiscovery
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNsdManager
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

    @Suppress("UNCHECKED_CAST")
    @Test
    fun aDeviceAnnouncedTwiceOverDnsSdIsReportedOnceAndABoundOneNotAtAll() {
        // no UDP answer: the scan's three UDP rounds each wait out their timeout while DNS-SD finds the devices
        device.close()
        PrefUtil.setDialogLimitTimes(context, 0)
        // the DNS-SD browser as at the program's start, made on this test's context
        listOf("mNsdServiceHelper", "mOnNsdServiceListener").forEach {
            DnsSdDiscovery::class.java.getDeclaredField(it).apply { isAccessible = true }.set(DnsSdDiscovery.getInstance(), null)
        }
        IoTLanScanApi.getInstance().run { init(context); assertTrue(requestSsdp({ reports.add(it) }, emptyMap())) }
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val deadline = System.currentTimeMillis() + 10_000
        while (nsd.getDiscoveryListeners("_heythings._udp").isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val browse = nsd.getDiscoveryListeners("_heythings._udp")!!.single()
        val services = listOf("lamp", "lamp-5g", "bound").map { NsdServiceInfo().apply { serviceName = it; serviceType = "_heythings._udp." } }
        services.forEach { browse.onServiceFound(it) }
        // resolved in turn; the platform drops a resolve's registration before it calls back
        services.forEach { service ->
            val resolve = nsd.getResolveListeners(service)!!.single()
            fun map(name: String) = ShadowNsdManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableMap<Any, Any>
            map("resolveListeners").remove(resolve)
            map("resolveServices").values.forEach { (it as MutableList<Any>).remove(resolve) }
            service.host = InetAddress.getLoopbackAddress()
            // one waiting for binding tells its id; a bound one carries its home instead
            if (service.serviceName == "bound") service.setAttribute("A", "1f") else service.setAttribute("SOL", "ID=dev1")
            service.setAttribute("P", "abcd")
            resolve.onServiceResolved(service)
        }
        assertTrue(ended.await(20, TimeUnit.SECONDS))

        val found = generateSequence { reports.poll(2, TimeUnit.SECONDS) }.flatten().map { it.entity.name }.toList()
        assertEquals(listOf("HeyThings.abcd.dev1"), found)
    }
}
