/*
 * Runs the pairing step of a suspendable connection chain: it asks the pairing controller to pair
 * the chain's request, writes the outcome and timings into the shared CaltaVoStatistics fields,
 * and reports that brand's pending pair event once before discarding it. It also stamps the pair
 * cost onto the brand's full-process connect record. A failure is rethrown, and the request's
 * pairMode is closed unless the conflict delegate says the conflict can be resolved. On success it
 * finishes pairing, makes sure a ConnectionMesh exists and wraps the request and result in a
 * PairResponse.
 */
package briteria

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.pipeline.InterceptorChain
import app.statistics3.FullProcessConnectStatistic
import quavafen.CloudServiceLocator
import quavafen.CaltaVoStatistics
import connection.connector.ConnectionMesh
import connection.intercept.SuspendConnectionInterceptor
import di.definition.DefinitionException
import java.util.HashMap
import logging.Logger2
import pair2.ConflictProcessorDelegate
import pair2.PairChannel
import pair2.PairResponse
import pair2.PairingController
import statistics.StatisticsTracker

internal class PairingInterceptor(private val pairingDelegate: PairingController) : SuspendConnectionInterceptor {
    private val logger = TaggedLogger("CaltaVo", "PairingInterceptor")
    /**
     * Resolved from the service container on first use, which happens only on the failure path; a
     * null lookup throws DefinitionException at that point.
     */
    private val statisticsService: Lazy<ConflictProcessorDelegate> = CommonUtils.lazyInit {
        ServiceContainer.registry.container.resolve(ConflictProcessorDelegate::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConflictProcessorDelegate::class.java.name)
    }

    override suspend fun interceptSuspend(chain: InterceptorChain): PairResponse {
        logger.info("start pair request.")
        val request = chain.request
        // The result is kept as a Result rather than thrown here, so the statistics below are
        // recorded for both success and failure.
        val pairUrlResult = pairingDelegate.pair(request)
        val pairEvents = CaltaVoStatistics.pairEvents
        val pairDevice = request.remoteDevice
        ConnectionLog.logConnectionInfoWithTag("PairEventStatistics", "end pairEvent: $pairUrlResult")
        CaltaVoStatistics.pairEndTime = System.currentTimeMillis()
        // A failure whose exception is not a PairChannel leaves pairFailReason at whatever value
        // it already held; a success resets it to 0.
        if (pairUrlResult.isFailure) {
            val resultUrl = pairUrlResult.exceptionOrNull()
            if (resultUrl is PairChannel) {
                CaltaVoStatistics.pairFailReason = resultUrl.errorCode
            }
        } else {
            CaltaVoStatistics.pairFailReason = 0
        }
        // Pair events are keyed by device brand; if none is pending for this brand, no report is
        // sent.
        val pairEvent = pairEvents[pairDevice.brand]
        if (pairEvent != null) {
            pairEvent.caltaVoResult = CaltaVoStatistics.pairFailReason
            pairEvent.advTypeInSdk = pairDevice.advType
            pairEvent.unfixedDeviceInfo = pairDevice.token
            pairEvent.gattConnectCostTime = CaltaVoStatistics.gattConnectCostTime
            pairEvent.gattDiscoveryCostTime = CaltaVoStatistics.gattDiscoveryCostTime
            pairEvent.gattTRCostTime = CaltaVoStatistics.gattTRCostTime
            // Costs are differences of shared timestamps, e.g. pairStartTime 1000 and pairEndTime
            // 3500 give pairCostTime 2500 ms.
            pairEvent.fpPairCostTime = CaltaVoStatistics.pairEndTime - CaltaVoStatistics.fpPairStartTime
            pairEvent.pairCostTime = CaltaVoStatistics.pairEndTime - CaltaVoStatistics.pairStartTime
            pairEvent.gattCostTime = CaltaVoStatistics.gattCostTime
            val pairEventMap = HashMap<String, String>().apply {
                put("model_id", pairEvent.modelId.toString())
                put("fast_pair_connect_type", pairEvent.connectType.toString())
                put("fast_pair_pair_type", pairEvent.pairTypeFinal.toString())
                put("fast_pair_advertise_type", pairEvent.advTypeInSdk.toString())
                put("fast_pair_result", pairEvent.caltaVoResult.toString())
                put("fast_pair_time_cost", pairEvent.fpPairCostTime.toString())
                put("fast_pair_gatt_cost", pairEvent.gattCostTime.toString())
                put("fast_pair_pair_cost", pairEvent.pairCostTime.toString())
                put("fast_pair_ble_rssi", pairEvent.pairBleRssi.toString())
                put("gatt_connect_cost", pairEvent.gattConnectCostTime.toString())
                put("gatt_discover_cost", pairEvent.gattDiscoveryCostTime.toString())
                put("client_gatt_tr_cost", pairEvent.gattTRCostTime.toString())
                put("fast_pair_unfixed_device_info", pairEvent.unfixedDeviceInfo.toString())
                put("device_major_type", pairEvent.deviceMajorType.toString())
                put("user_active_trigger", pairEvent.userActiveTrigger.toString())
            }
            val agent = CommonUtils.lazyInit(CloudServiceLocator).value as StatisticsTracker
            agent.reportCommon(
                "fast_pair_information_result", "20210001", pairEventMap
            )
            // Removing the event means it is reported once; a later pair for the same brand
            // reports nothing unless a new event has been stored.
            pairEvents.remove(pairDevice.brand)
        }

        ConnectionLog.logConnectionInfoWithTag(
            "PairEventStatistics", "enter upload pairDevice: $pairDevice, pairEvent: $pairEvent"
        )

        // record the pair cost of the full connect process
        val fullProcessConnectStatistic = FullProcessConnectStatistic.accountInfoMap
        val connectEvent = fullProcessConnectStatistic[pairDevice.brand]
        if (null == connectEvent) {
            Logger2.warn("FullProcessConnectStatistic", "setPairCost, key not exist")
        } else if (connectEvent.connectStartTime > 0) {
            // Measured up to now, so it includes the reporting work above, e.g. start 10000 and
            // now 12300 give 2300 ms.
            val pair_Cost = System.currentTimeMillis() - connectEvent.connectStartTime
            connectEvent.pairCost = pair_Cost
            fullProcessConnectStatistic[pairDevice.brand] = connectEvent
        }


        val pairError = pairUrlResult.exceptionOrNull()
        if (pairError != null) {
            // When the conflict can be resolved, the error is rethrown without closing pairMode,
            // so the connection stays open.
            if (statisticsService.value.canResolveConflict(request)) {
                logger.error("pairing conflict occurs and the connection is not need close=$pairError", null)
                throw pairError
            }
            // Otherwise the pair mode is closed, if one exists, before the same error is rethrown.
            request.pairMode?.close()
            throw pairError

        } else {
            // finish is called only after a successful pair.
            pairingDelegate.finish(request)
            // An existing mesh is kept; a new one is built from the pair device name and the
            // remote device IP only when none is set.
            if (request.connectionMesh == null) {
                request.connectionMesh =
                    ConnectionMesh(request.pairDeviceName, request.remoteDevice.deviceIp)
            }
            logger.info("pair finished. $pairUrlResult")
            return PairResponse(request, pairUrlResult)
        }
    }
}
