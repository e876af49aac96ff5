/*
 * Handles a broadcast that reports a device found out of band. It copies the intent extras into
 * the receiver's fields, checks them, and picks a route. The route is a WLAN TCP connection by IP
 * address or an insecure SPP connection by Bluetooth address. On the LAN route it also works out
 * whether the account and the SSID match. It then builds a CaltaVoViewData and hands it to the
 * DiscoveryDialogController. Services come from ServiceContainer through lazy lookups, so each is
 * resolved on first use.
 */
package com.oplus.peldato.appcore.receiver.outofband

import account2.AccountInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import peldato.config.SupportedLinkReader
import connection.connector.ConnectorType
import connection.connector.DiscoveryType
import app.contract.AdvProtocolType
import app.contract.AdvertiseConverter
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import discoverydata.CaltaVoViewData
import discoverydata.MixDeviceInfo
import discoverydata.ViewPairStrategy
import util.AddressFormatter
import app.hex.bytesToHex
import app.hex.isEmpty
import app.hex.macToString
import app.hex.maskSerial
import app.inject.ContextHolder
import app.listener2.DiscResultId
import log2.AppCoreLog
import app.statistics3.FullProcessConnectStatistic
import peldato.usecase.P2pGroupConfig

/**
 * Holds the action and extra keys that the broadcast must use, plus the nested receiver that
 * handles it.
 */
class OutOfBandDeviceEvent {

    companion object {
        private const val TAG = "OutOfBandDeviceEvent"
        /**
         * onReceive returns at once for a null intent or for any action other than this one.
         */
        private const val ACTION_OUT_OF_BAND_DEVICE_FOUND = "com.heytap.accessory.action.OUT_OF_BAND_DEVICE_FOUND"
        private const val EXTRA_VERSION = "extra_version"
        private const val EXTRA_DEVICE_TYPE = "extra_device_type"
        private const val EXTRA_DEVICE_ADDRESS_IP = "extra_device_address_ip"
        private const val EXTRA_DEVICE_NAME = "extra_device_name"
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_MODEL_ID = "extra_model_id"
        private const val EXTRA_ACCOUNT_HASH = "extra_account_hash"
        private const val EXTRA_ACCOUNT_SSID = "extra_account_ssid"
        private const val EXTRA_REMOTE_DVD = "extra_remote_dvd"
        private const val EXTRA_DEVICE_ADDRESS = "extra_device_address"
        private const val EXTRA_DEVICE_P2P_ADDRESS = "extra_device_p2p_address"
        /**
         * A remote SSID equal to this text counts as an SSID match, the same as an empty SSID.
         */
        private const val WIFI_SSID_NONE = "wired without ssid"
        /**
         * A type 6 device counts only when its version text parses to an Int of at least this
         * value; text that does not parse counts as below it.
         */
        private const val DEVICE_SCANNER_TAG_VERSION = 1
        /**
         * Any model id that is not exactly this many bytes raises a ServiceException, and the
         * device is then logged and dropped.
         */
        private const val MODEL_ID_LENGTH = 3

        /**
         * These are compared as text with the device type extra, so "11" matches but "011" does
         * not.
         */
        val DEVICE_TYPE_11 = 11.toString()
        val DEVICE_TYPE_12 = 12.toString()
        val DEVICE_TYPE_6 = 6.toString()
    }

    class OutOfBandSearchReceiver : BroadcastReceiver() {

        /**
         * Each broadcast overwrites these fields, so buildPairStrategy sees the values from the
         * current onReceive call. A missing extra becomes an empty string or an empty array.
         */
        private var deviceType: String = ""
        private var deviceName: String = ""
        private var version: String = ""
        private var deviceAddress: ByteArray = ByteArray(0)
        private var p2pAddress: ByteArray = ByteArray(0)

        private var deviceId: ByteArray = ByteArray(0)
        private var modelId: ByteArray = ByteArray(0)
        private var accountHash: ByteArray = ByteArray(0)
        private var wifiIp: String = ""
        private var ssid: String = ""
        private var peerRemoteDeviceId: String = ""

