package com.heytap.smarthome.api.autoscan.heythings.dnssd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.heytap.smarthome.api.autoscan.heythings.LanDeviceInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNsdManager
import java.net.InetAddress

/**
 * The DNS-SD half of the HeyThings LAN scan: services of the HeyThings type are resolved one at a time (a failed
 * one queued again) and each resolved one is told to the listeners as a device, with its product, its address
 * and, when it waits for binding, its device id.
 */
@RunWith(RobolectricTestRunner::class)
class DnsSdDiscoveryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val discovery = DnsSdDiscovery.getInstance()
    private val told = mutableListOf<String>()
    private val listener = object : DnsSdDiscovery.OnDiscoveryDeviceListener {
        override fun onDeviceDiscovered(device: LanDeviceInfo) { told += "found ${describe(device)}" }
        override fun onDeviceLost(device: LanDeviceInfo?) { told += "lost ${device?.let(::describe)}" }
        override fun onFailed(errorCode: Int) { told += "failed $errorCode" }
    }

    private fun describe(d: LanDeviceInfo) = "${d.pid} ${d.deviceId} ${d.bindStatus} ${d.addr} ${d.homeAddr}"

    /** The scan's NSD helper as at the program's start, made on this test's context. */
    private fun freshHelper() = listOf("mNsdServiceHelper", "mOnNsdServiceListener").forEach {
        DnsSdDiscovery::class.java.getDeclaredField(it).apply { isAccessible = true }.set(discovery, null)
    }

    @Before
    fun setUp() = freshHelper()

    @After
    fun tearDown() {
        discovery.unRegisterListener(listener)
        discovery.stop()
        freshHelper()
    }

    /** The platform drops a resolve's registration before it calls back, so the helper may hand the listener the next service. */
    @Suppress("UNCHECKED_CAST")
    private fun answering(resolve: NsdManager.ResolveListener): NsdManager.ResolveListener = resolve.also { l ->
        fun map(name: String) = ShadowNsdManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableMap<Any, Any>
        map("resolveListeners").remove(l)
        map("resolveServices").values.forEach { (it as MutableList<Any>).remove(l) }
    }

    private fun service(name: String, type: String = "_heythings._udp.") = NsdServiceInfo().apply { serviceName = name; serviceType = type }

    @Test
    fun heyThingsServicesAreResolvedInTurnAndToldAsDevices() {
        discovery.registerListener(listener)
        discovery.start(context)
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val browse = nsd.getDiscoveryListeners("_heythings._udp")!!.single()
        val lamp = service("lamp")
        val plug = service("plug")
        browse.onServiceFound(lamp)
        browse.onServiceFound(service("printer", "_ipp._tcp."))
        browse.onServiceFound(plug)
        val resolve = nsd.getResolveListeners(lamp)!!.single()

        // the lamp fails and waits behind the plug; the printer is no HeyThings service
        answering(resolve).onResolveFailed(lamp, 3)
        assertEquals("plug", nsd.getResolveListenerServiceInfo(resolve)?.serviceName)
        answering(resolve).onServiceResolved(plug.apply {
            host = InetAddress.getByName("192.168.1.7"); setAttribute("P", "ab"); setAttribute("SOL", "X=1\nID=dev1")
        })
        assertEquals("lamp", nsd.getResolveListenerServiceInfo(resolve)?.serviceName)
        answering(resolve).onServiceResolved(lamp.apply { host = InetAddress.getByName("192.168.1.8"); setAttribute("P", "cd"); setAttribute("A", "1f") })
        assertEquals(listOf("failed 3", "found ab dev1 0 192.168.1.7 0", "found cd null 1 192.168.1.8 31"), told)

        // a listener that comes later hears the devices found so far; a lost service is told with its device
        told.clear()
        discovery.unRegisterListener(listener)
        discovery.registerListener(listener)
        browse.onServiceLost(service("plug"))
        assertEquals(setOf("found ab dev1 0 192.168.1.7 0", "found cd null 1 192.168.1.8 31"), told.dropLast(1).toSet())
        assertEquals("lost ab dev1 0 192.168.1.7 0", told.last())
    }
}
