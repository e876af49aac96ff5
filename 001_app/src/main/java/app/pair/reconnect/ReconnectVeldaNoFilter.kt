/*
 * Checks whether a discovered LAN device matches a known peer and, if so, sends its address to a
 * listener. matches2 reads the device's filter bytes from the FusionSession discovery snapshot. It
 * takes candidate ids from the constructor, or from stored records when none are given, and calls
 * dispatchReconnect. That tests the ids with PantaUtils.matchBloomFilter, requires a private IPv4
 * address, and dispatches a LanInfo holding the matching id. matches2 returns false only when
 * filter bytes are missing or empty.
 */
package app.pair.reconnect

import android.text.TextUtils
import app.discovery3.DiscoveredDeviceInfo
import app.discovery3.NsdLanServiceInfoSnapshot as DiscoveryResultSnapshot
import util.AddressFormatter
import app.fusion.FusionSession
import app.hex.hexToBytes
import app.hex.isEmpty as isNullOrEmpty
import app.lan.LanInfo
import app.listener2.DiscResultId
import app.listener2.OpServiceLocator
import app.logging2.ConnectionLog
import app.proto.PantaUtils
import com.oplus.peldato.pair.db.CaltaVoDatabase
import listeners2.StateListener as AgentResponseListener
import pair2.DeviceRole
import java.util.regex.Pattern

/**
 * When deviceIds is null or empty, every matches2 call rebuilds the candidates from the database.
 */
class ReconnectVeldaNoFilter(private val deviceIds: Array<ByteArray>?) : DeviceFilter
{

    override fun matches2(
        devInfo: DiscoveredDeviceInfo,
        listener: AgentResponseListener
    ): Boolean {

        val resultId = DiscResultId(devInfo.deviceInfoId)

        // let and run are inline, so each return false inside them exits matches2 itself, after
        // logging which check failed.
        val deviceIdFilter: ByteArray = lazy(OpServiceLocator)
            .value.let {
                it as FusionSession
            }
            .getDiscoveryState()?.getServiceSnapshot(discResultId = resultId)
            ?.spDeviceIdFilter?.let {
                if (it.isEmpty())
                {
                    ConnectionLog.logConnectionInfoWithTag(
                        TAG,
                        msg = "filter DEVICE_DATA must not be empty"
                    )
                    return false
                }
                // A hex string that converts to null or to no bytes is rejected like an empty one.
                val bytes = it.hexToBytes()
                if (bytes.isNullOrEmpty())
                {
                    ConnectionLog.logConnectionInfoWithTag(
                        TAG,
                        msg = "filter data must not be null or empty"
                    )
                    return false
                }
                bytes
            } ?: run {
                ConnectionLog.logConnectionInfoWithTag(
                    TAG,
                    msg = "filter DEVICE_DATA must not be null"
                )
                return false
            }

        var spDeviceIds: Array<ByteArray>?

        if (deviceIds.isNullOrEmpty())
        {
            // Candidates are stored records with a non-empty spDeviceId and a role other than
            // PROVIDER.
            val dao = CaltaVoDatabase.getInstance().kscInfoDao
            val validList = dao.getAll().filter {
                TextUtils.isEmpty(it.spDeviceId).not() && it.role != DeviceRole.PROVIDER.ordinal
            }
            // Record order is kept, which matters because dispatchReconnect indexes this array
            // with the match result.
            val filteredIds =
                validList.indices.map { validList[it].spDeviceId.hexToBytes() }

            spDeviceIds = filteredIds.toTypedArray()
            // Only the first id is logged; it is null when no record qualifies, and
            // dispatchReconnect then stops at its empty check.
            val firstId = spDeviceIds.firstOrNull()
            val filter = AddressFormatter.format(firstId)
            ConnectionLog.logConnectionInfoWithTag(TAG, "Lan getDpSpDeviceIds filter: " + filter)
        } else
        {
            spDeviceIds = deviceIds
        }

        dispatchReconnect(
                discInfo = devInfo,
                filterSpBytes = deviceIdFilter,
                listener = listener,
                spDeviceIds = spDeviceIds
            )

        // True even when dispatchReconnect finds no match or a bad address and dispatches nothing.
        return true
    }

    companion object {
        val TAG = "ReconnectVeldaNoFilter"

        fun dispatchReconnect(
            discInfo: DiscoveredDeviceInfo,
            filterSpBytes: ByteArray,
            listener: AgentResponseListener,
            spDeviceIds: Array<ByteArray>?,
        ) {

            if (spDeviceIds == null || spDeviceIds.isEmpty())
            {
                ConnectionLog.logConnectionInfoWithTag(TAG, msg = "spDeviceIds is null")
                return
            }

            // The result is used directly as an index into spDeviceIds, with -1 meaning no id
            // matched.
            val bloomFilterMatch = PantaUtils.matchBloomFilter(
                spDeviceIds.asList(),
                12,
                filterSpBytes,
                byteArrayOf()
            )

            if (bloomFilterMatch == -1)
            {
                ConnectionLog.logConnectionInfoWithTag(TAG, msg = "not found target device")
                return
            }

            val rid = DiscResultId(discInfo.deviceInfoId)

            val info: DiscoveryResultSnapshot? = lazy(OpServiceLocator)
                .value.let { it as FusionSession }
                .getDiscoveryState()?.getServiceSnapshot(discResultId = rid)

            // If the snapshot or its ip is missing, this fallback fails the private-range check
            // below, so nothing is dispatched.
            val inetAddress = info?.ipAddress ?: "255.255.255.255"

            // Only private IPv4 addresses (10/8, 172.16/12, 192.168/16) are accepted.
            val regExV4 = Pattern.compile(
                "^((192\\.168\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\" +
                        ".(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5]))|(10\\." +
                        "(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\" +
                        ".(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\" +
                        ".(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5]))|(172\\." +
                        "(?:1[6-9]|2\\d|3[0-1])\\.(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\" +
                        ".(?:[1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])))$"
            )
            val matchV4 = regExV4.matcher(inetAddress).matches()

            if (!matchV4)
            {
                val id = discInfo.deviceInfoId
                val msg = "inetAddress not ipv4, return $id"
                ConnectionLog.logConnectionWarningWithTag(TAG, msg)
                return
            }

            // The dispatched id is the one at the index matchBloomFilter returned.
            listener.dispatch(
                LanInfo(
                    ip = inetAddress,
                    deviceName = discInfo.deviceInfoName,
                    spDeviceId = spDeviceIds[bloomFilterMatch]
                )
            )
        }
    }
}
