/*
 * Routes reconnect calls and condition updates to strategies kept in a concurrent map keyed by
 * device id and an integer mode. reconnect fans out to every entry whose id matches,
 * recordCondition reaches only the mode-1 entry, and recordGlobalCondition updates every entry.
 * This class never adds entries itself, so other code must fill reconnectors.
 */
package reconnect

import util.AddressFormatter
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import app.logging2.ConnectionLog
import lan2.ApInfo
import lan2.LanOperator
import java.util.concurrent.ConcurrentHashMap

class ReconnectStrategyImpl : Handler.Callback {

    internal val reconnectors: ConcurrentHashMap<Pair<String?, Int>, ReconnectStrategy> = ConcurrentHashMap()

    init {
        val handlerThread = HandlerThread("reconnectStrategyImpl")
        handlerThread.start()
        val looper = handlerThread.looper
        if (looper == null) {
            Handler(Looper.getMainLooper(), this)
        } else {
            Handler(looper, this)
        }
        handlerThread.quitSafely()
    }

    fun reconnect(deviceId: String?, operator: LanOperator?, apInfo: ApInfo?) {
        // Passes the call to every strategy registered for this device id.
        for ((key, value) in reconnectors) {
            // The ids are compared with equals on nullable values, so a null deviceId reaches only
            // entries stored with a null id.
            if (key.first == deviceId) value.reconnect(deviceId, operator, apInfo)
        }
    }


    fun recordCondition(deviceId: String?, condition: String?, state: Boolean) {
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_ReconnectStrategyImpl",
            "recordCondition, condition= " + condition + ", value= " + state + ", dvd= " + AddressFormatter.format(deviceId)
        )
        // A null or empty id or condition ends the call after logging, so the !! below cannot
        // throw.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(condition)) {
            return
        }

        // Key mode 1 holds the SelfCureReconnector
        reconnectors[Pair.create(deviceId, 1)]?.recordCondition(deviceId!!, condition!!, state)
    }

    fun recordGlobalCondition(condition: String?, state: Boolean) {
        for ((key, value) in reconnectors) {
            // Each entry gets the condition under its own stored id, whatever device that id
            // names.
            value.recordCondition(key.first!!, condition!!, state)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }
}
