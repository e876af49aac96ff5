package app.listener2

import app.discovery3.DiscoveredServiceInfo

/**
 * 过滤回调:在分发前检查服务是否匹配注册时的 ServiceFilter
 *
 * 过滤逻辑:
 * - serviceType 必须匹配
 * - ANY_SERVICE 放行所有服务
 * - SAME_SERVICE 仅放行同 pkg 同 svcName 的服务
 */
class FilteredCallback(
    val filter: ServiceFilter2,
    val delegate: ServiceDiscCallback
) : ServiceDiscCallback {

    /**
     * Only found and lost events are forwarded; start and stop are not passed to the delegate.
     */
    override fun onStarted() {
    }

    /**
     * 服务发现回调
     */
    override fun onServiceFound(info: DiscoveredServiceInfo) {
        // Events that fail the filter are dropped silently and never reach the delegate.
        if (filter.matches(info)) {
            delegate.onServiceFound(info)
        }
    }

    /**
     * 服务消失回调
     */
    override fun onServiceLost(info: DiscoveredServiceInfo) {
        if (filter.matches(info)) {
            delegate.onServiceLost(info)
        }
    }

    override fun onStopped() {
    }
}
