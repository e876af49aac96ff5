package com.heytap.httpdns.domainUnit

import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ConcurrentHashMap

/**
 * The unit set (server group) the HTTP DNS server assigned to each host, kept in memory and in the
 * database. An entity whose expiredTime is set and passed counts as absent.
 */
class DomainUnitLogic(
    private val httpDnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val dnsDao: HttpDnsDao,
    private val statHelper: HttpStatHelper?
) {
    private val memory = ConcurrentHashMap<String, DomainUnitEntity>()

    fun getDnUnitSet(host: String): String? {
        val entity = memory[host] ?: dnsDao.queryDomainUnit(host)?.also { memory[host] = it }
        return entity?.takeIf { it.expiredTime == 0L || it.expiredTime > timeMillis() }?.dnUnitSet
    }

    /** Stores the unit set of [host]; a blank one clears it. */
    fun save(host: String, dnUnitSet: String, expiredTime: Long) {
        if (dnUnitSet.isBlank()) {
            memory.remove(host)
            dnsDao.deleteDomainUnit(host)
            return
        }
        val entity = DomainUnitEntity(dnUnitSet, expiredTime, host, httpDnsConfig.aug(), deviceResource.deviceInfo.adg())
        memory[host] = entity
        dnsDao.updateDomainUnit(entity)
    }

    companion object {
        /** Sent and stored in place of a unit set when there is none. */
        const val DISABLE_DN_UNITSET_VALUE = "special-null-set"
    }
}
