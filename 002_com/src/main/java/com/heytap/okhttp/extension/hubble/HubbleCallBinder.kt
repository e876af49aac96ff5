/*
 * Tracks one HTTP call's lifecycle and forwards its phase timings to HubbleCache and
 * WeakNetDetectManager. The events are expected in call order: onCallStart stamps the start,
 * onDnsStart builds dnsKey with no destination IP, and onConnectStart (or connectionAcquired when
 * no connect phase ran) builds callKey with the resolved IP. Header and completion events then
 * report against callKey. Each start method stores a timestamp that the matching success method
 * subtracts from the current time, and network type, carrier and protocol are kept in fields so
 * the weak-network checks receive consistent values.
 */
package com.heytap.okhttp.extension.hubble

import com.heytap.common.manager.DeviceInfo
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.okhttp.extension.hubble.HubbleCache.TAG
import com.heytap.okhttp.extension.hubble.weaknet.WeakNetDetectManager
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.Call
import okhttp3.Connection

class HubbleCallBinder(
    val statHelper: HttpStatHelper
) {

    private val logger = statHelper.logger

    /**
     * Start timestamps in epoch milliseconds; each means something only after its matching start
     * event has run.
     */
    private var callStartTime: Long = 0

    private var dnsStartTime: Long = 0

    private var connectStartTime: Long = 0

    private var headerStartTime: Long = 0

    /**
     * An empty key means that phase has not produced one yet, which onCallFailed and
     * connectionAcquired test.
     */
    private var callKey: String = ""

    private var dnsKey: String = ""

    private var networkType: String = ""

    private var isp: String = ""

    private var protocol: String = ""

    /**
     * True only if the manager agreed at call start to measure bandwidth; onCallSuc then reports
     * the end of that measurement.
     */
    private var isTriggerBandWidthDetect = false

    /**
     * Reused only by onDnsStart; the other methods build a fresh DeviceInfo each time.
     */
    private val deviceInfo by lazy {
        DeviceInfo(statHelper.context, logger)
    }

    fun onCallStart() {
        logger.d(TAG, "HubbleCallBinder:onCallStart")
        callStartTime = System.currentTimeMillis()
        // A null manager counts as not triggered through the == true comparison.
        isTriggerBandWidthDetect =
            WeakNetDetectManager.getInstance(logger)?.checkAndStartCalculationBandwidth(callStartTime) == true
    }

    fun onCallSuc() {
        val endTime = System.currentTimeMillis()
        val costTime = endTime - callStartTime
        HubbleCache.onCallSuc(callKey, costTime, logger)
        if (isTriggerBandWidthDetect) {
            WeakNetDetectManager.getInstance(logger)
                ?.endBandwidthDetect(costTime, endTime, networkType, isp, protocol)
        }
    }

    fun onCallFailed(call: Call, ioe: IOException) {
        // Failure before any connection key exists: fall back to the DNS entity if DNS started,
        // otherwise create an entity from the request alone with an empty destination IP.
        if (callKey.isEmpty()) {
            if (dnsKey.isNotEmpty()) {
                HubbleCache.onCallFail(dnsKey, logger)
                // This early return skips the weak-network failure check below.
                return
            } else {
                val deviceInfo = DeviceInfo(statHelper.context, statHelper.logger)
                val method = call.request().method()
                networkType = deviceInfo.networkType
                isp = deviceInfo.carrierNameIfWifi.toString()
                val host = call.request().url().host()
                callKey = HubbleCache.getKeyAndCacheEntity(
                    networkType,
                    isp,
                    method,
                    "",
                    host
                )
            }
        }
        HubbleCache.onCallFail(callKey, logger)
        // 检测失败原因
        val endTime = System.currentTimeMillis()
        val costTime = endTime - callStartTime
        // Sends the failure and its elapsed time since onCallStart to the detector, with whatever
        // network type, carrier and protocol earlier events recorded.
        WeakNetDetectManager.getInstance(logger)
            ?.checkFailReason(ioe, costTime, endTime, networkType, isp, protocol)
    }

    fun onHeaderStart() {
        headerStartTime = System.currentTimeMillis()
        HubbleCache.onHeaderStart(callKey, logger)
    }

    fun onDnsStart(call: Call) {
        val method = call.request().method()
        networkType = deviceInfo.networkType
        isp = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url().host()
        dnsKey = HubbleCache.getKeyAndCacheEntity(networkType, isp, method, "", host)
        dnsStartTime = System.currentTimeMillis()
        HubbleCache.onDnsStart(dnsKey, logger)
    }

    fun onDnsEnd(inetAddressList: List<InetAddress>) {
        // An empty address list counts as a DNS failure; only a non-empty lookup feeds the timing
        // and the delay check.
        if (inetAddressList.isNotEmpty()) {
            val endTime = System.currentTimeMillis()
            val costTime = endTime - dnsStartTime
            HubbleCache.onDnsSuc(dnsKey, costTime, logger)
            WeakNetDetectManager.getInstance(logger)?.checkDnsTimeDelay(costTime, endTime)
        } else {
            HubbleCache.onDnsFail(dnsKey, logger)
        }
    }

    fun onConnectStart(call: Call, inetSocketAddress: InetSocketAddress) {
        val deviceInfo = DeviceInfo(statHelper.context, statHelper.logger)
        val method = call.request().method()
        networkType = deviceInfo.networkType
        isp = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url().host()
        // dest_ip comes from the address being connected to, so each attempt overwrites callKey
        // with a key and entity for that address.
        val dest_ip = inetSocketAddress.address.hostAddress
        callKey = HubbleCache.getKeyAndCacheEntity(
            networkType,
            isp,
            method,
            dest_ip,
            host
        )
        connectStartTime = System.currentTimeMillis()
        HubbleCache.onConnectStart(callKey, logger)
    }

    fun onConnectSuc() {
        val endTime = System.currentTimeMillis()
        val costTime = endTime - connectStartTime
        HubbleCache.onConnectSuc(callKey, costTime, logger)
        WeakNetDetectManager.getInstance(logger)?.checkConnectTimeDelay(costTime, endTime)
    }

    /**
     * Counts against the key from the latest onConnectStart; no weak-network check runs here.
     */
    fun onConnectFail() {
        HubbleCache.onConnectFail(callKey, logger)
    }

    fun onHeaderSuc() {
        val endTime = System.currentTimeMillis()
        val costTime = endTime - headerStartTime
        HubbleCache.onHeaderSuc(callKey, costTime, logger)
        WeakNetDetectManager.getInstance(logger)?.checkHeaderTimeDelay(costTime, endTime)
    }

    fun connectionAcquired(
        call: Call,
        connection: Connection
    ) {
        // Recorded even when callKey already exists, so later success and failure reports carry
        // the negotiated protocol.
        protocol = connection.protocol().name
        // A non-empty callKey means onConnectStart already ran; only a call with no connect phase,
        // such as one on a reused connection, builds its key below.
        if (callKey.isNotEmpty()) {
            logger.d(TAG, "HubbleCallBinder: connectionAcquired: callKey.isNotEmpty callKey = $callKey")
            return
        }
        logger.d(TAG, "HubbleCallBinder: connectionAcquired")
        val deviceInfo = DeviceInfo(statHelper.context, statHelper.logger)
        val method = call.request().method()
        networkType = deviceInfo.networkType
        isp = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url().host()

        // If the route's address is null, Kotlin's toString on null yields the text null, which
        // then becomes part of the key.
        val dest_ip = connection.route().socketAddress().address?.hostAddress.toString()
        callKey = HubbleCache.getKeyAndCacheEntity(
            networkType,
            isp,
            method,
            dest_ip,
            host
        )
    }
}
