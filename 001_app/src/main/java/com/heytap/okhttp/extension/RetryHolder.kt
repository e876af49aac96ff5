/*
 * Groups three stateless helpers used around connection retries. shouldRetry decides whether a
 * failed connection attempt may be retried and updates the request's retry bookkeeping.
 * resolveRoute pins a direct route to a given IP. evictConnection removes pooled connections for
 * an address after a failure. shouldRetry takes its limits from the ConfigStore and RetryState in
 * the service locator and its current count from the request's attach info. Repeated calls for the
 * same request therefore raise that count until the limit is reached.
 */
package com.heytap.okhttp.extension

import app.update.api.ConfigStore
import codec.IpUtils
import common.AppUtils
import okhttp3.Address
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteException
import retry.RetryState
import app.services2.ServiceLocator
import app.codec.CommonUtils
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException

/**
 * 重试相关的判断与路由处理
 */
internal class RetryHolder {

    companion object RetryPolicy {

        /**
         * 连接类异常或 UnknownHostException 时判断是否重试
         *
         * 上限取 [ConfigStore] 与 [RetryState] 中配置的较大者；
         * 需要重试时累加请求的重试次数、打标记并让连接不再接收新的交换。
         */
        fun shouldRetry(
            config: ServiceLocator?,
            connection: RealConnection?,
            chain: Interceptor.Chain,
            exception: IOException
        ): Boolean {
            val exceptionMessage = exception.message
            // The match is case-sensitive: "failed to connect to host" qualifies, but a message
            // containing only "Connect" does not. Any other exception returns false without
            // touching the retry counts.
            if (exceptionMessage != null && exceptionMessage.contains("connect", ignoreCase = false) ||
                exception is UnknownHostException
            ) {
                val logger = config?.settings
                val request = chain.request()

                val requestTag = CommonUtils.getAttachInfo(request)
                val currentRetryCount = AppUtils.toIntOrZero(requestTag?.retryInfo?.count)

                val maxRetryConfig = config?.get(ConfigStore::class.java)?.queryVersion(request.url.host)

                val retryState = config?.get(RetryState::class.java)
                val maxRetryConf: Int? = if (retryState != null) {
                    // 未找到对应主机或配置为负数时为 0，解析失败为 1，最多为 2
                    var limit = 0
                    // Only the first entity whose retryUrl equals the host is used; if none
                    // matches, the limit stays 0 even though a RetryState exists.
                    retryState.entities?.let { entities ->
                        val host = request.url.host
                        for (entity in entities) {
                            if (entity.retryUrl == host) {
                                limit = try {
                                    val count = entity.retryCount.toInt()
                                    when {
                                        count < 0 -> 0
                                        count > 2 -> 2
                                        else -> count
                                    }
                                } catch (e: Exception) {
                                    // A retryCount that cannot be parsed as a number allows
                                    // exactly one retry.
                                    1
                                }
                                break
                            }
                        }
                    }
                    limit
                } else {
                    null
                }

                // For example, ConfigStore giving 1 and RetryState giving 2 yields 2. When neither
                // source is available the limit is 0, so no retry happens.
                val maxRetry = when {
                    maxRetryConfig != null && maxRetryConf != null ->
                        maxOf(maxRetryConfig, maxRetryConf)
                    maxRetryConfig != null -> maxRetryConfig
                    maxRetryConf != null -> maxRetryConf
                    else -> 0
                }

                // With a limit of 2, counts 0 and 1 allow a retry and become 1 and 2; the next
                // call sees 2 and returns false.
                if (currentRetryCount >= maxRetry) return false

                val newRetryCount = currentRetryCount + 1
                CommonUtils.getAttachInfo(request)?.retryInfo?.count = newRetryCount
                logger?.info(
                    "RetryStub Custom",
                    "enterRetry start ,number $newRetryCount of retry times , url is ${request.url}"
                )
                CommonUtils.getAttachInfo(request)?.retryInfo?.retried = true

                // The failed connection stops taking new exchanges, so the retry cannot reuse it;
                // a null connection is skipped.
                connection?.noNewExchanges()
                return true
            }
            return false
        }

        /**
         * 直连时把路由的目标地址替换为指定 IP，端口保持不变；否则原样返回
         */
        @Throws(UnknownHostException::class)
        fun resolveRoute(route: Route, ip: String): Route {
            val address = route.address
            val domain = address.url.host
            val proxy = route.proxy
            val socketAddress = route.socketAddress

            // Proxied routes are returned unchanged, because their socket address points at the
            // proxy rather than the target.
            return if (proxy.type() == Proxy.Type.DIRECT) {
                val destAddress = when {
                    // The two IpUtils checks decide between building the address from parsed
                    // bytes, which keeps the domain as its host name, and InetAddress.getByName,
                    // which can throw UnknownHostException.
                    IpUtils.isWhitespaceStripMatch(ip) ->
                        InetAddress.getByAddress(domain, IpUtils.parseIpv4Address(ip))
                    IpUtils.isPatternMatch(ip) ->
                        InetAddress.getByName(ip)
                    else -> null
                }
                // The original port is kept, so only the destination host changes.
                val newSocketAddress = InetSocketAddress(destAddress, socketAddress.port)
                Route(address, proxy, newSocketAddress)
            } else {
                route
            }
        }

        /**
         * 路由或 IO 异常时从连接池驱逐该地址的连接
         */
        fun evictConnection(e: Exception?, okHttpClient: OkHttpClient, address: Address?) {
            // The pool is touched only for a RouteException or an IOException with a non-null
            // address; anything else leaves the pool as it is.
            if ((e is RouteException || e is IOException) && address != null) {
                okHttpClient.connectionPool.evict(address)
            }
        }
    }
}
