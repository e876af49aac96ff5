/*
 * Builds the local Wi-Fi Direct negotiation parameters that describe this device to a peer, with
 * one method for a phone-style peer and one for a PC peer. Each instance creates a P2P manager and
 * channel once in its initializer. It hands both to a fresh P2pInfoFetcher on every call, which
 * gathers connection, group and device details concurrently. The other fields come from a Wi-Fi
 * manager built through the bridge factory: the current frequency, band support, link speed,
 * state, and the supported 2.4 GHz and 5 GHz channels packed into bitmasks.
 */
package p2pinfo

import android.content.Context
import android.telephony.TelephonyManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import app.wifi.WifiBridgeResolverH as SupplicantStateResolver
import app.wifi.WifiBridgeResolverH as WifiBridgeResolver
import app.wifip2p.P2pServiceLookup
import app.wifip2p.WifiP2pManagerBridge
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import di.definition.DefinitionException
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p2p.negotiation.P2pNegoParameter
import p2p.negotiation.P2pPcNegoParameter

class P2pInfoCollector {
    /**
     * Resolves the Android Context from the service container's registry on demand; if no Context
     * is registered it throws DefinitionException instead of returning null.
     */
    private object ContextProvider : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.scope.registry.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }

    private val manager: WifiP2pManagerBridge
    private val channel : WifiP2pManagerBridge.ChannelTask

    /**
     * The manager and channel live as long as this collector and are shared by both generator
     * methods, so every fetch reuses the same channel.
     */
    init {
        val factory = lazy(P2pServiceLookup).value as WifiP2pFactory
        manager = factory.buildManager()
        channel = manager.initialize(null)
    }

    suspend fun generateLocalNegoParameter(pvBitmap: Byte): P2pNegoParameter {
        val start = System.nanoTime()
        // If no Wi-Fi manager can be built, the default parameter is returned at once and none of
        // the channel, P2P or group fields are gathered.
        val wifiManager = (lazy(WifiBridgeResolver).value as WifiFactory).createManager()
        if (wifiManager == null) {
            ConnectionLog.logConnectionError("wifiManager null! return default P2pNegoParameter!")
            return P2pNegoParameter()
        }

        // the wrapper answers the 5 GHz band support under isScanAlwaysAvailable
        val bandSupport = if (wifiManager.isScanAlwaysAvailable) {
            ConnectionLog.logConnectionInfo("generateLocalNegoParameter, is5GHzBandSupported: true")
            3 // 0b 1 1
        } else {
            1 // 0b 0 1
        }

        val wifiInfo = wifiManager.wifiInfo

        var frequency = 0
        // Frequency is read only when the supplicant reports a completed association; otherwise it
        // stays 0, and a negative reading is clamped to 0.
        if (wifiInfo.getSupplicantState() == (lazy(SupplicantStateResolver).value as WifiFactory).buildSupplicantState(null).completed) {
            frequency = wifiInfo.wifiInfo.frequency
            ConnectionLog.logConnectionInfo("generateLocalNegoParameter, getSupplicantState: completed, freq: $frequency")
            if (frequency < 0) {
                frequency = 0
            }
        }
        // Any value outside 0..15 falls back to 8, so -1 or 16 become 8, while 3 passes through
        // unchanged.
        val curPvBitmap = if (pvBitmap < 0 || pvBitmap >= 0X10 || pvBitmap == 8.toByte()) {
            8.toByte()
        } else {
            pvBitmap
        }
        val wifiState = wifiManager.wifiState.toByte()
        val linkSpeed = (wifiManager.linkSpeed ?: 0).toByte()
        val wifiChannelScanManager = (lazy(WifiBridgeResolver).value as WifiFactory).createManager()
        var frequencyList = wifiChannelScanManager?.getSupportedChannels(0)
        var supportChannel2g = 0
        // Bit n marks the 2.4 GHz channel centred at 2412 + 5n MHz for n in 0..12. For example,
        // 2437 gives offset 25, index 5 and bit 0x20. 2484 MHz, which is off that 5 MHz grid, gets
        // bit 13 (0x2000). Any other off-grid or out-of-range frequency sets no bit.
        if (frequencyList != null && frequencyList.isNotEmpty()) {
            for (frequencyRes in frequencyList) {
                if (frequencyRes == 2484) {
                    supportChannel2g = supportChannel2g or 0x2000
                } else {
                    val index = (frequencyRes - 2412) / 5
                    val offset = (frequencyRes - 2412)
                    if (offset % 5 == 0) {
                        if (index in 0..12) {
                            supportChannel2g = supportChannel2g or ((0x01).shl(index))
                        }
                    }
                }
            }
        }

        val wifiChannelScanManager5g = (lazy(WifiBridgeResolver).value as WifiFactory).createManager()
        frequencyList = wifiChannelScanManager5g?.getSupportedChannels(1)
        var supportChannel5g = 0
        if (frequencyList != null && frequencyList.isNotEmpty()) {
            for (frequencyRes5g in frequencyList) {
                // bit index is the position in the sorted 5 GHz frequency table
                val index = Arrays.binarySearch(P2pUtils.channels5g, frequencyRes5g)
                // binarySearch returns a negative value for a frequency absent from the table, so
                // it sets no bit; the table must stay sorted ascending for the search to give
                // correct indices.
                if (index >= 0) {
                    supportChannel5g = supportChannel5g or ((0x01).shl(index))
                }
            }
        }


        // The fetch runs on the default dispatcher; a null result leaves localGoMac null and skips
        // the connected-group fields below.
        val pair = withContext(Dispatchers.Default) {
            P2pInfoFetcher(this@P2pInfoCollector, channel, manager).fetch(this)
        }
        val connectInfo = pair?.first
        val groupInfo = pair?.second

        val deviceInfo = pair?.third
        val localGoMac = deviceInfo?.deviceAddress
        val negoParameter = P2pNegoParameter(
                bandSupport = bandSupport.toByte(), supportChannel2g = supportChannel2g,
                supportChannel5g = supportChannel5g, linkSpeed = linkSpeed, wifiState = wifiState,
                frequency = frequency, localGoMac = localGoMac, pvBitmap = curPvBitmap)

        // Role 1 means this device owns the formed group and 2 means it is a client; with no
        // formed group the role and group fields keep their defaults.
        if (connectInfo != null &&
                connectInfo.isGroupFormed) {
            if (connectInfo.isGroupOwner) {
                negoParameter.connectedGroupRole = 1
            } else {
                negoParameter.connectedGroupRole = 2
            }
            if (groupInfo != null) {
                negoParameter.connectedGroupSsid = groupInfo.networkName
                negoParameter.connectedGroupFreq = groupInfo.frequency
                negoParameter.connectedGroupPassPhrase = groupInfo.passphrase
            } else {
                ConnectionLog.logConnectionInfo("wifiP2pInfo.groupFormed is true, but WifiP2pGroup is null")
            }
        }
        val duration = System.nanoTime() - start
        ConnectionLog.logConnectionInfo("generateLocalNegoParameter end, escape ${duration}ns")
        return negoParameter
    }

    suspend fun generateNegoParameterForPc(): P2pPcNegoParameter {
        var frequency = 0
        // Resolved lazily at its first use below, so a missing Context throws only then, after the
        // Wi-Fi manager has already been built.
        val context by lazy(ContextProvider)
        val wifiManager = (lazy(WifiBridgeResolver).value as WifiFactory).createManager()

        val telephony =
                (context as Context).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // query local p2p interface mac address.
        val pair = withContext(Dispatchers.Default) {
            P2pInfoFetcher(this@P2pInfoCollector, channel, manager).fetch(this)
        }
        val deviceInfo = pair?.third
        val localGoMac = deviceInfo?.deviceAddress
        // The parsed address must be exactly six bytes long; anything else is replaced by the
        // fixed fallback address.
        var goMac = CommonUtils.parseAddress(localGoMac)
        if (goMac.isEmpty() || goMac.size != 6) {
            ConnectionLog.logConnectionInfo("query local mac failed, use default")
            goMac = CommonUtils.parseAddress("02:00:00:00:00:00")
        }
        val countryCodeStr = telephony.networkCountryIso
        var countryCodeBytes: ByteArray= ByteArray(0)
        // Only the first two characters of the network country ISO code are kept, each converted
        // to a byte; a null or shorter code leaves an empty array.
        if (countryCodeStr != null && countryCodeStr.length >= 2) {
            val countryCode = ByteArray(2)
            countryCode[0] = countryCodeStr[0].toByte()
            countryCode[1] = countryCodeStr[1].toByte()
            countryCodeBytes = countryCode
        }

        // Unlike the other generator, a missing Wi-Fi manager does not end the method here; the
        // frequency simply stays 0.
        if (wifiManager != null) {
            val wifiInfo = wifiManager.wifiInfo
            if (wifiInfo.getSupplicantState() == (lazy(SupplicantStateResolver).value as WifiFactory).buildSupplicantState(null).completed) {
                frequency = wifiInfo.wifiInfo.frequency
                if (frequency < 0) {
                    frequency = 0
                }
            }
        }

        // Device type is fixed at 2, and the frequency was clamped to be non-negative, so the
        // unsigned conversion keeps its value.
        return P2pPcNegoParameter(goMac, deviceType = 2, countryCode = countryCodeBytes, frequency = frequency.toUInt())
    }
}
