/*
 * Gates a LAN reconnect on registered boolean conditions. addCondition registers a condition and
 * its initial state, recordCondition later updates only registered ones, and reconnect goes ahead
 * only when every stored value is true. A LanSeeker is reported lost and then reconnected to its
 * peer address 600 ms later. Any other operator is treated as a LanProvider, reported lost and
 * then told the network changed after the same delay.
 */
package reconnect

import android.util.Pair
import app.hex.maskIdentifier
import app.logging2.ConnectionLog
import lan2.ApInfo
import lan2.AsyncTaskRunner
import lan2.LanOperator
import lan2.LanProvider
import lan2.LanSeeker
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reconnects a LAN link only while every recorded condition holds.
 */
class SelfCureReconnector : ReconnectStrategy() {
    /**
     * Keys pair a device id with a condition name, and matchesAllConditions reads the whole map,
     * so conditions stored for every device id here count toward each reconnect.
     */
    private val conditions: ConcurrentHashMap<Pair<String, String>, Boolean> = ConcurrentHashMap()
    override fun reconnect(deviceId: String?, operator: LanOperator?, apInfo: ApInfo?) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "handleReconnect, dvd= " + deviceId!!.maskIdentifier())
        if (operator is LanSeeker) {
            if (matchesAllConditions()) {
                if (operator.isLanExisted) {
                    ConnectionLog.logConnectionWarningTagged(
                        TAG,
                        "seeker handleReconnect, but lan existed!"
                    )
                } else {
                    ConnectionLog.logConnectionInfoWithTag(
                        TAG,
                        "handleReconnect, seeker execute reconnect " + deviceId.maskIdentifier()
                    )
                    operator.executeNetworkLost(deviceId, apInfo)

                    val connectRunnable: Runnable = Runnable { operator.executeConnect(deviceId, operator.peerAddr) }
                    // The connect runs 600 ms after executeNetworkLost, posted to AsyncTaskRunner
                    // under the name "seekerReconnect".
                    AsyncTaskRunner.postDelayed(connectRunnable::run, "seekerReconnect", 600)
                }
            } else {
                ConnectionLog.logConnectionWarningTagged(
                    TAG,
                    "seeker handleReconnect, but condition do not match!"
                )
            }
        } else {
            // Any operator that is not a LanSeeker is cast here, so null or another type throws
            // before the conditions are checked.
            operator as LanProvider
            if (matchesAllConditions()) {
                if (operator.isLanExisted) {
                    ConnectionLog.logConnectionWarningTagged(
                        TAG,
                        "provider handleReconnect, but lan existed!"
                    )
                } else {
                    ConnectionLog.logConnectionInfoWithTag(
                        TAG,
                        "handleReconnect, provider execute reconnect " + deviceId.maskIdentifier()
                    )
                    // apInfo must be non-null on the provider path, while the seeker path passes
                    // it through unchecked.
                    operator.executeNetworkLost(deviceId, apInfo!!)

                    val connectRunnable: Runnable = Runnable { operator.executeNetworkChanged(deviceId, apInfo) }

                    AsyncTaskRunner.postDelayed(connectRunnable::run, "providerReconnect", 600)
                }
            } else {
                ConnectionLog.logConnectionWarningTagged(
                    TAG,
                    "provider handleReconnect, but condition do not match!"
                )
            }
        }
    }

    override fun recordCondition(deviceId: String, condition: String, state: Boolean) {
        if (deviceId.isEmpty() || condition.isEmpty()) {
            return
        }
        val pair = Pair.create(deviceId, condition)
        // Pairs never registered through addCondition are ignored, so updates take effect only for
        // conditions added earlier.
        if (conditions[pair] == null) {
            ConnectionLog.logConnectionWarningTagged(
                TAG,
                "recordCondition, but SelfCureReconnector do not care this condition!"
            )
            return
        }
        conditions[pair] = state
    }

    fun addCondition(deviceId: String, condition: String, state: Boolean) {
        // computeIfAbsent keeps an existing value: addCondition(d, "x", true) followed by
        // addCondition(d, "x", false) leaves true stored.
        conditions.computeIfAbsent(Pair.create(deviceId, condition),
            ConstantBooleanMapper(state)
        )
    }

    private fun matchesAllConditions(): Boolean {
        val match = AtomicBoolean(true)
        conditions.forEach { (conKey: Pair<String, String>, value: Boolean) ->
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "dimMatchCondition, dvd= " + conKey.first.maskIdentifier() + ", condition= " +
                        conKey.second + ", value= " + value
            )
            // One false value keeps the result false, but every entry is still visited and logged.
            // With no conditions stored, the result stays true.
            match.set(value and match.get())
        }
        return match.get()
    }

    companion object {
        private const val TAG = "Lan_SelfCureReconnector"
    }
}
