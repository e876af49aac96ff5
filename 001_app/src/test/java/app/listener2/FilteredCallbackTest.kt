package app.listener2

import app.contract.Plan
import app.discovery3.DiscoveredServiceInfo
import device.ServiceFilter
import m10.BlrServiceOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The filter that a service discovery wraps its caller's callback in (ServiceDiscovery2), with the options the BLR
 * beacon's discovery builds: only services of the options' scope type reach the caller, and with SAME_SERVICE only
 * the caller's own service name and package; ANY_SERVICE lets other services of that type through.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FilteredCallbackTest {

    private val heard = mutableListOf<String>()
    private val caller = object : ServiceDiscCallback {
        override fun onStarted() { heard += "started" }
        override fun onStopped() { heard += "stopped" }
        override fun onServiceFound(discoveredServiceInfo: DiscoveredServiceInfo) {
            heard += "found ${discoveredServiceInfo.packageName}/${discoveredServiceInfo.serviceName}"
        }
        override fun onServiceLost(discoveredServiceInfo: DiscoveredServiceInfo) {
            heard += "lost ${discoveredServiceInfo.packageName}/${discoveredServiceInfo.serviceName}"
        }
    }

    private fun service(name: String, pkg: String, scope: String) =
        DiscoveredServiceInfo(name, pkg, "10.0.0.2", "peer", scope, byteArrayOf())

    private fun FilteredCallback.hear(vararg infos: DiscoveredServiceInfo) {
        onStarted()
        infos.forEach { onServiceFound(it) }
        infos.forEach { onServiceLost(it) }
        onStopped()
    }

    @Test
    fun theBeaconsOwnServiceAloneReachesItsCaller() {
        assertNull(BlrServiceOptions().optionsFor("no_such_service", "com.example.app"))
        val options = BlrServiceOptions().optionsFor("taldenia_contract_query", "com.example.app")!!
        val scope = options.serviceFilter.serviceType

        FilteredCallback(options.serviceFilter, caller).hear(
            service("taldenia_contract_query", "com.example.app", scope),
            service("taldenia_contract_query", "com.example.other", scope),
            service("taldenia_contract_reply", "com.example.app", scope),
            service("taldenia_contract_query", "com.example.app", scope + "-other"),
        )
        assertEquals(listOf("found com.example.app/taldenia_contract_query", "lost com.example.app/taldenia_contract_query"), heard)
    }

    @Test
    fun anyServiceLetsOtherServicesOfTheScopeTypeThrough() {
        val options = ServiceDiscoveryOptions2("taldenia_contract_query", "com.example.app", ServiceFilter.ANY_SERVICE, Plan(), 0L)
        val scope = options.serviceFilter.serviceType

        FilteredCallback(options.serviceFilter, caller).hear(
            service("taldenia_contract_reply", "com.example.other", scope),
            service("taldenia_contract_query", "com.example.app", scope + "-other"),
        )
        assertEquals(listOf("found com.example.other/taldenia_contract_reply", "lost com.example.other/taldenia_contract_reply"), heard)
    }
}