        /**
         * Resolved only when the LAN route reads .value. If AccountInfo is not registered, the
         * DefinitionException is not caught anywhere in onReceive.
         */
        private val accountInfoProvider = lazy {
            ServiceContainer.instance.scope.registry.resolve(AccountInfo::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
        }
        /**
         * Resolved on every accepted broadcast, because markConnectionStart runs before any field
         * is checked.
         */
        private val settingsProvider = lazy {
            ServiceContainer.instance.scope.registry.resolve(P2pGroupConfig::class.java)
                ?: throw DefinitionException("can not resolve class: " + P2pGroupConfig::class.java.name)
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            AppCoreLog.i(TAG, "onReceive,  OutOfBandSearchReceiver $intent")
            if (intent == null || intent.action != ACTION_OUT_OF_BAND_DEVICE_FOUND) {
                AppCoreLog.w(TAG, "onReceive, OutOfBand action not match")
                return
            }
            // Each missing extra falls back to empty, and any exception thrown while reading is
            // logged rather than ending the call.
            try {
                version = intent.getStringExtra(EXTRA_VERSION) ?: ""
                deviceType = intent.getStringExtra(EXTRA_DEVICE_TYPE) ?: ""
                wifiIp = intent.getStringExtra(EXTRA_DEVICE_ADDRESS_IP) ?: ""
                deviceName = intent.getStringExtra(EXTRA_DEVICE_NAME) ?: ""
                deviceId = intent.getByteArrayExtra(EXTRA_DEVICE_ID) ?: ByteArray(0)
                modelId = intent.getByteArrayExtra(EXTRA_MODEL_ID) ?: ByteArray(0)
                accountHash = intent.getByteArrayExtra(EXTRA_ACCOUNT_HASH) ?: ByteArray(0)
                ssid = intent.getStringExtra(EXTRA_ACCOUNT_SSID) ?: ""
                peerRemoteDeviceId = intent.getStringExtra(EXTRA_REMOTE_DVD) ?: ""
                deviceAddress = intent.getByteArrayExtra(EXTRA_DEVICE_ADDRESS) ?: ByteArray(0)
                p2pAddress = intent.getByteArrayExtra(EXTRA_DEVICE_P2P_ADDRESS) ?: ByteArray(0)
            } catch (e: Exception) {
                AppCoreLog.e(TAG, "get intent param error,  $e")
            }
            // The account hash is stored under the hex device id before any check, so broadcasts
            // rejected later still add an entry.
            FullProcessConnectStatistic.accountHashMap[deviceId.bytesToHex()] = accountHash
            settingsProvider.value.settings?.markConnectionStart()
            val builder = StringBuilder("device:")
            // Each appendField call passes the label for the next value, so every label is written
            // one step ahead of the value it names.
            androidx.constraintlayout.solver.ToStringHelpers.appendField(deviceId, builder, ",bt address:")
            androidx.constraintlayout.solver.ToStringHelpers.appendField(deviceAddress, builder, ",p2p address:")
            androidx.constraintlayout.solver.ToStringHelpers.appendField(p2pAddress, builder, ",btName:")
            builder.append(deviceName)
            builder.append(",wifiIpExtra:")
            builder.append(wifiIp)
            builder.append(",deviceType:")
            builder.append(deviceType)
            builder.append(",version:")
            builder.append(version)
            builder.append(",accountHash:")
            androidx.constraintlayout.solver.ToStringHelpers.appendField(accountHash, builder, ",ssid:")
            AppCoreLog.i(
                TAG,
                builder.append(ssid).append(",peerRemoteDeviceId:").append(peerRemoteDeviceId).toString()
            )
            // True for type 11 or 12, or for type 6 whose version parses to at least 1. For
            // example, type "6" with version "2" is true, while version "0" or "abc" is false.
            val isSuccessDevice11 = DEVICE_TYPE_11 == deviceType
                    || DEVICE_TYPE_12 == deviceType || (DEVICE_TYPE_6 == deviceType && runCatching {
                version.toInt() >= DEVICE_SCANNER_TAG_VERSION
            }.getOrDefault(false))
            // A qualifying device without an IP address falls back to the Bluetooth route, which
            // then needs the device address.
            val isLanConnectSuccess = isSuccessDevice11 && wifiIp.isNotEmpty()
            val result: String
            val protocolType: ConnectorType
            var isSameAccount = false
            var ssidCompareResult = true
            if (isLanConnectSuccess) {
                // On the LAN route, a missing device id, model id, IP address or name ends
                // handling without showing anything.
                if (deviceId.isEmpty() || modelId.isEmpty() || wifiIp.isEmpty() || deviceName.isEmpty()) {
                    AppCoreLog.w(
                        TAG,
                        "lan connect deviceType:$deviceType onReceive, missing critical protocol data, return"
                    )
                    return
                }
                result = wifiIp
                protocolType = ConnectorType.WLAN_TCP
                // -1 when no account checker is available
                val accountCheckResult =
                    accountInfoProvider.value.account?.getAccountMatchRoughly(accountHash) ?: -1
                // The device counts as the same account only when the match result equals
                // protocolVersion. The -1 fallback therefore gives false unless protocolVersion is
                // also -1.
                isSameAccount = accountCheckResult == accountInfoProvider.value.protocolVersion
                AppCoreLog.d(
                    TAG,
                    "valid account info($accountCheckResult)"
                )
                // An empty remote SSID cannot be checked, so it is treated as a match.
                ssidCompareResult = if (ssid.isEmpty()) {
                    AppCoreLog.d(TAG, "checkLan, remote ssid is null or empty, return true")
                    true
                } else {
                    // Quotes are stripped from both sides before they are compared, so a quoted
                    // "Home" equals Home. The WIFI_SSID_NONE test looks at the raw, unstripped
                    // value.
                    val remoteSsid = ssid.replace("\"", "")
                    if (ssid == WIFI_SSID_NONE) {
                        AppCoreLog.d(TAG, "checkLan, remote ssid is $WIFI_SSID_NONE, return true")
                        true
                    } else {
                        // The local SSID is read from WifiManager's current connection info, which
                        // is a deprecated API.
                        val wifiManager =
                            ContextHolder.contextLazy.value.getSystemService("wifi") as WifiManager
                        @Suppress("DEPRECATION")
                        val localSsid = wifiManager.connectionInfo.ssid ?: ""
                        val currentSsid = localSsid.replace("\"", "")
                        AppCoreLog.d(
                            TAG, "checkLan, local ssid: ${AddressFormatter.mask(localSsid)}, remote ssid: ${
                                AddressFormatter.mask(ssid)
                            }"
                        )
                        // A different SSID does not stop handling; the result is passed on in
                        // ssidCompareResult.
                        if (currentSsid == remoteSsid) {
                            AppCoreLog.d(TAG, "checkLan, ssid is same")
                            true
                        } else {
                            AppCoreLog.d(TAG, "checkLan, ssid is not same")
                            false
                        }
                    }
                }
            } else {
                // The Bluetooth route needs the device address in place of the IP address.
                if (deviceId.isEmpty() || modelId.isEmpty() || deviceAddress.isEmpty() || deviceName.isEmpty()) {
                    AppCoreLog.w(TAG, "onReceive, missing critical protocol data, return")
                    return
                }
                // The MAC text of the Bluetooth address becomes the discovery result id.
                result = deviceAddress.macToString()
                protocolType = ConnectorType.SPP_INSECURE
            }
            // An empty or non-numeric type becomes PHONE, and a numeric type is mapped by
            // DeviceTypes.fromMajor.
            val discoverDeviceType: DeviceType2 =
                if (deviceType.isNotEmpty()) {
                    try {
                        DeviceTypes.fromMajor(deviceType.toInt())
                    } catch (e: NumberFormatException) {
                        DeviceType2.PHONE
                    }
                } else DeviceType2.PHONE
            try {
                // Same test as the type 6 part of isSuccessDevice11, so it can be true even when
                // the Bluetooth route was chosen.
                val isScpProtocolDevice =
                    DEVICE_TYPE_6 == deviceType && runCatching {
                        version.toInt() >= DEVICE_SCANNER_TAG_VERSION
                    }.getOrDefault(false)
                val pairStrategy = buildPairStrategy(
                    isSuccessDevice11,
                    isLanConnectSuccess,
                    isScpProtocolDevice
                )
                // Checked after the pair strategy is built but before the view data, so an invalid
                // length creates no dialog data.
                if (modelId.size != MODEL_ID_LENGTH) {
                    throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
                }
                // A version that is not numeric becomes 0, and the P2P address is passed on as hex
                // text.
                CaltaVoViewData(
                    resolver = DiscResultId(result),
                    modelInfo = ModelId(modelId),
                    name = deviceName,
                    advType = AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID,
                    connectorType = protocolType,
                    resolvableDeviceId = ResolvableDeviceId.fromBytes(deviceId),
                    discoveryType = DiscoveryType.DISCOVERY_TYPE_QR,
                    protocolDeviceId = AdvertiseConverter.createDeviceId(
                        deviceId,
                        true
                    ),
                    sameAccount = isSameAccount,
                    ssidCompareResult = ssidCompareResult,
                    peerRemoteDeviceId = peerRemoteDeviceId,
                    deviceType = discoverDeviceType,
                    pairStrategy = pairStrategy,
                    version = version.toIntOrNull() ?: 0,
                    p2pMacAddress = p2pAddress.bytesToHex()
                ).let {
                    // Both lookups are lazy, so each service is resolved only if the branch below
                    // reaches it.
                    val dialogController by lazy {
                        ServiceContainer.instance.scope.registry.resolve(DiscoveryDialogController::class.java)
                            ?: throw DefinitionException(
                                "can not resolve class: " + DiscoveryDialogController::class.java.name
                            )
                    }
                    val linkReader by lazy {
                        ServiceContainer.instance.scope.registry.resolve(SupportedLinkReader::class.java)
                            ?: throw DefinitionException(
                                "can not resolve class: " + SupportedLinkReader::class.java.name
                            )
                    }
                    // For types 11, 12 and 6, when the link reader has no delegate, the data goes
                    // to the controller's delegate as a connect listener. If that delegate is
                    // null, nothing is shown.
                    if ((deviceType == DEVICE_TYPE_11 || deviceType == DEVICE_TYPE_12 || deviceType == DEVICE_TYPE_6) && !linkReader.hasDelegate()) {
                        AppCoreLog.d(TAG, "show privacy dialog for mac")
                        dialogController.delegate?.setConnectListener(
                            it
                        )
                    } else {
                        AppCoreLog.d(
                            TAG,
                            "showConnectDialog, p2pMac:${it.p2pMacAddress.maskSerial()}, peerRemoteDeviceId:${it.peerRemoteDeviceId}"
                        )
                        // Every other case goes straight to the dialog controller as a command.
                        dialogController.handleCommand(it)
                    }
                }
            } catch (e: ServiceException) {
                // Only ServiceException is caught here; lookup failures and other exceptions
                // propagate out of onReceive.
                AppCoreLog.w(TAG, "Invalid modelId error.e: ${e.message}")
            }
        }

        /**
         * Reads the wifiIp and deviceAddress fields, so it must run after onReceive has filled
         * them.
         */
        private fun buildPairStrategy(
            isSuccessDevice: Boolean,
            isLanConnectSuccess: Boolean,
            isScpProtocolDevice: Boolean
        ): ViewPairStrategy =
            ViewPairStrategy(
                isSuccessDevice,
                isLanConnectSuccess,
                isScpProtocolDevice,
                if (isScpProtocolDevice) {
                    // A type 6 device gets two candidate routes, WLAN TCP by IP and SPP by MAC.
                    // Every other device gets an empty list.
                    arrayListOf(
                        MixDeviceInfo(ConnectorType.WLAN_TCP, wifiIp),
                        MixDeviceInfo(
                            ConnectorType.SPP_INSECURE,
                            deviceAddress.macToString()
                        )
                    )
                } else {
                    arrayListOf()
                }
            )
    }
}
