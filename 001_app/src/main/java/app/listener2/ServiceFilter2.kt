package app.listener2

import device.ServiceFilter as ScopeType
import app.discovery3.DiscoveredServiceInfo
import app.listener2.FilterBase as TypedBase

/**
 * 服务过滤器
 *
 * 过滤逻辑简述:
 * - serviceType 必须匹配
 * - ANY_SERVICE:放行所有同类型服务
 * - SAME_SERVICE:仅放行同 pkgName + svcName 的服务
 *
 * @param ownerId 所有者标识
 * @param ownerName 所有者名称
 * @param serviceType 服务类型
 * @param scope 过滤范围(ANY_SERVICE / SAME_SERVICE)
 */
class ServiceFilter2(
    val ownerId: String,
    val ownerName: String,
    val serviceType: String,
    val scope: ScopeType
) : TypedBase(4) {

    /**
     * 检查 [info] 是否匹配过滤条件
     *
     * @param info 已发现的服务信息
     * @return 是否放行该服务
     */
    fun matches(info: DiscoveredServiceInfo): Boolean {
        // The filter's serviceType is compared with the info's scopeType. A mismatch rejects the
        // service before the scope is considered.
        if (serviceType != info.scopeType) return false

        return when (scope) {
            ScopeType.ANY_SERVICE -> true
            // Requires ownerId to equal serviceName and ownerName to equal packageName, and both
            // must match.
            ScopeType.SAME_SERVICE ->
                ownerId == info.serviceName && ownerName == info.packageName
            // A value this build does not know passes nothing.
            ScopeType.UNRECOGNIZED -> false
        }
    }
}
