/*
 * Declares the remote source whose call yields an observable list of host entries.
 */
package app.hostconfig

import com.heytap.ipswitcher.config.HostEntity
import com.heytap.nearx.cloudconfig.observable.Observable as ConfigObservable

/**
 * ips配置远程拉取接口
 */
internal interface HostConfigSource {
    fun fetchHostConfigs(): ConfigObservable<List<HostEntity>>
}
