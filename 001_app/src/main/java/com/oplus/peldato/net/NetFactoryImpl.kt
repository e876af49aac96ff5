/*
 * Implements NetFactory by wrapping Android networking objects in the app's provider types, and
 * adds build and create methods beyond the interface. The build methods cast their Any? argument
 * to the expected platform class, so another type throws ClassCastException and null throws
 * NullPointerException; buildNetworkInfo is the exception, because it uses a safe cast. Only
 * createManager reads the lazily resolved context, so it is the one call that can throw
 * DefinitionException when no Context is registered.
 */
package com.oplus.peldato.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.IpPrefix
import android.net.LinkProperties
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.RouteInfo
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.common.CommonHelper
import app.common.ConnectivityNetworkProvider
import netapi.DefaultIpPrefix
import app.common.DhcpInfoProvider
import app.common.DhcpInfoWrapper
import app.common.GroupSession
import netapi.IpPrefixProvider
import netapi.LinkPropertiesProvider
import app.common.MacAddressHolder
import app.common.NetworkCapabilitiesHolder
import app.common.NetworkCapabilitiesHandle as NetworkCapabilitiesProvider
import app.common.NetworkHandle
import app.common.NetworkHolder
import app.common.NetworkInfoHolder
import app.common.NetworkProvider
import app.common.NetworkStateParser
import app.common.TrafficStatsSource
import app.service.NoopProvider
import netapi.RouteInfoProvider
import route.DefaultRouteInfo

@Keep
internal class NetFactoryImpl : NetFactory {
    // Resolved from the service container on first use.
    private val context by lazy {
        // When resolve returns null, the elvis throws DefinitionException; lazy stores nothing on
        // failure, so the next access tries again.
        ServiceContainer.instance.core.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun createManager(): NetworkProvider? {
        // The safe cast gives null both when the service is unavailable and when it has another
        // type, so callers get null instead of an exception.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return ConnectivityNetworkProvider(manager)
    }

    fun createRequestBuilder(): NetRequestBuilder.Builder {
        val builder = NetworkRequest.Builder()
        return NetRequestBuilderImpl.BuilderImpl()
    }

    /**
     * Lint requires callers to check for API level 30 or higher before calling this.
     */
    @RequiresApi(30)
    fun createCapabilities(): NetworkCapabilitiesProvider {
        val capabilities = NetworkCapabilities()
        return NetworkCapabilitiesHolder(capabilities)
    }

    override fun buildNetworkInfo(value: Any?): NetworkStateParser {
        // The safe cast turns null or any other type into a null NetworkInfo, so this call never
        // throws.
        return NetworkInfoHolder(networkInfo = value as? NetworkInfo)
    }

    fun buildDhcpInfo(value: Any?): DhcpInfoProvider {
        val dhcpInfo = value as DhcpInfo
        return DhcpInfoWrapper(dhcpInfo)
    }

    override fun buildTrafficStats(): TrafficStatsSource {
        return CommonHelper()
    }

    fun buildNetworkRequest(value: Any?): NetRequestBuilder {
        val request = value as NetworkRequest
        return NetRequestBuilderImpl()
    }

    fun buildNetwork(value: Any?): NetworkHandle {
        val network = value as Network
        return NetworkHolder(network)
    }

    /**
     * MacAddress exists from API level 28, so callers must check the SDK level first.
     */
    @RequiresApi(28)
    override fun buildMacAddress(value: Any?): GroupSession {
        val macAddress = value as MacAddress
        return MacAddressHolder(macAddress)
    }

    /**
     * The cast accepts only a non-null RouteInfo and throws for anything else.
     */
    fun buildRouteInfo(value: Any?): RouteInfoProvider {
        val route = value as RouteInfo
        return DefaultRouteInfo(0)
    }

    fun buildIpPrefix(value: Any?): IpPrefixProvider {
        val prefix = value as IpPrefix
        return DefaultIpPrefix()
    }

    fun buildLinkProperties(value: Any?): LinkPropertiesProvider {
        val properties = value as LinkProperties
        return NoopProvider()
    }
}
