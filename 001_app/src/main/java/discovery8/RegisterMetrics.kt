/*
 * Counts registration triggers and outcomes in process-wide fields and reports each update through
 * the StatisticsTracker from ServiceContainer. It also reports accessory discovery events,
 * deduplicated through the shared recentAccessoryIds queue. Both methods resolve the tracker
 * lazily, so the lookup happens only when a report is actually sent.
 */
package discovery8

import app.di3.ServiceContainer
import di.definition.DefinitionException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import statistics.StatisticsTracker
import statistics.StatProtocolType as AccountStateListener
import statistics.StatAdvertiseType as AdvertiseInfo

/**
 * 落网注册打点跟踪器
 *
 * 统计落网注册各链路（wlan、taldalor、登录、名字发生改变）的注册次数与结果，并上报配件发现事件
 */
object RegisterMetrics {
  /**
   * Each trigger key doubles as the reported event name and is paired with the counter that
   * logRegisterEvent increments for it.
   */
  const val fromWlanRegisterCount = "from_wlan_register_count"; var wlanRegisterCount: Int = 0
  const val fromTaldalorRegisterCount = "from_taldalor_register_count"; var taldalorRegisterCount = 0
  const val fromLoginRegisterCount = "from_login_register_count"; var loginRegisterCount = 0
  const val fromNameChangedRegisterCount = "from_name_changed_register_count"; var nameChangedRegisterCount = 0
  const val registerSuccessCount = "register_success_count"; var successRegisterCount = 0

  /**
   * Callers pass this key as from to tally registerResult as a failure reason instead of bumping a
   * counter.
   */
  private const val registerFailureReason = "register_failure_reason"
  val registerFailureReasons = ConcurrentHashMap<String, Int>()

  // 配件发现事件 id
  private const val discoveryAccessoryId = "20210001"
  // 去重队列
  val recentAccessoryIds = ConcurrentLinkedDeque<String>()
  /**
   * Because the size check runs before adding, the queue holds at most 31 ids: at 31 the oldest is
   * polled down to 30, and the new id brings it back to 31.
   */
  private const val diffNumber = 30

  fun reportAccessoryDiscovery(accessoryId: String, modelId: String, accountStateListener: AccountStateListener, advertiseInfo: AdvertiseInfo): Any? {
    try {
      val accessoryDiscoveryService by lazy {
        ServiceContainer.context.registry.getOrNull(StatisticsTracker::class.java)
          ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
      }
      // An id already seen returns Unit before the tracker is resolved. The id is recorded before
      // reporting, so a report that throws still marks it as seen.
      if (recentAccessoryIds.contains(accessoryId)) return Unit
      if (recentAccessoryIds.size > diffNumber) {
        recentAccessoryIds.poll()
      }
      recentAccessoryIds.add(accessoryId)
      val params = mapOf(
        "accessory_modelId" to modelId,
        "fast_pair_protocol_type" to accountStateListener.protocolType,
        "fast_pair_advertise_type" to advertiseInfo.advertiseType,
      )
      return accessoryDiscoveryService.reportCommon(
        "discovery_accessory", discoveryAccessoryId, params
      )
    } catch (e: Throwable) {
      // 打点异常直接忽略
    }
    // Any failure, including an unresolvable tracker, ends here with Unit.
    return Unit
  }

  fun logRegisterEvent(from: String, registerResult: String) {
    val metricsService by lazy {
      ServiceContainer.context.registry.getOrNull(StatisticsTracker::class.java)
        ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }
    // 将触发来源映射为打点 key，其余 key 原样使用
    val registerType = when (from) {
      "wlanAvailable" -> fromWlanRegisterCount
      "TaldaLor" -> fromTaldalorRegisterCount
      "accountLogin" -> fromLoginRegisterCount
      "deviceNameChanged" -> fromNameChangedRegisterCount
      else -> from
    }
    // 累加次数或失败原因
    val registerResultType = when (registerType) {
      // For example, two calls with "timeout" give {timeout=2}, and that map text is the value
      // reported.
      registerFailureReason -> {
        val count = registerFailureReasons[registerResult]
        if (count == null) {
          registerFailureReasons[registerResult] = 1
        } else {
          registerFailureReasons[registerResult] = count + 1
        }
        registerFailureReasons.toString()
      }
      fromNameChangedRegisterCount -> (++nameChangedRegisterCount).toString()
      fromLoginRegisterCount -> (++loginRegisterCount).toString()
      registerSuccessCount -> (++successRegisterCount).toString()
      fromWlanRegisterCount -> (++wlanRegisterCount).toString()
      fromTaldalorRegisterCount -> (++taldalorRegisterCount).toString()
      else -> ""
    }
    // Counters change before the tracker is first touched here. A resolution failure therefore
    // throws out of this method, and a null reporter records nothing.
    metricsService.reporter?.recordEvent(registerType, registerResultType.toString())
  }
}
