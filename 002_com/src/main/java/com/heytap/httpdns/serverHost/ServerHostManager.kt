/*
 * Keeps a pool of server hosts for each preset host, fetched from an HTTP DNS server list
 * endpoint, cached in memory through HeyUnionCache and stored through HttpDnsDao. init fills
 * memory from the database, grouped by preset host. getServerHostList narrows cached entries to
 * the preset host and carrier and prefers unexpired ones. When nothing fresh is found, it
 * schedules a refresh on the IO executor. The refresh parses the line-based response, writes
 * memory and database, and saves the next refresh time in SharedPreferences. updatingHost holds
 * the preset hosts being refreshed, so each host has at most one refresh running.
 */
package com.heytap.httpdns.serverHost

import android.content.SharedPreferences
import com.heytap.common.CacheAsyncCallback
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.bean.ListWithExpired
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.WhiteHttpPolicy
import com.heytap.httpdns.serverHost.ServerConstants.HttpDnsPath
import com.heytap.httpdns.serverHost.ServerConstants.SecuritySign.SECURITY_HEADER_KEY
import com.heytap.httpdns.serverHost.ServerConstants.SecuritySign.SECURITY_HEADER_VALUE
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Centered on ip pool logic
 *
 */
class ServerHostManager(
  private val envariant: EnvironmentVariant,
  val dnsConfig: HttpDnsConfig,
  private val deviceResource: DeviceResource,
  private val databaseHelper: HttpDnsDao,
  val statHelper: HttpStatHelper?
) {

  /**
   * Saving storage SP
   *
   */
  private val spConfig: SharedPreferences by lazy {
    deviceResource.spConfig
  }

  private val logger: Logger by lazy {
    deviceResource.logger
  }

  /**
   * Device Information Module
   *
   */
  private val deviceInfo: IDevice by lazy {
    deviceResource.deviceInfo
  }

  /**
   * Optional supplier for the TAP-GSLB-KEY request header; when it is null, the header is not
   * sent.
   */
  var tapGlsbKeyGet: (() -> String)? = null
  fun setGlsbKeyGet(tapGlsb: () -> String) {
    tapGlsbKeyGet = tapGlsb
  }

  /**
   * Optional callback given the TAP-GSLB-KEY response header after each completed send, or null
   * when the header is absent.
   */
  var tapGlsbKeySave: ((tapGlsbKey: String?) -> Unit)? = null
  fun setGlsbKeySave(tapGlsb: (tapGlsbKey: String?) -> Unit) {
    tapGlsbKeySave = tapGlsb
  }

  /** Ip Pool Cache **/
  val cacheLoader: HeyUnionCache<ServerHostInfo> by lazy {
    createCacheLoader()
  }

  /**
   * The cache uses the device IO executor for its asynchronous database loads.
   */
  private fun createCacheLoader() = HeyUnionCache.instance<ServerHostInfo>(deviceResource.ioExecutor)

  /** Update server host lock **/
  private val updatingHost = CopyOnWriteArraySet<String>()

  /**
   * Loads every stored entry asynchronously and puts it into the memory cache, keyed by preset
   * host.
   */
  fun init() {
    cacheLoader.database { databaseHelper.queryServerHostList() ?: listOf() }
      .async(object : CacheAsyncCallback<List<ServerHostInfo>> {
        override fun call(data: List<ServerHostInfo>) {
          data.forEach { serverHost ->
            data.groupBy { it.presetHost }.forEach {
              cacheLoader.memory().put(it.key, it.value)
            }
          }
        }
      })
  }

  /** Returns the usable server hosts of the preset host, refreshing them in the background when needed **/
  fun getServerHostList(presetHost: String?): List<ServerHostInfo>? {
    // A null or empty preset host yields null, without touching the cache or scheduling a refresh.
    if (presetHost.isNullOrEmpty()) {
      return null
    }
    val carrier = deviceInfo.getCarrierName().default()
    // Entries are read through the cache, with the DAO query for this preset host as the database
    // source, then narrowed to this host and carrier.
    val rpList = selectValidIps(presetHost, carrier,
      cacheLoader.database { databaseHelper.queryServerListByHost(presetHost) ?: listOf() }
        .saveInMem(presetHost).get().toMutableList())

    rpList.list?.takeIf { it.isNotEmpty() }?.let { list ->
      WhiteHttpPolicy.addAll(list.map { it.host }.filterNotNull())
      WhiteHttpPolicy.addAll(list.filter { "https" != it.scheme }.map { it.presetHost.replace("http://", "") })
    }

    logger.d(TAG, "get ip list ${presetHost} from cache:${rpList.list},$rpList")
    // A fresh, non-empty list returns at once without a refresh check, but any entry whose host
    // equals SPECIAL_IP makes the result null.
    if (!rpList.expired && !rpList.list.isNullOrEmpty()) {
      return if (rpList.list?.any { it.host == SPECIAL_IP } == true) null else rpList.list
    }

    // Reached when the matched entries are all expired or none matched; the refresh runs in the
    // background and this call does not wait for it.
    checkUpdateServerHost(presetHost)

    // Returns null when nothing is cached, or when the expired list holds SPECIAL_IP; otherwise
    // expired entries are served while the refresh runs.
    return if ((rpList.list == null || rpList.list.isNullOrEmpty()) || (rpList.expired && rpList.list?.any { it.host == SPECIAL_IP } == true)) {
      null
    } else {
      rpList.list
    }
  }


  private fun checkUpdateServerHost(presetHost: String) {
    // The stored value is the next allowed refresh time in millis, and a missing key reads as 0,
    // so the first call always refreshes; a stored now+300000 blocks new requests for five
    // minutes.
    val updateIpExpired = spConfig.getLong("$KEY_SERVER_HOST_EXPIRED_AT$presetHost", 0)
    if (updateIpExpired < timeMillis()) {
      val carrier = deviceInfo.getCarrierName()
      deviceResource.ioExecutor.execute {
        updateServerHostThread(presetHost, carrier)
      }
    }
  }


  /**
   * Select the latest IP pool of the carrier according to the current network environment
   * Priority: normal -> expired -> illegal
   *
   */
  private fun selectValidIps(presetHost: String, carrier: String, ips: MutableList<ServerHostInfo>?): ListWithExpired<ServerHostInfo> {
    val rpList = ListWithExpired<ServerHostInfo>()
    // Null or empty input returns the ListWithExpired as constructed.
    if (ips.isNullOrEmpty()) return rpList
    val normalList = mutableListOf<ServerHostInfo>()
    val expiredList = mutableListOf<ServerHostInfo>()
    val removeList = mutableListOf<ServerHostInfo>()
    ips.forEach {
      // Entries for another preset host or carrier are skipped, not removed.
      if (!it.isMatched(presetHost, carrier)) return@forEach

      // Invalid matched entries are collected and removed only after the loop, so the list is not
      // changed while it is iterated.
      if (!it.isValid()) {
        removeList.add(it)
        return@forEach
      }

      if (it.isExpired()) {
        expiredList.add(it)
      } else {
        normalList.add(it)
      }
    }
    removeList.forEach { ips.remove(it) }
    when {
      // Any unexpired entry wins: with one fresh and one expired match, only the fresh one is
      // returned, with expired false; expired entries are returned, flagged expired, only when no
      // entry is fresh.
      normalList.isNotEmpty() -> {
        rpList.list = normalList
        rpList.expired = false
      }
      else -> {
        rpList.list = expiredList
        rpList.expired = true
      }
    }
    return rpList
  }

  private fun updateServerHostThread(presetHost: String, carrier: String?) {
    // add returns false when this host is already being refreshed, so a second trigger is dropped.
    if (!updatingHost.add(presetHost)) return

    updateServerHost(presetHost, carrier)

    // Clearing the mark lets a later expired lookup start a new refresh.
    updatingHost.remove(presetHost)
  }

  private fun updateServerHost(presetHost: String, carrier: String?): List<ServerHostInfo>? {
    val path = HttpDnsPath.GET_HTTPDNS_SERVER_LIST

    // The URL is built from the environment's server host, the list path and the region query.
    val hostRequest = "${ServerConstants.httpDnsHost(envariant)}$path?region=${envariant.getRegion()}"

    val serverHostRequest = IRequest.Builder().url(hostRequest).apply {
      // All three timeouts use TIME_OUT_MILL, which is 3000 ms.
      setTimeOut(TIME_OUT_MILL, TIME_OUT_MILL, TIME_OUT_MILL)
      addHeader("Connection", "Close")
      addHeader(SECURITY_HEADER_KEY, SECURITY_HEADER_VALUE)
      addHeader("Package-Name", HeyCenter.getService(IApkInfo::class.java)!!.packageName())
      this@ServerHostManager.tapGlsbKeyGet?.let {
        val key = it.invoke()
        addHeader("TAP-GSLB-KEY", key)
      }

      // A preset host that starts with "https:", in any letter case, adds forceHttps=1.
      if(presetHost.startsWith("https:", true)){
        addHeader("forceHttps", "1")
      }

    }

    logger.d(TAG, "request host server. url:${hostRequest} ,header:${serverHostRequest.getHeader()}")

    var httpDnsDebugPort: Int? = null

    val serverResponse = try {
      val serverHostResponse = serverHostRequest.build().sendRequest()

      this@ServerHostManager.tapGlsbKeySave?.let {
        val tapGlsbKey = serverHostResponse.header?.get("TAP-GSLB-KEY")
        logger.d(TAG, "tap_glsb_key:$tapGlsbKey")
        it.invoke(tapGlsbKey)
      }

      // The debug port comes from a response header; a missing or non-numeric value leaves it
      // null.
      httpDnsDebugPort = serverHostResponse.header["httpdns_debug_port"]?.toIntOrNull() ?: httpDnsDebugPort

      // Any exception while building, sending or checking the request becomes a failed
      // ServerHostResponse carrying the exception text.
      ServerHostResponse.checkResponseValid(TAG, hostRequest, serverHostResponse, true, envariant, logger)
    } catch (e: Exception) {
      logger.e("DnsServerHost.Client", "request server ip failed", e)
      ServerHostResponse(null, false, null, e.toString())
    }

    // response Successful
    if (serverResponse.success) {
      reportServerHostSuccess(HttpDnsPath.GET_HTTPDNS_SERVER_LIST, "", serverResponse.msg.default())
      val content = serverResponse.bodyText
      if (!content.isNullOrEmpty()) {
        val now = timeMillis()
        // Sets a provisional next refresh of now + 3000*100 = 300000 ms, five minutes, which stays
        // if no line parses.
        spConfig.edit().putLong("$KEY_SERVER_HOST_EXPIRED_AT$presetHost", now + TIME_OUT_MILL * 100).apply()

        val serverIpList = mutableListOf<ServerHostInfo>()
        var earliestExpiredAt = Long.MAX_VALUE
        // The body holds one entry per line, with LF or CRLF endings.
        content.split("\\r?\\n".toRegex()).forEach {
          val serverHostItem = parseServerHostLine(presetHost, carrier.default(), it)
          if (null != serverHostItem && serverHostItem.isValid()) {
            // Outside the release environment, the debug port header replaces the port chosen by
            // scheme.
            if (!envariant.isReleaseEnv && httpDnsDebugPort != null) {
              serverHostItem.port = httpDnsDebugPort.default()
            }
            serverIpList.add(serverHostItem)
            if (earliestExpiredAt > serverHostItem.expiredAt) {
              earliestExpiredAt = serverHostItem.expiredAt.default()
            }
          }
        }
        if (serverIpList.isNotEmpty()) {
          cacheLoader.memory().put(presetHost, serverIpList)
          databaseHelper.updateServerHostList(presetHost, carrier, serverIpList)
          // Looks for the earliest expiry across all stored entries, not only this host's: new
          // entries expiring in 600 s and an older one expiring in 60 s give now+60 s.
          databaseHelper.queryServerHostList()?.forEach {
            if (it.expiredAt < earliestExpiredAt) {
              earliestExpiredAt = it.expiredAt
            }
          }
          // Replaces the five-minute time with that earliest expiry, so the next lookup after it
          // passes refreshes again.
          if (earliestExpiredAt != Long.MAX_VALUE) {
            spConfig.edit().putLong("$KEY_SERVER_HOST_EXPIRED_AT$presetHost", earliestExpiredAt).apply()
          }
          // If no line parsed, the method falls through to null, with only the provisional time
          // saved.
          return serverIpList
        }
      } else {
        logger.i(TAG, "updateServerHostThread success but body empty. msg:${serverResponse.msg.default()}")
      }
    } else {
      reportServerHostFail(HttpDnsPath.GET_HTTPDNS_SERVER_LIST, "", serverResponse.msg.default())
      logger.w(TAG, "updateServerHostThread failed. msg:${serverResponse.msg.default()}")
    }
    return null
  }

  private fun reportServerHostFail(path: String, domain: String, msg: String) {
    // Reports only when statHelper is set.
    statHelper?.reportHttpDns(false, path, domain, envariant.getRegion(), deviceResource.deviceInfo.adg(), dnsConfig.aug(), msg)
  }

  private fun reportServerHostSuccess(path: String, domain: String, msg: String) {
    statHelper?.reportHttpDns(true, path, domain, envariant.getRegion(), deviceResource.deviceInfo.adg(), dnsConfig.aug(), msg)
  }

  private fun parseServerHostLine(presetHost: String, carrier: String, content: String): ServerHostInfo? {
    if (content.isEmpty()) return null
    // Trailing empty fields are dropped before the count check, so "a,1," has two fields and is
    // rejected.
    val values = content.split(",").dropLastWhile { it.isEmpty() }
    if (values.size < 3) return null
    try {
      return ServerHostInfo(presetHost, carrier).apply {
        host = values[0]
        val ttl = values[1].toInt()
        // This return exits parseServerHostLine itself, rejecting a zero or negative TTL.
        if (ttl <= 0) return null
        expiredAt = ttl * 1000 + timeMillis()
        scheme = if (values[2].toInt() == 1) "https" else "http"
        port = if ("https" == this.scheme) 443 else 80
        weight = 1
      }
    } catch (e: Throwable) {

    }
    // A non-numeric TTL or flag throws, is caught above, and ends here as null.
    return null
  }


  companion object {
    private const val TAG = "DnsServerHost.Manager"
    private const val SPECIAL_IP = "-"
    /** The maximum expiration time of the host interface **/
    const val KEY_SERVER_HOST_EXPIRED_AT = "server_host.expired_at"
    val TIME_OUT_MILL = 3000
  }

  /**
   * Clears only the in-progress marks; the cache and stored data stay.
   */
  fun dispose() {
    updatingHost.clear()
  }

  /**
   * request host server
   */
  @Throws(IOException::class)
  fun IRequest.sendRequest(): IResponse {
    // Sends through the IRequestHandler registered with HeyCenter; the declared IOException is
    // left to the caller.
    return (HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler).doRequest(this)
  }

}
