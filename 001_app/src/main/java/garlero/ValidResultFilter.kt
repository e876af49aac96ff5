/*
 * Accepts a mapped result only when it is non-null, has a DomainUnitEntity and holds at least one
 * IpInfo.
 */
package garlero

import com.heytap.httpdns.domainUnit.DomainUnitEntity
import okhttp3.httpdns.IpInfo

/**
 * 过滤无效的结果
 */
internal object ValidResultFilter :
    (Pair<DomainUnitEntity?, List<IpInfo>>?) -> Boolean {

    override fun invoke(
        it: Pair<DomainUnitEntity?, List<IpInfo>>?
    ): Boolean {
        val (domain, ips) = it ?: return false
        return domain != null && !ips.isNullOrEmpty()
    }
}
