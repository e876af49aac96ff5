/*
 * Runs service-discovery calls against the DiscoveryClient held in session, which must be set
 * first; with no session, both methods return null instead of a Result. Each call gets a
 * ServiceDiscovery2 from a provider, binds it to the session and delegates. It either queries
 * remote service info or unregisters the listener for the fixed service id "CrossWakeup".
 */
package com.oplus.pantaconnect.breenoservice

import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import app.contract.DiscoveryClient
import encoding.DiscoveryLog
import discovery.usecase.QueryServiceDiscoveryProvider
import discovery.usecase.ServiceDiscovery2 as ServiceDiscovery
import discovery.usecase.UnregisterServiceResolver as UnregisterServiceDiscoveryProvider

class OplusCyraraServicePtcChannelImpl() {

    var session: DiscoveryClient? = null

    suspend fun queryRemoteServiceInfo(serviceName: String,options: FusionServiceDiscOptions,callback: OplusCyraraServicePtcChannelManager.QueryResultCallback): Result<Any?>? {

        var session: DiscoveryClient? = this.session
        if (session == null) {
            return null
        } else {
            // Invokes the provider's function on every call and casts the result, so a provider
            // that returns another type throws a ClassCastException.
            val serviceDiscovery = lazy(QueryServiceDiscoveryProvider.instance).value as ServiceDiscovery
            serviceDiscovery.client = session

            return serviceDiscovery.queryRemoteServiceInfo(serviceName, options, callback)
        }
    }

    fun unregisterServiceListener(discoveryType: StrategyType?): Result<Boolean>? {
        var session: DiscoveryClient? = this.session
        if (session == null) {
            return null
        } else {
            val serviceDiscovery = lazy(UnregisterServiceDiscoveryProvider.instance).value as ServiceDiscovery
            serviceDiscovery.client = session

            DiscoveryLog.logDebug(
                "ServiceDiscovery",
                "unregisterServiceListener serviceId=" + "CrossWakeup" + ",discoveryType:" + discoveryType
            )
            serviceDiscovery.useCase?.unregisterServiceListener("CrossWakeup", discoveryType)

            // Reports success(true) even when useCase is null and the unregister call is skipped.
            return Result.success(true)
        }
    }
}
