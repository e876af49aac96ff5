/*
 * Collects stateless helpers for connection code. They cover a device-type lookup from a model's
 * config resource, a paired-watch check, argument checks and a ten-limb constant-time select.
 * Accessors pull per-call attachments off OkHttp RealCall instances, and enum mappings work by
 * ordinal. Others unwrap coroutine state, report statistics and assemble connector options. The
 * companion holds no fields, so each helper reads only its arguments and the services it resolves.
 * The instance side only logs events and sorts lists.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import android.content.Context
import android.os.Bundle
import advertising.DiscoverySettings
import app.request.TxPowerLevel as AddressInfo2
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.locator.ServiceLookupK
import app.log5.DiscLog
import callinfo.AttachInfo
import callinfo.CallStat
import callinfo.attachInfo
import callinfo.callStat
import card.CardType
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.CustomEvent
import com.oplus.peldato.appcore.config.model.ResourceInfo
import connection.connector.ConnectorOptions
import connection.connector.GattConnectType
import converter.ListConverter
import converter.ListMappers
import device.info.DeviceInfoProvider
import discovery.output.DeviceIdServiceResolver
import kotlin.NoWhenBranchMatchedException as UnhandledCaseException
import kotlinx.coroutines.CompletedExceptionally
import logging.Logger2
import netinfo.NetworkType
import netinfo.TimeStat
import netinfo.timeStat
import okhttp3.Call
import okhttp3.internal.connection.RealCall
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.WifiP2pDecision
import pair.persistence.PairedDevices
import pair2.PairRequest
import pair2.PairDevice as RemoteDeviceInfo
import peldato.config.AssetResourceRepository
import java.util.concurrent.CopyOnWriteArrayList

class ConnUtils : CyraraPtcChannelManager, ListConverter, com.oplus.peldato.datatrans.dbs.DbsCallback, DeviceInfoProvider {
    /**
     * Only the event name is logged; the bundle is ignored.
     */
    override fun onEvent(bundle: Bundle, str: String) {
        androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.logValue("onEventChange, event=", str, "ConnServicePublisher")
    }

    companion object {
        suspend fun retrieveDeviceType(wrapModeId: ModelId, deviceName: String): DeviceType2 {
            // Any failure while resolving the resource falls back to UNSPECIFIED
            val failure: Throwable = try {
                // A repository of another type throws ClassCastException, which the catch blocks
                // below turn into UNSPECIFIED.
                val repository = CommonUtils.lazyInit(DeviceIdServiceResolver).value as AssetResourceRepository
                val result = repository.queryConfigResource(wrapModeId)
                if (result.exceptionOrNull() != null) {
                    throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Can't get $wrapModeId resource.")
                }
                // A success holding null makes this cast throw, which is also caught, so only a
                // ResourceInfo with non-null resourceData reaches fromMajor.
                val resourceData = (result.getOrNull() as ResourceInfo).resourceData
                    ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Can't get $wrapModeId resourceData.")
                // Returning from inside the try skips the logging below; the catch blocks only run
                // on failure and hand the throwable out as the try's value.
                return DeviceTypes.fromMajor(resourceData.major)
            } catch (ex: Exception) {
                ex
            } catch (ex: Error) {
                ex
            }
            DiscLog.logErrorWithTag(
                "LegacySenselessDiscoveredResultOutput",
                "retrieveDeviceType failed, deviceName=" + deviceName + ", modelId=" + wrapModeId + ", details=" + failure.message
            )
            return DeviceType2.UNSPECIFIED
        }

        /**
         * Reads the paired list synchronously. Returns true only when an entry has brand equal to
         * brand and type APPLE_WATCH, so a null brand matches only entries whose brand is null.
         */
        fun isAppleWatchDevice(brand: String?): Boolean {
            val pairedDevices = CommonUtils.lazyInit(ServiceLookupK()).value
            // The list is scanned in order and stops at the first match; an empty list yields
            // false.
            val found = (pairedDevices.getPairedDeviceListSync() as Iterable<*>).firstOrNull {
                val info = it as RemoteDeviceInfo
                info.brand == brand && info.deviceType == DeviceType2.APPLE_WATCH
            }
            return found != null
        }

        fun checkSizeAndStep(size: Int, step: Int) {
            // Example: size 0 and step 0 give the size-only message; size 3 and step 0 give the
            // message naming both values.
            if (size <= 0 || step <= 0) {
                val message = if (size != step) {
                    "Both size $size and step $step must be greater than zero."
                } else {
                    "size $size must be greater than zero."
                }
                throw IllegalArgumentException(message.toString())
            }
        }

        // Constant-time select over ten limbs: a blockCount of 1 copies the coefficients, 0 keeps the words.
        // The arithmetic is done on the low 32 bits and sign-extended back.
        fun xorMask(words: LongArray, coefficients: LongArray, blockCount: Int) {
            // With mask -1 the expression is word xor (word xor coef), which equals coef; with
            // mask 0 it is word xor 0. Both arrays must hold at least ten entries or indexing
            // throws.
            val mask = -blockCount
            for (index in 0 until 10) {
                val word = words[index]
                words[index] = (word.toInt() xor ((word.toInt() xor coefficients[index].toInt()) and mask)).toLong()
            }
        }

        fun getAttachInfo(call: Call): AttachInfo? {
            var attachInfo: AttachInfo? = null
            // Only a RealCall carries attachInfo, and any other Call yields null; the two helpers
            // below follow the same rule, and getTimeStat also returns null for a null call.
            if (call is RealCall) {
                attachInfo = call.attachInfo
            }
            return attachInfo
        }

        fun getCallStat(call: Call): CallStat? {
            var callStat: CallStat? = null
            if (call is RealCall) {
                callStat = call.callStat
            }
            return callStat
        }

        fun getTimeStat(call: Call?): TimeStat? {
            var timeStat: TimeStat? = null
            if (call is RealCall) {
                timeStat = call.timeStat
            }
            return timeStat
        }

        fun mapCardType(cardType: CardType): CardType {
            val mapped: CardType
            // Chosen by ordinal, not by constant: ordinal 1 gives READER, 2 gives SIMULATION_CARD,
            // and 0 or any later ordinal gives UNKNOWN, so reordering CardType changes the result.
            when (cardType.ordinal) {
                1 -> mapped = CardType.READER
                2 -> mapped = CardType.SIMULATION_CARD
                else -> mapped = CardType.UNKNOWN
            }
            return mapped
        }

        // Turns a completed-exceptionally coroutine state into a failed Result; any other state is the value itself
        fun unwrapResult(state: Any?): Result<Any?> {
            return if (state is CompletedExceptionally) {
                // For example a state whose cause is an IOException becomes Result.failure of it,
                // while a plain value or null becomes Result.success of that value.
                Result.failure(state.cause)
            } else {
                Result.success(state)
            }
        }

        fun setNetworkType(call: Call, networkType: NetworkType?) {
            // Nothing happens when networkType is null or the call has no attachInfo; otherwise
            // any earlier value under NETWORK_TYPE is replaced.
            if (networkType != null) {
                val attachInfo = getAttachInfo(call)
                if (attachInfo != null) {
                    attachInfo.attachValues.put("NETWORK_TYPE", networkType)
                }
            }
        }

        // Returns false only when the statistics SDK classes are missing
        fun reportStatistics(context: Context, logger: Logger2, info: LinkedHashMap<String, String>?, eventName: String?): Boolean {
            try {
                // The info log runs only after onBaseEvent returns; an Exception it throws is
                // swallowed and still reported as true.
                NearMeStatistics.onBaseEvent(context, 20214, CustomEvent("10000", eventName, info))
                logger.logInfo("Statistics-Helper", "\u7edf\u8ba1\u6570\u636e\u5df2\u901a\u8fc71.0\u4e0a\u62a5")
                return true
            } catch (e: Exception) {
                return true
            } catch (e: Throwable) {
                return e !is NoClassDefFoundError
            }
        }

        fun buildConnectParams(request: PairRequest, attempt: Int, address: () -> Unit): ConnectorOptions {
            val remoteDevice: RemoteDeviceInfo = request.remoteDevice
            val mac = remoteDevice.brand
            val decision: P2pNegoParameters? = request.decision
            // A missing P2P decision is replaced by WifiP2pDecision(0), so the options always
            // carry one.
            val p2pNegoParameters: P2pNegoParameters = decision ?: WifiP2pDecision(0)
            val targetDevice: RemoteDeviceInfo = request.remoteDevice
            // PC targets use GATT_CONNECT_SLOW when virtual and GATT_CONNECT otherwise; every
            // other device type uses GATT_CONNECT_OPTIMIZED.
            val connectType = if (targetDevice.deviceType == DeviceType2.PC) {
                if (targetDevice.isVirtual) GattConnectType.GATT_CONNECT_SLOW else GattConnectType.GATT_CONNECT
            } else {
                GattConnectType.GATT_CONNECT_OPTIMIZED
            }
            // The caller's attempt becomes retryCount and the lambda becomes onDisconnected;
            // transport type and port are fixed at 0 and no existing connection is passed.
            return ConnectorOptions(
                address = mac,
                gattConnectType = connectType,
                transportType = 0,
                decision = p2pNegoParameters,
                connection = null,
                remoteDevice = remoteDevice,
                onDisconnected = address,
                retryCount = attempt,
                port = 0
            )
        }

        fun mapTxPower(txPower: AddressInfo2): DiscoverySettings {
            val pantaDiscoverySettings: DiscoverySettings
            // Mapped by ordinal: 0 to 4 give ultra low, low, medium, high and TX_POWER_20 in that
            // order. Any other ordinal throws NoWhenBranchMatchedException, so a new constant in
            // the source enum needs a branch here.
            when (txPower.ordinal) {
                0 -> pantaDiscoverySettings = DiscoverySettings.TX_POWER_ULTRA_LOW
                1 -> pantaDiscoverySettings = DiscoverySettings.TX_POWER_LOW
                2 -> pantaDiscoverySettings = DiscoverySettings.TX_POWER_MEDIUM
                3 -> pantaDiscoverySettings = DiscoverySettings.TX_POWER_HIGH
                4 -> pantaDiscoverySettings = DiscoverySettings.TX_POWER_20
                else -> throw UnhandledCaseException()
            }
            return pantaDiscoverySettings
        }
    }

    override fun convertList(array: CopyOnWriteArrayList<Any?>): List<*> {
        // sortedWith copies the elements into a new list ordered by the ListMappers comparator and
        // leaves the input list unchanged.
        return array.sortedWith(ListMappers.INSTANCE)
    }
}
